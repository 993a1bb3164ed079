/*
 * Lists recommended shops near the most recent stored location, page by page, through
 * ShopsProtocol.requestRecommendShop. refreshLocation loads the newest LocationModel from SQLite.
 * Its latitude and longitude go into every request along with the page, the literal 2, areaId and
 * getCityId(). OnMessageResponse handles only responses for "shop/getShopSpecial"; it updates
 * sumPage, clears the shared list on page 1 or appends to it, and notifies the adapter.
 */
package com.telleria.shopping.activity.shop;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivitySupport;
import com.telleria.shopping.R;
import com.telleria.shopping.adapter.shop.HotShopAdapter;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.superlist.lib.OnMoreListener;
import com.telleria.shopping.library.superlist.lib.SuperListview;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.model.BasePageModel;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.LocationModel;
import com.telleria.shopping.model.ShopModel;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.ShopsProtocol;
import com.telleria.shopping.util.CollectUtil;
import com.telleria.shopping.util.SQLiteDataBaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class HotShopsActivity extends ActivitySupport implements
		BusinessResponse, OnMoreListener, SwipeRefreshLayout.OnRefreshListener {
	@ViewInject(R.id.shops_list)
	private SuperListview mListView;
	@ViewInject(R.id.view_loading)
	private View mLoadView;
	private HotShopAdapter mAdapter;
	private ShopsProtocol mShopsProtocol;
	LocationModel location;
	@ViewInject(R.id.bar_left_text_layout_title)
	HandyTextView mTitle;
	
	private int sumPage;
	/**
	 * Never changed in this class; the same value goes with every request.
	 */
	private int areaId = 296;
	/**
	 * Created at declaration and shared with the adapter; responses change it in place.
	 */
	private List<ShopModel> mEntity = new ArrayList<ShopModel>();
	private int page = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hot_shop);
		ViewUtils.inject(this);
		initWidget();
		initData();
		bindListener();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void initWidget() {
		super.initWidget();
		mListView.setRefreshingColor(R.color.red, R.color.orange, R.color.red,
				R.color.orange);
	}

	@Override
	public void initData() {
		super.initData();
		mTitle.setText(getResources().getString(R.string.hotshop));

		mShopsProtocol = new ShopsProtocol(this);
		mShopsProtocol.addResponseListener(this);

		mAdapter = new HotShopAdapter(this, mEntity);
		mListView.setAdapter(mAdapter);
		// Must come before the request because the request reads location's coordinates.
		refreshLocation();
		// The loading view is shown only for this first request; refresh and load-more rely on the
		// list's own indicators.
		mLoadView.setVisibility(View.VISIBLE);
		mShopsProtocol.requestRecommendShop(location.getLatitude(),
				location.getLongitude(), page, 2, areaId, getCityId());
	}

	private void bindListener() {
		mListView.setRefreshListener(this);
		mListView.setOnMoreListener(this);
	}

	@OnClick(R.id.bar_left_back)
	public void viewClick(View view) {
		switch (view.getId()) {
		case R.id.bar_left_back: {
			onBackPressed();
			break;
		}
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		new CollectUtil().collect();
		// Page 1 makes the response handler clear old shops before adding the new ones.
		page = 1;
		mShopsProtocol.requestRecommendShop(location.getLatitude(),
				location.getLongitude(), page, 2, areaId, getCityId());
	}

	@Override
	public void onMoreAsked(int numberOfItems, int numberBeforeMore,
			int currentItemPos) {
		new CollectUtil().collect();
		// For example, with sumPage 4 and page 4 no request is sent and the more-progress
		// indicator is hidden.
		if (page < sumPage) {
			page++;
			mShopsProtocol.requestRecommendShop(location.getLatitude(),
					location.getLongitude(), page, 2, areaId, getCityId());
		} else {
			mListView.hideMoreProgress();
		}
	}

	@SuppressWarnings("unchecked")
	public void refreshLocation() {
		// The shared helper instance is cast to the LocationModel type for the query.
		SQLiteDataBaseHelper<LocationModel> dbase = (SQLiteDataBaseHelper<LocationModel>) SQLiteDataBaseHelper
				.getInstance(this);
		// 执行数据查询操作，取最新的一条定位记录
		location = (LocationModel) dbase
				.findAll(
						Selector.from(LocationModel.class).orderBy("date", true)
								.limit(1)).get(0);
	}

	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status)
			throws JSONException {
		try {
			// Responses for any other URL are ignored, and the loading view stays as it is for
			// them.
			if (url.endsWith("shop/getShopSpecial")) {
				mLoadView.setVisibility(View.GONE);
				if (jo == null) {
					msg(getString(R.string.rquest_data_exception));
					return;
				} else if (jo instanceof Entity) {
					// An error entity: its message is shown and the list is left unchanged.
					Entity mEntity = (Entity) jo;
					msg(mEntity.getMsg());
					return;
				} else if (jo instanceof BasePageModel<?>) {
					@SuppressWarnings("unchecked")
					BasePageModel<ShopModel> mShopConfig = (BasePageModel<ShopModel>) jo;
					sumPage = mShopConfig.getAllPages();
					if (page == 1) {
						mEntity.clear();
					}
					List<ShopModel> mList = mShopConfig.getResults();
					mEntity.addAll(mList);
					mAdapter.notifyDataSetChanged();
					// Stops the load-more indicator once the new page has been added.
					mListView.hideMoreProgress();
				}
			}
		} catch (Exception e) {
			// Any exception while handling the response is rethrown wrapped with this activity.
			throw new ChannelProgramException(this, e);
		}
	}
}
