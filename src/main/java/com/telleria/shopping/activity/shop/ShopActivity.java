/*
 * Shows one shop's storefront. The launching intent's shopId and shopName drive a shop-detail
 * request, and the single OnMessageResponse callback, shared by all four protocol objects,
 * dispatches every reply by URL suffix. A shop-detail reply hides the loading view, builds the
 * info popup, sets the favourite icon and then calls requestGoods. Goods-list replies append to
 * mShopCarModels, which the GoodsAdapter already holds, so notifyDataSetChanged refreshes the
 * list. Favourite replies flip the icon and the model's isfavorite between 1 and 2, and banner
 * replies fill the header pager. onCreate runs initWidget before initData, so the list header is
 * added before initData sets the adapter.
 */
package com.telleria.shopping.activity.shop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivityFragmentSupport;
import com.telleria.shopping.R;
import com.telleria.shopping.StateCode;
import com.telleria.shopping.activity.SearchActivity;
import com.telleria.shopping.activity.goods.GoodsListActivity;
import com.telleria.shopping.activity.user.LoginActivity;
import com.telleria.shopping.adapter.FlowViewPageAdapter;
import com.telleria.shopping.adapter.goods.GoodsAdapter;
import com.telleria.shopping.anim.AnimCart;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.superlist.lib.OnMoreListener;
import com.telleria.shopping.library.superlist.lib.SuperListview;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.utils.ToolsSecret;
import com.telleria.shopping.library.viewpage.CirclePageIndicator;
import com.telleria.shopping.library.weiget.ChildViewPager;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.model.BannerModel;
import com.telleria.shopping.model.BasePageModel;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.ShopCarModel;
import com.telleria.shopping.model.ShopDetailModel;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.FocusProtocol;
import com.telleria.shopping.model.protocol.GoodsProtocol;
import com.telleria.shopping.model.protocol.ShopsProtocol;
import com.telleria.shopping.model.protocol.SysProtocol;
import com.telleria.shopping.util.SQLiteDataBaseHelper;
import com.telleria.shopping.widget.common.CallDialog;
import com.telleria.shopping.widget.shop.PopupWindowShopDetail;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 店铺详情
 * 
 */
public class ShopActivity extends ActivityFragmentSupport implements
		BusinessResponse, OnMoreListener {
	@ViewInject(R.id.view_bottom)
	private View mBottomView;

	private ViewGroup actView;
	private GoodsAdapter mGoodsAdapter;
	private GoodsProtocol mGoodsProtocol;

	@ViewInject(R.id.shop_recommend)
	private SuperListview mListView;
	@ViewInject(R.id.bar_right_layout)
	private LinearLayout mRightBarLayout;
	/**
	 * Flies a goods image toward the cart button; built in initData at a square size equal to the
	 * goods_item_img dimension.
	 */
	private AnimCart anim;
	public int classId;
	CirclePageIndicator flowIndic;
	@ViewInject(R.id.bar_left_text_layout_title)
	HandyTextView mTitle;
	@ViewInject(R.id.shop_btn_cart)
	private TextView mCartText;
	@ViewInject(R.id.view_loading)
	private View mLoadView;
	/**
	 * Backing list shared with mGoodsAdapter by reference; goods replies append to it, so its
	 * contents grow page by page.
	 */
	private List<ShopCarModel> mShopCarModels;
	private View mFlowView;
	/**
	 * Null until the shop-detail reply arrives; the focus and call buttons check it before use.
	 */
	private ShopDetailModel mShopDetailModel;
	private ShopsProtocol mShopsProtocol;
	private SysProtocol mSysProtocol;
	public int shopId;
	@ViewInject(R.id.shop_btn_focus)
	private TextView mFocusText;
	@ViewInject(R.id.shop_car_number)
	private TextView mShopCarTextView;

	public int priceSection;// 价格区间
	ChildViewPager innerPager;

	private PopupWindowShopDetail mPopShopInfo;
	private FocusProtocol mFocusProtocol;
	/**
	 * 商品销售类型
	 */
	public int sellType = 2;
	public int sort;// 排序类型
	public String name = "";
	/**
	 * One-based page cursor, advanced only by onMoreAsked while it stays below allPage.
	 */
	public int page = 1;
	/**
	 * Page count from the last goods-list reply; it stays 0 until one arrives, so load-more just
	 * hides its spinner.
	 */
	private int allPage;
	private String shopName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop);
		ViewUtils.inject(this);
		initWidget();
		initData();
		initBinder();
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public void initWidget() {
		super.initWidget();
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflates the search entry into the right bar; clicks on bar_right_layout open
		// SearchActivity scoped to this shop.
		getLayoutInflater().inflate(R.layout.navigation_search_right,
				mRightBarLayout);

		// Inflated with the list as parent but attachToRoot false, so it gets layout params suited
		// to the ListView and can then be attached by addHeaderView.
		View header = inflater.inflate(R.layout.item_shop_header,
				mListView.getList(), false);

		actView = (ViewGroup) header.findViewById(R.id.item_header_act_layout);

		innerPager = (ChildViewPager) header.findViewById(R.id.inner_pager);
		flowIndic = (CirclePageIndicator) header.findViewById(R.id.flowindic);
		mFlowView = header.findViewById(R.id.view_flowindic);
		View all_goods=header.findViewById(R.id.all_goods);
		all_goods.setOnClickListener(mClickListener);

		// The header is added here, before initData calls setAdapter, which older ListView
		// versions require.
		mListView.getList().addHeaderView(header);
		mListView.setRefreshingColor(R.color.red, R.color.orange,
				R.color.red, R.color.orange);// 设置下试刷新的颜色变换
	}

	@Override
	@SuppressLint("ResourceAsColor")
	public void initData() {
		super.initData();
		// A missing extra yields shopId 0, which is still sent in the detail request.
		shopId = getIntent().getIntExtra("shopId", 0);
		shopName = getIntent().getStringExtra("shopName");
		mTitle.setText(shopName);

		mGoodsProtocol = new GoodsProtocol(this);
		mGoodsProtocol.addResponseListener(this);

		mShopsProtocol = new ShopsProtocol(this);
		mShopsProtocol.addResponseListener(this);

		mFocusProtocol = new FocusProtocol(this);
		mFocusProtocol.addResponseListener(this);

		mSysProtocol = new SysProtocol(this);
		mSysProtocol.addResponseListener(this);

		mShopCarModels = new ArrayList<ShopCarModel>();
		// The adapter keeps the same list instance, so appending to mShopCarModels and then
		// calling notifyDataSetChanged is how the list updates.
		mGoodsAdapter = new GoodsAdapter(this, mShopCarModels);
		mListView.setAdapter(mGoodsAdapter);

		try {

			int imgWidth = getResources().getDimensionPixelOffset(
					R.dimen.goods_item_img);
			// Start size of the cart animation image, with width and height both set to the same
			// pixel value.
			int[] img = new int[2];
			img[0] = imgWidth;
			img[1] = imgWidth;
			anim = new AnimCart(this, img);
			// Starts the first network call; the rest of the screen, including goods, follows from
			// its reply in OnMessageResponse.
			mShopsProtocol.requestShopDetail(shopId, getLoginConfig());
		} catch (Exception e) {
			throw new ChannelProgramException(this, e);
		}

	}
	
	
	@Override
	public void onResume() {
		super.onResume();
		try {
		SQLiteDataBaseHelper<ShopCarModel> dbase = SQLiteDataBaseHelper.getInstance(this);
		
		// The stored user id is kept encoded; it is decoded only when present, and a null or empty
		// value goes to shopCarNum as is.
		String loginConfig = getLoginUserSharedPre().getString("userUId", null);

		if (!ToolsKit.isEmpty(loginConfig)) {
			loginConfig = ToolsSecret.decode(loginConfig);
		}
		
		// This local shopId shadows the field but reads the same intent extra.
		int shopId = getIntent().getIntExtra("shopId", 0);

		// The cart count comes from the local SQLite store, not the network, and is refreshed
		// every time the screen resumes, for example after returning from ShopCarActivity.
		int shopCarNum = mGoodsAdapter.shopCarNum(dbase, shopId, loginConfig);
		// A count of 0 hides the badge rather than showing " 0 ".
		if(shopCarNum>0){
			setShopCarNum(shopCarNum);
		}else{
			mShopCarTextView.setVisibility(View.GONE);
		}
		}catch(Exception e){
			throw new ChannelProgramException(this, e);
		}
	}

	private void initBinder() {
		mGoodsAdapter.SetOnSetHolderClickListener(mHolderListener);
		mListView.setOnMoreListener(this);
	}

	@Override
	public void onMoreAsked(int overallItemsCount, int itemsBeforeMore,
			int maxLastVisiblePosition) {
		// Example: page 1 with allPage 3 moves to page 2 and calls requestGoods; at page 3 the
		// spinner is just hidden.
		if (page < allPage) {
			page++;
			requestGoods();
		} else {
			mListView.hideMoreProgress();
		}
	}

	public void requestGoods() {
	}

	/**
	 * 头部点击事件
	 */
	View.OnClickListener mClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.all_goods: {// 全部商品
				// Reuses this activity's own intent, so the shopId and shopName extras travel to
				// GoodsListActivity; setClass changes that same intent object.
				Intent intent = ShopActivity.this.getIntent();
				intent.setClass(context,
						GoodsListActivity.class);
				ShopActivity.this.startActivity(intent);

				break;
			}
			}
		}
	};

	@OnClick({R.id.bar_left_back, R.id.shop_btn_info, R.id.shop_btn_goods,
			R.id.shop_btn_focus, R.id.shop_btn_call, R.id.shop_btn_cart,
			R.id.bar_right_layout })
	public void viewClick(View view) {
		Intent intent;
		switch (view.getId()) {
		case R.id.bar_left_back: {
			this.onBackPressed();
			break;
		}
		case R.id.bar_right_layout: {
			intent=new Intent(context,
					SearchActivity.class);
			// Only shopId is forwarded, so the search is tied to this shop.
			intent.putExtra("shopId", shopId);
			startActivity(intent);
			
			break;
		}
		case R.id.shop_btn_info: {// 店铺信息
			// The popup exists only after a shop-detail reply, so before that this button does
			// nothing; after that, each click toggles the popup.
			if (null != mPopShopInfo) {
				if (mPopShopInfo.isShowing()) {
					mPopShopInfo.dismiss();
				} else {
					mPopShopInfo.show();
				}
			}
			break;
		}
		case R.id.shop_btn_goods: {// 全部商品
			intent = getIntent();
			intent.setClass(this, GoodsListActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.shop_btn_focus: {
			// A getLoginConfig value of 0 is treated as logged out; login is opened with request
			// code 11, which onActivityResult answers by reloading the shop details.
			if (getLoginConfig() != 0) {
				if (null != mShopDetailModel) {
					// Sends the current isfavorite value; the reply's status code, not this call,
					// decides the new icon.
					mFocusProtocol.addShopFocus(shopId, getLoginConfig(), mShopDetailModel.getIsfavorite());
				}
			} else {
				intent = new Intent(this, LoginActivity.class);
				startActivityForResult(intent, 11);
			}
			break;
		}
		case R.id.shop_btn_call: {// 拨打电话

			if (null != mShopDetailModel) {
				new CallDialog(this, mShopDetailModel.getTel()).show();
			}
			break;
		}
		case R.id.shop_btn_cart:// 购物车
			// The flag is set on the application object before the cart screen opens, and the
			// reused intent carries this shop's extras.
			getShopApplication().setShopIntent(true);
			intent = getIntent();
			intent.setClass(this, ShopCarActivity.class);
			startActivity(intent);

			break;

		}
	}

	/**
	 * 商品加入购物车动画
	 */
	GoodsAdapter.HolderClickListener mHolderListener = new GoodsAdapter.HolderClickListener() {
		@Override
		public void onHolderClick(Drawable drawable, int[] start_location) {
			int[] end_location = new int[2];
			// The end point is the cart button's position in window coordinates, read at click
			// time.
			mCartText.getLocationInWindow(end_location);
			anim.doAnim(drawable, start_location, end_location);
		}
	};

	/**
	 * 店铺详情 弹窗
	 * 
	 * @param mShopConfig
	 */
	public void initPopupWindow(ShopDetailModel mShopConfig) {
		mPopShopInfo = new PopupWindowShopDetail(this, mShopConfig);

	}

	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status)
			throws JSONException {
		Entity mEntity;
		try {
			// Replies are told apart by URL suffix; for each endpoint, null means a failed request
			// and an Entity carries a server message to show.
			if (url.endsWith("goods/findGoodList")) {

				if (jo == null) {
					msg(getString(R.string.rquest_data_exception));

				}

				else if (jo instanceof Entity) {
					mEntity = (Entity) jo;
					msg(mEntity.getMsg());

				}

				else if (jo instanceof BasePageModel) {
					BasePageModel<ShopCarModel> mGoodsConfig = (BasePageModel<ShopCarModel>) jo;
					// allPage is refreshed from each page reply, so onMoreAsked compares against
					// the latest total.
					allPage = mGoodsConfig.getAllPages();
					if (null != mGoodsConfig) {
						List<ShopCarModel> shopCars = mGoodsConfig.getResults();
						// An empty page adds nothing but still refreshes the adapter and stops the
						// load-more spinner.
						if (!ToolsKit.isEmpty(shopCars)) {
							mShopCarModels.addAll(shopCars);
						}
					}

					mGoodsAdapter.notifyDataSetChanged();
					mListView.hideMoreProgress();
				}

			} else if (url.endsWith("shop/findShopDetial")) {// 店铺详情
				// Runs before the reply is checked, so the loading view goes away and the bottom
				// bar appears even when the request fails.
				mLoadView.setVisibility(View.GONE);
				mBottomView.setVisibility(View.VISIBLE);
				if (jo == null) {
					msg(getString(R.string.rquest_data_exception));

				}

				else if (jo instanceof Entity) {
					mEntity = (Entity) jo;
					msg(mEntity.getMsg());

				}

				else if (jo instanceof ShopDetailModel) {
					mShopDetailModel = (ShopDetailModel) jo;
					initPopupWindow(mShopDetailModel);
					// An isfavorite of 1 means favourited; any other value shows the outline icon.
					if (mShopDetailModel.getIsfavorite()==1) {
						mFocusText.setCompoundDrawablesWithIntrinsicBounds(0,
								R.drawable.shop_bottomlist_ico3_click, 0, 0);
					}else{
						mFocusText.setCompoundDrawablesWithIntrinsicBounds(0,
								R.drawable.shop_bottomlist_ico3_out, 0, 0);
					}
					// Goods are requested only after the shop details have loaded.
					requestGoods();
				}
			} else if (url.endsWith("user/changePhoneUserFavorite")) {// 关注 & 取消
				if (jo == null) {
					msg(getString(R.string.rquest_data_exception));

				}

				else if (jo instanceof Entity) {
					mEntity = (Entity) jo;
					// Only the two success codes change state: add sets isfavorite to 1 and cancel
					// sets it to 2, while any other code just shows the message.
					if (mEntity.getStatusCode() == StateCode.PHONE_USER_ADD_FAVORITE_OK) {
						mFocusText.setCompoundDrawablesWithIntrinsicBounds(0,
								R.drawable.shop_bottomlist_ico3_click, 0, 0);
						mShopDetailModel.setIsfavorite(1);
					}else if (mEntity.getStatusCode() == StateCode.PHONE_USER_CANCEL_FAVORITE_OK) {
						mFocusText.setCompoundDrawablesWithIntrinsicBounds(0,
								R.drawable.shop_bottomlist_ico3_out, 0, 0);
						mShopDetailModel.setIsfavorite(2);
					}
					
					msg(mEntity.getMsg());
				}
			} else if (url.endsWith("index/getBannerByBannerType1")) {

				if (jo == null) {
					msg(getString(R.string.rquest_data_exception));

				}

				else if (jo instanceof Entity) {
					mEntity = (Entity) jo;
					msg(mEntity.getMsg());

				}

				else if (jo instanceof List<?>) {
					try {
						List<BannerModel> mShopConfig = (List<BannerModel>) jo;
						if (null != mShopConfig) {

							FlowViewPageAdapter mFlowViewPageAdapter = new FlowViewPageAdapter(
									this, mShopConfig);

							innerPager.setAdapter(mFlowViewPageAdapter);
							flowIndic.setViewPager(innerPager);
							// The pager auto-advances with a 3000L interval once the adapter and
							// indicator are set.
							innerPager.AutoFlow(3000L);
							// With 0 or 1 banners the indicator is made invisible, which keeps its
							// space in the header.
							if (mShopConfig.size() < 2) {
								mFlowView.setVisibility(View.INVISIBLE);
							}

						}
					} catch (Exception e) {
						throw new ChannelProgramException(this, e);
					}
				}
			}
		} catch (Exception e) {
			// Any failure in a handler is rethrown wrapped in ChannelProgramException.
			throw new ChannelProgramException(this, e);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 11 is the login launch from the focus button; details are reloaded
		// regardless of resultCode, so isfavorite reflects whoever is now logged in.
		if (requestCode == 11) {
			try {
				mShopsProtocol.requestShopDetail(shopId, getLoginConfig());
			} catch (Exception e) {
				throw new ChannelProgramException(this, e);
			}
		}
	}
	
	/**
	 * 显示购物车数量
	 * @param num
	 * @throws ChannelProgramException 
	 */
	public void setShopCarNum(int num) throws ChannelProgramException {
		
		String showNum=" "+num+" ";
		// The badge text is padded with spaces; for example, 7 shows " 7 " and 150 shows " 99+ ".
		if(num>99){
			
			showNum=" 99+ ";
		}
		mShopCarTextView.setVisibility(View.VISIBLE);
		mShopCarTextView.setText(showNum);
	}
}
