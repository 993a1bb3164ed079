/*
 * Shows one shop's goods as a paged, pull-to-refresh list under a header that holds a banner image
 * and an HTML shop description, with a cart badge and a total price at the bottom. onCreate
 * injects the views, then initWidget adds the header and initData reads the intent extras.
 * initData also registers this activity as listener on both GoodsProtocol and ShopsProtocol and
 * fires the first goods page and the shop detail request. OnMessageResponse routes each reply by
 * URL suffix into the shared mEntity list or the header WebView, while page and allPage are shared
 * by onRefresh, onLoadMore and that handler. onResume recomputes badge and total from the local
 * database every time the screen comes back.
 */
package com.telleria.shopping.activity.goods;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivitySupport;
import com.telleria.shopping.Constant;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.shop.ShopCarActivity;
import com.telleria.shopping.adapter.goods.FoodsListAdapter;
import com.telleria.shopping.anim.AnimCart;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.utils.ToolsSecret;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.xlistview.lib.XListView;
import com.telleria.shopping.model.BaseModel;
import com.telleria.shopping.model.BasePageModel;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.GoodsClassModel;
import com.telleria.shopping.model.ShopCarModel;
import com.telleria.shopping.model.ShopDetailModel;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.GoodsProtocol;
import com.telleria.shopping.model.protocol.ShopsProtocol;
import com.telleria.shopping.util.CollectUtil;
import com.telleria.shopping.util.SQLiteDataBaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/*
 * 便利店/送上门超市、超市商品列表
 */
public class FoodsListActivity extends ActivitySupport implements BusinessResponse, XListView.IXListViewListener {
	/**
	 * Backing rows for the list; the same instance is handed to FoodsListAdapter, so it is changed
	 * in place and each change must be followed by notifyDataSetChanged.
	 */
	private List<ShopCarModel> mEntity;
	private GoodsProtocol mGoodsProtocol;
	private FoodsListAdapter mGoodsAdapter;
	private AnimCart anim; // 购物车动画
	@ViewInject(R.id.goodslits_shopcart)
	private ImageView mShopCart;
	@ViewInject(R.id.shop_car_number)
	public TextView mShopCarTextView;
	@ViewInject(R.id.goods_sort)
	public TextView mBtnSort;
	@ViewInject(R.id.goods_class)
	public TextView mBtnClass;
	@ViewInject(R.id.goods_list)
	private XListView mGoodsListView;

	@ViewInject(R.id.bar_left_text_layout_title)
	HandyTextView mTitle;
	public int shopId;
	public int sort;
	public int modelId;
	public int modelPId;
	public int sceneId;
	/**
	 * 1-based page last requested; OnMessageResponse uses it to decide between replacing rows
	 * (page 1) and appending them.
	 */
	public int page = 1;
	private String key = "";
	/**
	 * Page count from the latest goods reply; it is 0 until the first reply arrives, so an early
	 * onLoadMore only shows the end marker.
	 */
	private int allPage;
	@ViewInject(R.id.view_loading)
	private View mLoadView;
	@ViewInject(R.id.view_bottom)
	private View mBottomView;

	@ViewInject(R.id.view_anim)
	private ImageView animView;

	@ViewInject(R.id.total_price)
	private HandyTextView mTotalPrice;

	private String mUrl;
	private View mImage;
	private WebView mExplain;
	private BitmapUtils mBitmapUtils;
	@ViewInject(R.id.view_null)
	private View mNullView; // 数据为空时

	private String shopName;
	private ShopsProtocol mShopsProtocol;// 商店协议

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_foodslist);
		// Injection must come before initWidget and initData, which use the @ViewInject fields;
		// initWidget must also precede initData, which loads the banner into the header view found
		// there.
		ViewUtils.inject(this);
		initWidget();
		initData();
		bindListener();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void initWidget() {
		super.initWidget();
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated against the list for its layout params but not attached, because addHeaderView
		// attaches it.
		View headerView = inflater.inflate(R.layout.item_foods_header, mGoodsListView, false);
		mImage = headerView.findViewById(R.id.img_banner);
		mExplain = (WebView) headerView.findViewById(R.id.explain);
		mGoodsListView.addHeaderView(headerView);
	}

	@Override
	public void initData() {
		super.initData();

		// Images are cached under Constant.CACHE_DIR_PATH, with fixed placeholders while loading
		// and on failure.
		mBitmapUtils = new BitmapUtils(context, Constant.CACHE_DIR_PATH);
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.hot_shop_fail);
		mBitmapUtils.configDefaultLoadingImage(R.drawable.hot_shop_default);
		Intent intent = getIntent();
		shopName = intent.getStringExtra("shopName");
		// Missing int extras default to 0.
		shopId = intent.getIntExtra("shopId", 0);
		modelId = intent.getIntExtra("modelId", 0);
		modelPId = intent.getIntExtra("modelPId", 0);
		sceneId = intent.getIntExtra("sceneId", 0);
		mUrl = intent.getStringExtra("url");
		mTitle.setText(shopName);
		mBitmapUtils.display(mImage, mUrl);

		mBottomView.setVisibility(View.VISIBLE);

		// 商品请求协议
		mGoodsProtocol = new GoodsProtocol(this);
		mGoodsProtocol.addResponseListener(this);

		// 商店协议
		mShopsProtocol = new ShopsProtocol(this);
		mShopsProtocol.addResponseListener(this);

		mEntity = new ArrayList<ShopCarModel>();
		mGoodsAdapter = new FoodsListAdapter(this, mEntity);
		mGoodsListView.setAdapter(mGoodsAdapter);

		// Load-more stays off until the first reply reports more than one page.
		mGoodsListView.setPullLoadEnable(false);
		try {
			String token = getLoginUserSharedPre().getString("userUId", null);
			if (!ToolsKit.isEmpty(token)) {
				token = ToolsSecret.decode(token);
			}
			shopId = getIntent().getIntExtra("shopId", 0);
			requestGoods(shopId, sort, sceneId, modelId, page);
			// Its reply fills the header WebView in OnMessageResponse.
			mShopsProtocol.requestShopDetail(shopId, getLoginConfig());

			// anim
			int[] cart_location = new int[] { getResources().getDimensionPixelOffset(R.dimen.goods_item_img),
					getResources().getDimensionPixelOffset(R.dimen.goods_item_img) };
			anim = new AnimCart(this, cart_location);

		} catch (Exception e) {
			throw new ChannelProgramException(this, e);
		}

	}

	/**
	 * 事件绑定
	 */
	private void bindListener() {
		mGoodsListView.setXListViewListener(this);
		// The adapter reports a tapped item's drawable and start position to mHolderListener,
		// which animates it towards the cart icon.
		mGoodsAdapter.SetOnSetHolderClickListener(mHolderListener);
		mGoodsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(FoodsListActivity.this, FoodsDetailActivity.class);
				// Positions 0 and 1 are not goods rows, so the list index is position minus 2:
				// position 2 opens mEntity.get(0), position 5 opens mEntity.get(3).
				if (position > 1) {
					intent.putExtra("shopCarModel", mEntity.get(position - 2));
					intent.putExtra("shopId", shopId);
					intent.putExtra("shopName", shopName);
					startActivity(intent);
				}

			}
		});
	}

	public void setTotalPrice(float totalPrice) {
		// For example 12.5 shows as the money prefix followed by "12.50"; String.format uses the
		// default locale, so the decimal separator follows it.
		mTotalPrice.setText(getResources().getString(R.string.money) + String.format("%.2f", totalPrice));
	}

	// 刷新购物车数量和总价
	@Override
	public void onResume() {
		super.onResume();
		try {
			SQLiteDataBaseHelper<ShopCarModel> dbase = (SQLiteDataBaseHelper<ShopCarModel>) SQLiteDataBaseHelper
					.getInstance(this);
			String token = getLoginUserSharedPre().getString("userUId", null);
			if (!ToolsKit.isEmpty(token)) {
				token = ToolsSecret.decode(token);
			}
			int shopid = getIntent().getIntExtra("shopId", 0);
			// Count and price come from the database for the intent's shop id and the decoded
			// login token, which stays null when no value is stored.
			int shopCarNum = mGoodsAdapter.shopCarNum(dbase, shopid, token);
			if (shopCarNum > 0) {
				setShopCarNum(shopCarNum);
			} else {
				mShopCarTextView.setVisibility(View.GONE);
			}

			// 总价
			float shopCarPrice = mGoodsAdapter.shopCarPrice(dbase, shopid, token);
			setTotalPrice(shopCarPrice);
		} catch (Exception e) {
			throw new ChannelProgramException(this, e);
		}
	}

	@Override
	public void onRefresh() {
		// Resetting page makes the reply replace the current rows rather than append to them.
		page = 1;
		requestGoods(shopId, sort, sceneId, modelId, page);
	}

	public void requestGoods(int shopId, int sort, int sceneId, int modelId, int page) {
		mGoodsProtocol.requestGoodsList(shopId, sceneId, modelId, key, sort, page);
	}

	public void requestGoods(int shopId, int sort, int sceneId, int modelId, int page, int pagesize) {
		mGoodsProtocol.requestGoodsList(shopId, sceneId, modelId, key, sort, page, pagesize);
	}

	/**
	 * 事件监听
	 * 
	 * @param v
	 */
	@OnClick({ R.id.bar_left_back, R.id.gotocart })
	public void viewClick(View v) {
		switch (v.getId()) {
		case R.id.bar_left_back:// 返回
			this.onBackPressed();
			break;
		case R.id.gotocart: // 购物车
			// The activity's own intent is retargeted and reused, so the cart screen receives
			// every extra this screen was started with.
			new CollectUtil().collect();// 购物车
			getShopApplication().setShopIntent(true);
			Intent intent = getIntent();
			intent.setClass(FoodsListActivity.this, ShopCarActivity.class);
			startActivity(intent);
			break;

		}
	}

	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status) throws JSONException {
		try {
			// Both protocols report to this one listener, so the URL suffix decides which reply
			// this is.
			if (url.endsWith("goods/findGoodList")) {
				// The loading view and refresh spinner are cleared whatever the outcome.
				mLoadView.setVisibility(View.GONE);
				mGoodsListView.stopRefresh();
				if (jo == null) {
					msg(getString(R.string.rquest_data_exception));
				} else {
					// An Entity reply carries a server message that is shown; a BasePageModel
					// reply carries a page of goods.
					if (jo instanceof Entity) {
						Entity mEntity = (Entity) jo;
						msg(mEntity.getMsg());
					} else if (jo instanceof BasePageModel) {
						BasePageModel<ShopCarModel> mBasePageModel = (BasePageModel<ShopCarModel>) jo;
						allPage = mBasePageModel.getAllPages();
						// Only a page count of exactly 1 disables load-more; any other value, 0
						// included, enables it.
						if (allPage == 1) {
							mGoodsListView.setPullLoadEnable(false);
						} else {
							mGoodsListView.setPullLoadEnable(true);
						}

						List<ShopCarModel> list = mBasePageModel.getResults();
						if (!(ToolsKit.isEmpty(list))) {
							// Page 1 replaces the rows and later pages append; an empty page
							// leaves the list untouched.
							if (page == 1) {
								mEntity.clear();
							}
							mEntity.addAll(list);
							mGoodsAdapter.notifyDataSetChanged();
						}

						/** 数据为空情况 */
						if (page == 1) {
							if (ToolsKit.isEmpty(list)) {
								mNullView.setVisibility(View.VISIBLE);
							} else {
								mNullView.setVisibility(View.GONE);
							}
						}
					}
				}
			} else if (url.endsWith("shop/findShopDetial")) {
				if (jo instanceof ShopDetailModel) {
					ShopDetailModel mShopDetailModel = (ShopDetailModel) jo;
					// The description is rendered as HTML with no base URL.
					mExplain.loadDataWithBaseURL(null, mShopDetailModel.getDetailDes(), "text/html", "utf-8", null);
				}
			}
		} catch (Exception e) {
			throw new ChannelProgramException(this, e);
		}
	}

	@Override
	public void onLoadMore() {
		// With page 2 and allPage 3 this requests page 3; at page 3 it only shows the end marker.
		if (page < allPage) {
			page++;
			requestGoods(shopId, sort, sceneId, modelId, page);
		} else {
			mGoodsListView.showLoadEnd();
		}
	}

	/**
	 * Copies each class's id and name, in order, into a new BaseModel list; a null list throws
	 * NullPointerException.
	 */
	public List<BaseModel> getList(List<GoodsClassModel> list) {
		List<BaseModel> mWheelAdapter = new ArrayList<BaseModel>();
		for (GoodsClassModel item : list) {
			BaseModel mBaseModel = new BaseModel();
			mBaseModel.setId(item.getId());
			mBaseModel.setName(item.getName());
			mWheelAdapter.add(mBaseModel);
		}
		return mWheelAdapter;
	}

	public void setShopCarNum(int num) throws ChannelProgramException {
		// The spaces pad the badge text; counts above 99 show " 99+ ", so 120 gives " 99+ " and 7
		// gives " 7 ".
		String text = " " + num + " ";
		if (num > 99) {
			text = " 99+ ";
		}
		mShopCarTextView.setVisibility(View.VISIBLE);
		mShopCarTextView.setText(text);
	}

	FoodsListAdapter.HolderClickListener mHolderListener = new FoodsListAdapter.HolderClickListener() {

		@Override
		public void onHolderClick(Drawable drawable, int[] start_location) {
			// The cart icon's window position is read at tap time, so the animation ends on the
			// icon wherever the layout has placed it.
			int[] end_location = new int[2];
			mShopCart.getLocationInWindow(end_location);
			anim.doAnim(drawable, start_location, end_location);
		}
	};
}
