/*
 * Shows the results of one keyword search inside SearchActivity: a list of shops when the
 * activity's shop id is 0, otherwise the goods of that shop. onCreateView injects the views, then
 * initData picks the mode, builds the matching protocol and adapter, records the keyword as a
 * search tag and requests page 1. OnMessageResponse routes each reply by its URL suffix into the
 * list, and onLoadMore requests later pages while the page counter stays below the page total from
 * the last reply. In goods mode the fragment also keeps a cart badge and total price in step with
 * the local database, and plays a fly-to-cart animation.
 */
package com.telleria.shopping.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.SearchActivity;
import com.telleria.shopping.activity.shop.ShopCarActivity;
import com.telleria.shopping.adapter.goods.GoodsAdapter;
import com.telleria.shopping.adapter.shop.TabHomeShopAdapter;
import com.telleria.shopping.anim.AnimCart;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.utils.ToolsSecret;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.weiget.ToastView;
import com.telleria.shopping.library.xlistview.lib.XListView;
import com.telleria.shopping.model.BasePageModel;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.LocationModel;
import com.telleria.shopping.model.SearchTagModel;
import com.telleria.shopping.model.ShopCarModel;
import com.telleria.shopping.model.ShopModel;
import com.telleria.shopping.model.protocol.GoodsProtocol;
import com.telleria.shopping.model.protocol.ShopsProtocol;
import com.telleria.shopping.util.CollectUtil;
import com.telleria.shopping.util.SQLiteDataBaseHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;

/**
 * 搜索结果显示
 */
public class SearchResultFragment extends FragmentSupport implements XListView.IXListViewListener {

	@ViewInject(R.id.result_list)
	private XListView mListView;
	@ViewInject(R.id.view_load)
	public View mLoadView;
	@ViewInject(R.id.view_null)
	private View mNullView;
	private SearchActivity mActivity;
	@ViewInject(R.id.shop_car_number)
	private TextView mCarText;
	@ViewInject(R.id.view_cart)
	private View mCartView;
	@ViewInject(R.id.goodslits_shopcart)
	private View mCarImg; // 购物车按钮
	private AnimCart anim; // 动画
	@ViewInject(R.id.view_anim)
	private ImageView animView; // 显示动画
	private TabHomeShopAdapter mShopAdapter;
	private ShopsProtocol mShopsProtocol;
	private List<ShopModel> mShops;
	private List<ShopCarModel> mGoods;
	/**
	 * page is the last page requested, and allPage is the page total from the most recent reply;
	 * onLoadMore compares the two.
	 */
	private int page = 1, areaId = 0, allPage;
	private String key;
	LocationModel location;
	private GoodsProtocol mGoodsProtocol;
	private GoodsAdapter mGoodsAdapter;
	/**
	 * This is bound to the same view id as mCarText, so both fields refer to one badge view.
	 */
	@ViewInject(R.id.shop_car_number)
	private TextView mShopCarTextView;
	@ViewInject(R.id.total_price)
	private HandyTextView mTotalPrice;

	/**
	 * Resetting to 1 makes the next reply clear the list instead of appending to it.
	 */
	public void toPageOne() {
		page = 1;
	}

	/**
	 * The keyword is kept twice: as the inherited object field and as a "key" argument string,
	 * which initData falls back to when object is null; a null obj fails at toString().
	 */
	public static Fragment newInstance(Object obj) {
		SearchResultFragment fragment = new SearchResultFragment();
		if (fragment.object == null) {
			fragment.object = obj;
		}
		Bundle args = new Bundle();
		args.putString("key", obj.toString());
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast requires the host to be a SearchActivity; any other activity throws
		// ClassCastException here.
		mActivity = (SearchActivity) activity;
		mActivity.closeInput();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_result, container, false);
		// Injection must run before initData, which uses the injected list, cart and badge views.
		ViewUtils.inject(this, view);
		initData();
		bindListener();
		return view;
	}

	@SuppressWarnings("unchecked")
	private void initData() {
		// The object passed to newInstance becomes the search keyword; a page restored after a
		// rotation has only its arguments.
		key = object != null ? object.toString() : getArguments().getString("key");
		SearchTagModel mTag = new SearchTagModel();
		mTag.setDate(new Date());
		mTag.setTagName(key);
		if (mActivity.getShopId() == 0) {
			mTag.setTagFrom(1);
			areaId = mActivity.getAreaId();
			mShopsProtocol = new ShopsProtocol(mActivity);
			mShopsProtocol.addResponseListener(this);
			mShops = new ArrayList<ShopModel>();
			mShopAdapter = new TabHomeShopAdapter(mActivity, mShops);
			mListView.setAdapter(mShopAdapter);
			SQLiteDataBaseHelper<LocationModel> ldbase = (SQLiteDataBaseHelper<LocationModel>) SQLiteDataBaseHelper.getInstance(mActivity);
			// The newest saved location is taken by ordering on date descending with limit 1;
			// get(0) assumes at least one location row is stored.
			location = (LocationModel) ldbase.findAll(Selector.from(LocationModel.class).orderBy("date", true).limit(1)).get(0);
			searchShop(key);
			mCartView.setVisibility(View.GONE);
		} else {
			mTag.setTagFrom(2);
			mGoodsProtocol = new GoodsProtocol(mActivity);
			mGoodsProtocol.addResponseListener(this);
			mGoods = new ArrayList<ShopCarModel>();
			mGoodsAdapter = new GoodsAdapter(mActivity, mGoods);
			mListView.setAdapter(mGoodsAdapter);

			// 获取购物车中商品数量并显示
			try {
				SQLiteDataBaseHelper<ShopCarModel> dbase = (SQLiteDataBaseHelper<ShopCarModel>) SQLiteDataBaseHelper.getInstance(mActivity);
				// The user id is stored encoded and is decoded only when present, so a missing id
				// reaches shopCarNum as null.
				String userId = mActivity.getLoginUserSharedPre().getString("userUId", null);
				if (!ToolsKit.isEmpty(userId)) {
					userId = ToolsSecret.decode(userId);
				}
				// The cart count reads the shop id from the launching intent extra, not from
				// getShopId() as the mode check does.
				int shopId = mActivity.getIntent().getIntExtra("shopId", 0);
				int count = mGoodsAdapter.shopCarNum(dbase, shopId, userId);
				// With no items, nothing is changed here, so the badge keeps its layout default;
				// onResume hides it instead.
				if (count > 0) {
					setShopCarNum(count);
				}
			} catch (Exception e) {
				throw new ChannelProgramException(getActivity(), e);
			}

			searchGoods(key);
			mCartView.setVisibility(View.VISIBLE);
			// 动画
			int[] rect = { getResources().getDimensionPixelOffset(R.dimen.goods_item_img),
					getResources().getDimensionPixelOffset(R.dimen.goods_item_img) };
			anim = new AnimCart(mActivity, rect);
		}
		// Pull refresh and load-more start disabled; OnMessageResponse re-enables load-more after
		// a reply arrives.
		mListView.setPullRefreshEnable(false);
		mListView.setPullLoadEnable(false);
		mActivity.addTag(mTag);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResume() {
		super.onResume();
		try {
			// mGoodsAdapter exists only in goods mode, so shop searches skip this; returning from
			// the cart screen refreshes the badge and total from the database.
			if (mGoodsAdapter != null) {
				SQLiteDataBaseHelper<ShopCarModel> dbase = (SQLiteDataBaseHelper<ShopCarModel>) SQLiteDataBaseHelper.getInstance(mActivity);
				String userId = mActivity.getLoginUserSharedPre().getString("userUId", null);
				if (!ToolsKit.isEmpty(userId)) {
					userId = ToolsSecret.decode(userId);
				}
				int shopId = mActivity.getIntent().getIntExtra("shopId", 0);
				int count = mGoodsAdapter.shopCarNum(dbase, shopId, userId);
				if (count > 0) {
					setShopCarNum(count);
				} else {
					mShopCarTextView.setVisibility(View.GONE);
				}
				float price = mGoodsAdapter.shopCarPrice(dbase, shopId, userId);
				setTotalPrice(price);
			}
		} catch (Exception e) {
			throw new ChannelProgramException(getActivity(), e);
		}
	}

	private void bindListener() {
		mListView.setXListViewListener(this);
		if (mGoodsAdapter != null) {
			// The holder listener, and the anim it uses, exist only in goods mode.
			mGoodsAdapter.SetOnSetHolderClickListener(mHolderListener);
		}
	}

	public void searchShop(String key) {
		this.key = key;
		mShopsProtocol.requestShopsAll(location.getLatitude(), location.getLongitude(), location.getLatitude(),
				location.getLongitude(), 0, page, key, 0, mActivity.getCityId());
	}

	public void searchGoods(String key) {
		this.key = key;
		// Each call uses the current page, so onLoadMore advances page before calling this.
		mGoodsProtocol.requestGoodsList(mActivity.getShopId(), 0, 0, key, 2, page);
	}

	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status) throws JSONException {
		mListView.stopRefresh();
		mListView.setPullLoadEnable(true);
		// Replies are told apart by URL suffix; a null reply gives a generic error toast and an
		// Entity reply shows its server message.
		if (url.endsWith("shop/shopListAll")) {
			mLoadView.setVisibility(View.GONE);
			if (jo == null) {
				ToastView.makeText(mActivity, getString(R.string.rquest_data_exception)).show();
			} else if (jo instanceof Entity) {
				Entity mEntity = (Entity) jo;
				ToastView.makeText(mActivity, mEntity.getMsg()).show();
			} else if (jo instanceof BasePageModel) {
				try {
					@SuppressWarnings("unchecked")
					BasePageModel<ShopModel> mBasePageModel = (BasePageModel<ShopModel>) jo;
					allPage = mBasePageModel.getAllPages();
					// One page in total disables load-more; for example allPage 3 keeps it on
					// until page 3 has been fetched.
					if (allPage == 1)
						mListView.setPullLoadEnable(false);
					else
						mListView.setPullLoadEnable(true);
					List<ShopModel> list = mBasePageModel.getResults();
					// Page 1 replaces the list and toggles the empty view, while later pages only
					// append, so an empty later page leaves the list as it was.
					if (page == 1) {
						mShops.clear();
						if (ToolsKit.isEmpty(list))
							mNullView.setVisibility(View.VISIBLE);
						else
							mNullView.setVisibility(View.GONE);
					}
					if (!ToolsKit.isEmpty(list)) {
						mShops.addAll(list);
						mShopAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					throw new ChannelProgramException(getActivity(), e);
				}
			}
		} else if (url.endsWith("goods/findGoodList")) {
			mLoadView.setVisibility(View.GONE);
			if (jo == null) {
				ToastView.makeText(mActivity, getString(R.string.rquest_data_exception)).show();
			} else if (jo instanceof Entity) {
				Entity mEntity = (Entity) jo;
				ToastView.makeText(mActivity, mEntity.getMsg()).show();
			} else if (jo instanceof BasePageModel) {
				try {
					@SuppressWarnings("unchecked")
					BasePageModel<ShopCarModel> mBasePageModel = (BasePageModel<ShopCarModel>) jo;
					// Handled the same way as the shop branch, with goods items instead of shops.
					allPage = mBasePageModel.getAllPages();
					if (allPage == 1)
						mListView.setPullLoadEnable(false);
					else
						mListView.setPullLoadEnable(true);
					List<ShopCarModel> list = mBasePageModel.getResults();
					if (page == 1) {
						mGoods.clear();
						if (ToolsKit.isEmpty(list))
							mNullView.setVisibility(View.VISIBLE);
						else
							mNullView.setVisibility(View.GONE);
					}
					if (!ToolsKit.isEmpty(list)) {
						mGoods.addAll(list);
						mGoodsAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					throw new ChannelProgramException(getActivity(), e);
				}
			}
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Example: with allPage 3 and page 1, page becomes 2 and the same keyword is re-sent in
		// the current mode; at page 3 the list shows its end state instead.
		if (page < allPage) {
			page++;
			if (mActivity.getShopId() == 0) {
				searchShop(key);
			} else {
				searchGoods(key);
			}
		} else {
			mListView.showLoadEnd();
		}
	}

	/**
	 * @param v
	 *            注册点击按钮
	 */
	@OnClick({ R.id.gotocart })
	public void viewClick(View v) {
		switch (v.getId()) {
		case R.id.gotocart:
			CollectUtil c = new CollectUtil();
			c.collect();
			
			// The activity's own intent is reused and only its target class changes, so its
			// extras, including shopId, reach ShopCarActivity.
			mActivity.getShopApplication().setShopIntent(true);
			Intent intent = mActivity.getIntent();
			intent.setClass(mActivity, ShopCarActivity.class);
			mActivity.startActivity(intent);
			break;
		default:
			break;
		}
	}

	/**
	 * @param num
	 *            购物车商品数量，超过99显示为99+
	 */
	public void setShopCarNum(int num) {
		// The count is padded with spaces, e.g. 5 becomes " 5 " and 150 becomes " 99+ ".
		String string = " " + num + " ";
		if (num > 99) {
			string = " 99+ ";
		}
		mShopCarTextView.setVisibility(View.VISIBLE);
		mShopCarTextView.setText(string);
	}

	/**
	 * @param price
	 *            设置总价格
	 */
	public void setTotalPrice(float price) {
		// The price gets two decimals after the currency string, e.g. 12.5 gives "12.50";
		// String.format uses the default locale, so the decimal separator follows it.
		mTotalPrice.setText(getResources().getString(R.string.money) + String.format("%.2f", price));
	}

	/**
	 * 回调接口 父类
	 */
	@Override
	public void onActivityCallBack(Object obj) {
		super.onActivityCallBack(obj);
		// The callback value must be an Integer cart count; null fails on unboxing and any other
		// type fails the cast.
		int shopCarNum = (Integer) obj;
		setShopCarNum(shopCarNum);
	}

	// 点击加入购物车时，播放飞入购物车的动画
	GoodsAdapter.HolderClickListener mHolderListener = new GoodsAdapter.HolderClickListener() {

		@Override
		public void onHolderClick(Drawable drawable, int[] start_location) {
			int[] end_location = new int[2];
			// The animation ends at the cart button's window coordinates and starts where the
			// clicked item image was.
			mCarImg.getLocationInWindow(end_location);
			anim.doAnim(drawable, start_location, end_location);
		}
	};

}
