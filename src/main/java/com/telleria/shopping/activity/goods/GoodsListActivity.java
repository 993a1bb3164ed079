/*
 * Lists a shop's goods, narrowed by scene or model id, as a paged pull-to-refresh list with sort
 * and category dropdowns, search, home and cart shortcuts, a cart badge and a total price.
 * initData reads the intent extras, registers this activity on GoodsProtocol, builds both popups
 * and the adapter, then requests page 1. requestGoodsFromSort and requestGoodsFromClass restart at
 * page 1 with a different sort or category. OnMessageResponse fills the shared mEntity list, while
 * page and allPage drive onRefresh, onLoadMore and onMoreAsked. onResume refreshes badge and total
 * from the local database whenever the screen returns.
 */
package com.telleria.shopping.activity.goods;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivitySupport;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.SearchActivity;
import com.telleria.shopping.activity.shop.ShopCarActivity;
import com.telleria.shopping.activity.user.HomeActivity;
import com.telleria.shopping.adapter.goods.GoodsAdapter;
import com.telleria.shopping.anim.AnimCart;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.superlist.lib.OnMoreListener;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.utils.ToolsSecret;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.xlistview.lib.XListView;
import com.telleria.shopping.model.BaseModel;
import com.telleria.shopping.model.BasePageModel;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.GoodsClassModel;
import com.telleria.shopping.model.ShopCarModel;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.GoodsProtocol;
import com.telleria.shopping.util.CollectUtil;
import com.telleria.shopping.util.SQLiteDataBaseHelper;
import com.telleria.shopping.widget.goods.PopupWindowGoodsClass;
import com.telleria.shopping.widget.goods.PopupWindowGoodsSort;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class GoodsListActivity extends ActivitySupport implements BusinessResponse, OnMoreListener, XListView.IXListViewListener {
	/**
	 * The same list instance is given to GoodsAdapter, so rows are edited in place and announced
	 * with notifyDataSetChanged.
	 */
	private List<ShopCarModel> mEntity;
	private GoodsProtocol mGoodsProtocol;
	private GoodsAdapter mGoodsAdapter;
	private PopupWindowGoodsSort mPopSort;
	private PopupWindowGoodsClass mPopClass;
	private AnimCart anim; // 购物车动画
	@ViewInject(R.id.goodslits_shopcart)
	private ImageView mShopCart;
	@ViewInject(R.id.shop_car_number)
	public TextView mShopCarTextView;
	@ViewInject(R.id.bar_right_home)
	public ImageView mBtnHome;
	@ViewInject(R.id.bar_right_more)
	public ImageView mBtnMore;
	@ViewInject(R.id.goods_sort)
	public TextView mBtnSort;
	@ViewInject(R.id.goods_class)
	public TextView mBtnClass;
	@ViewInject(R.id.btn_shop_search)
	public TextView mBtnSearch;

	@ViewInject(R.id.goods_list)
	private XListView mGoodsListView;

	public int shopId;
	public int sort;
	public int modelId;
	public int modelPId;
	public int sceneId;
	/**
	 * 1-based page last requested; page 1 replies replace the rows, later ones append.
	 */
	public int page = 1;
	private String key = "";
	/**
	 * Page count from the last goods reply; 0 until then, which blocks paging forward.
	 */
	private int allPage;
	@ViewInject(R.id.view_loading)
	private View mLoadView;
	@ViewInject(R.id.select_bar)
	private View mBarView;
	@ViewInject(R.id.view_bottom)
	private View mBottomView;

	@ViewInject(R.id.total_price)
	private HandyTextView mTotalPrice;
	@ViewInject(R.id.view_anim)
	private ImageView animView;
	@ViewInject(R.id.view_null)
	private View mNullView; // 数据为空时

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view_goodslist);
		// Views must be injected before initData touches the @ViewInject fields.
		ViewUtils.inject(this);
		initWidget();
		initData();
		bindListener();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void initWidget() {
		super.initWidget();
	}

	
	@Override
	public void initData() {
		super.initData();
		// The more button is hidden and the home shortcut shown instead.
		mBtnMore.setVisibility(View.GONE);
		mBtnHome.setVisibility(View.VISIBLE);
		Intent intent = getIntent();
		shopId = intent.getIntExtra("shopId", 0);
		modelId = intent.getIntExtra("modelId", 0);
		modelPId = intent.getIntExtra("modelPId", 0);
		sceneId = intent.getIntExtra("sceneId", 0);

		mBottomView.setVisibility(View.VISIBLE);

		// A nonzero scene id hides the sort and category bar, so a scene listing cannot be
		// re-sorted or re-filtered from here.
		if (sceneId != 0) {
			mBarView.setVisibility(View.GONE);
		}

		mGoodsProtocol = new GoodsProtocol(this);
		mGoodsProtocol.addResponseListener(this); // 商品列表
		// The category popup gets the shop and model ids as they stand at creation.
		mPopClass = new PopupWindowGoodsClass(this, shopId, modelPId, modelId);

		mPopSort = new PopupWindowGoodsSort(this);

		mEntity = new ArrayList<ShopCarModel>();
		mGoodsAdapter = new GoodsAdapter(this, mEntity);
		mGoodsListView.setAdapter(mGoodsAdapter);

		// Load-more stays off until a reply reports more than one page.
		mGoodsListView.setPullLoadEnable(false);
		try {
			String token = getLoginUserSharedPre().getString("userUId", null);
			if (!ToolsKit.isEmpty(token)) {
				token = ToolsSecret.decode(token);
			}
			shopId = getIntent().getIntExtra("shopId", 0);
			requestGoods(shopId, sort, sceneId, modelId, page);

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
		// Tapping an item's holder triggers the fly-to-cart animation through mHolderListener.
		mGoodsAdapter.SetOnSetHolderClickListener(mHolderListener);
	}

	public void setTotalPrice(float totalPrice) {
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
			// The badge and total are read from the database for the intent's shop id and the
			// decoded token, which is null when no login value is stored.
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
	public void onMoreAsked(int numberOfItems, int numberBeforeMore, int currentItemPos) {
		// Same rule as onLoadMore, but with no end marker once the last page is reached.
		if (page < allPage) {
			page++;
			requestGoods(shopId, sort, sceneId, modelId, page);
		}
	}

	@Override
	public void onRefresh() {
		// Page 1 makes the reply replace the rows.
		page = 1;
		requestGoods(shopId, sort, sceneId, modelId, page);
	}

	public void requestGoods(int shopId, int sort, int sceneId, int modelId, int page) {
		mGoodsProtocol.requestGoodsList(shopId, sceneId, modelId, key, sort, page);
	}

	public void requestGoodsFromSort(int sort) {
		// Showing the loader and resetting to page 1 makes the reply replace the rows with the
		// newly sorted results.
		this.page = 1;
		mLoadView.setVisibility(View.VISIBLE);
		requestGoods(this.shopId, sort, this.sceneId, modelId, this.page);
	}

	public void requestGoodsFromClass(int id) {
		this.page = 1;
		mLoadView.setVisibility(View.VISIBLE);
		// The class id is sent in place of modelId for this request.
		requestGoods(this.shopId, sort, this.sceneId, id, this.page);
	}

	/**
	 * 事件监听
	 * 
	 * @param v
	 */
	@OnClick({ R.id.goods_sort, R.id.goods_class, R.id.bar_right_home, R.id.bar_left_back, R.id.btn_shop_search,
			R.id.gotocart })
	public void viewClick(View v) {
		switch (v.getId()) {
		case R.id.bar_left_back:// 返回
			this.onBackPressed();
			break;
		case R.id.gotocart: // 购物车
			new CollectUtil().collect();// 购物车
			getShopApplication().setShopIntent(true);
			// The activity's own intent is retargeted and reused, so its extras go along; the
			// later cases reassign this same variable, because a switch shares one scope.
			Intent intent = getIntent();
			intent.setClass(GoodsListActivity.this, ShopCarActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_shop_search: // 搜索
			intent = getIntent();
			intent.setClass(context, SearchActivity.class);
			startActivity(intent);
			break;
		case R.id.bar_right_home: // 首页
			intent = getIntent();
			intent.setClass(context, HomeActivity.class);
			startActivity(intent);
			break;
		case R.id.goods_class:// 分类
			new CollectUtil().collect();
			// The popup drops down under its own button.
			mPopClass.showAsDropDown(mBtnClass);
			break;
		case R.id.goods_sort:
			new CollectUtil().collect();// 筛选
			mPopSort.showAsDropDown(mBtnSort);
			break;

		}
	}

	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status) throws JSONException {
		// Only goods-list replies are handled; other URLs are ignored.
		if (url.endsWith("goods/findGoodList")) {
			mLoadView.setVisibility(View.GONE);
			mGoodsListView.stopRefresh();
			if (jo == null) {
				msg(getString(R.string.rquest_data_exception));
			} else {
				if (jo instanceof Entity) {
					Entity mEntity = (Entity) jo;
					// An Entity reply carries a message for the user rather than data.
					msg(mEntity.getMsg());
				} else if (jo instanceof BasePageModel) {
					try {
						@SuppressWarnings("unchecked")
						BasePageModel<ShopCarModel> mBasePageModel = (BasePageModel<ShopCarModel>) jo;
						allPage = mBasePageModel.getAllPages();
						// Only an exact count of 1 turns load-more off; 0 or more than 1 turns it
						// on.
						if (allPage == 1) {
							mGoodsListView.setPullLoadEnable(false);
						} else {
							mGoodsListView.setPullLoadEnable(true);
						}

						List<ShopCarModel> list = mBasePageModel.getResults();
						// Page 1 replaces the rows, empty or not; an empty page 1 shows the empty view.
						if (page == 1) {
							mEntity.clear();
						}
						if (!(ToolsKit.isEmpty(list))) {
							mEntity.addAll(list);
						}
						mGoodsAdapter.notifyDataSetChanged();

						/** 数据为空情况 */
						if (page == 1) {
							if (ToolsKit.isEmpty(list)) {
								mNullView.setVisibility(View.VISIBLE);
							} else {
								mNullView.setVisibility(View.GONE);
							}
						}
					} catch (Exception e) {
						// Cast or data failures surface as ChannelProgramException.
						throw new ChannelProgramException(this, e);
					}
				}
			}
		}
	}

	/**
	 * Builds BaseModel id and name pairs from the categories, keeping their order; a null list
	 * throws NullPointerException.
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
		// Counts over 99 cap at " 99+ "; for example 5 shows " 5 ".
		String text = " " + num + " ";
		if (num > 99) {
			text = " 99+ ";
		}
		mShopCarTextView.setVisibility(View.VISIBLE);
		mShopCarTextView.setText(text);
	}

	GoodsAdapter.HolderClickListener mHolderListener = new GoodsAdapter.HolderClickListener() {

		@Override
		public void onHolderClick(Drawable drawable, int[] start_location) {
			int[] end_location = new int[2];
			// The cart icon's window position is taken at tap time as the animation's end point.
			mShopCart.getLocationInWindow(end_location);
			anim.doAnim(drawable, start_location, end_location);
		}
	};

	@Override
	public void onLoadMore() {
		// For example, with page 1 and allPage 2 this asks for page 2; once page equals allPage it
		// only shows the end marker.
		if (page < allPage) {
			page++;
			requestGoods(shopId, sort, sceneId, modelId, page);
		}else{
			 mGoodsListView.showLoadEnd();
		}
	}

}
