/*
 * Shows a paged list of shops near the newest saved location, with type and sort popups and
 * pull-to-refresh. initData loads the location, hands mEntity to the adapter and requests page 1.
 * ShopsProtocol later calls OnMessageResponse, which records the page count and either replaces or
 * appends rows. page and sumPage are shared by the refresh, load-more and response paths. Refresh
 * and filter changes return to page 1, and load-more steps forward only while page is below
 * sumPage.
 */
package com.telleria.shopping.activity.shop;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivitySupport;
import com.telleria.shopping.R;
import com.telleria.shopping.adapter.shop.TabHomeShopAdapter;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.superlist.lib.OnMoreListener;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.xlistview.lib.XListView;
import com.telleria.shopping.model.BasePageModel;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.LocationModel;
import com.telleria.shopping.model.ShopModel;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.ShopsProtocol;
import com.telleria.shopping.util.CollectUtil;
import com.telleria.shopping.util.SQLiteDataBaseHelper;
import com.telleria.shopping.widget.shop.PopupWindowShopSort;
import com.telleria.shopping.widget.shop.PopupWindowShopType;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * tab下热门商家列表Activity
 */
public class ShopsActivity extends ActivitySupport implements BusinessResponse, OnMoreListener, XListView.IXListViewListener {


	private TabHomeShopAdapter mAdapter;
	/**
	 * Passed to the adapter in initData. It is cleared and appended in place, never replaced, and
	 * each change is followed by notifyDataSetChanged.
	 */
	private List<ShopModel> mEntity = new ArrayList<ShopModel>();
	private ShopsProtocol mShopsProtocol;
	/**
	 * This is the 1-based page of the latest request. sumPage is the page count from the latest
	 * list response and stays 0 until one arrives, so load-more requests nothing before then.
	 */
	private int page = 1;
	private int sumPage;
	private int areaId ;
	public int type = 1;
	public int baseType;
	LocationModel location;
	PopupWindowShopSort mPopSort;
	PopupWindowShopType mPopType;
	private String key = "";
	// 加载中
	@ViewInject(R.id.view_loading)
	private View mLoadView;
	// 搜索为空		
	@ViewInject(R.id.view_null)
	private View mNullView;
	
	@ViewInject(R.id.bar_left_text_layout_title)
	HandyTextView mTitle;

	@ViewInject(R.id.group_list)
	private XListView mListView;

	@ViewInject(R.id.shops_type)
	public TextView mTypeView;
	@ViewInject(R.id.shops_sort)
	public TextView mSortView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shops);
		ViewUtils.inject(this);
		initWidget();
		initData();
		bindListener();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void initWidget() {
		super.initWidget();	
		mPopSort = new PopupWindowShopSort(this);
		mPopType = new PopupWindowShopType(this);
	}

	@Override
	public void initData() {
		super.initData();
		areaId = getAreaId();
		mTitle.setText(getResources().getString(R.string.shops));
        mShopsProtocol = new ShopsProtocol(this);
		mShopsProtocol.addResponseListener(this);
		mAdapter = new TabHomeShopAdapter(this, mEntity);
		mListView.setAdapter(mAdapter);
		// The location has to be loaded before requestShops, because requestShops reads its
		// coordinates.
		refreshLocation();
		mLoadView.setVisibility(View.VISIBLE);
		requestShops(type,page,key,baseType);
	}

	private void bindListener() {
		mListView.setXListViewListener(this);
	}
	
	@OnClick({ R.id.bar_left_back, R.id.shops_type, R.id.shops_sort })
	public void viewClick(View v) {
		switch (v.getId()) {
		case R.id.bar_left_back:
			onBackPressed();
			break;
		case R.id.shops_type:
			new CollectUtil().collect();
			mPopType.showAsDropDown(mTypeView);;
			break;
		case R.id.shops_sort:
			new CollectUtil().collect();
			mPopSort.showAsDropDown(mSortView);
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		new CollectUtil().collect();
		// Refresh restarts from page 1, so the response handler clears the list before adding the
		// new rows.
		page = 1;
		requestShops(type,page,key,baseType);
	}
	@Override
	public void onMoreAsked(int numberOfItems, int numberBeforeMore,
			int currentItemPos) {
		new CollectUtil().collect();
		// A request is made only while more pages exist. For example, with sumPage 3, successive
		// calls move page from 1 to 2 to 3 and then stop.
		if (page < sumPage) {
			page++;
			requestShops(type,page,key,baseType);
		}
	}

	public void refreshLocation()
	{
		SQLiteDataBaseHelper<LocationModel> dbase = (SQLiteDataBaseHelper<LocationModel>) SQLiteDataBaseHelper.getInstance(this);
		// Takes the newest stored location by date (descending, limit 1). get(0) needs at least
		// one saved row and throws on an empty result.
		location = (LocationModel) dbase
				.findAll(Selector.from(LocationModel.class).orderBy("date", true).limit(1)).get(0);
	}
	public void requestShops(int type,int page,String key,int baseType){
		// The same latitude and longitude are sent in both coordinate pairs, together with the
		// city id from the base class.
		mShopsProtocol.requestShopsAll(location.getLatitude(), location.getLongitude(), location.getLatitude(),location.getLongitude(),type,page,key,baseType,this.getCityId());
	}
	public void requestShopsFromSort(int type){
		// A new sort or type starts again at page 1, so its response replaces the list instead of
		// appending to it.
		page = 1;
		mLoadView.setVisibility(View.VISIBLE);
		requestShops(type,1,key,baseType);
	}
	public void requestShopsFromType(int baseType){
		page = 1;
		mLoadView.setVisibility(View.VISIBLE);
		requestShops(type,1,key,baseType);
	}
	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status) throws JSONException {
		try{
		// Only responses from the shop list endpoint are handled, and any other url is ignored.
		if (url.endsWith("shop/shopListAll")) {
			mLoadView.setVisibility(View.GONE);
			mListView.stopRefresh();
			// A null result shows a generic error and leaves the current rows as they are.
			if (jo == null) {
				msg(getString(R.string.rquest_data_exception));
			} else if (jo instanceof Entity) {
				Entity mEntity = (Entity) jo;
				// An Entity carries a server message instead of page data, so only that message is
				// shown.
				msg(mEntity.getMsg());
			} else if (jo instanceof BasePageModel) {
				@SuppressWarnings("unchecked")
				BasePageModel<ShopModel> mShopConfig = (BasePageModel<ShopModel>) jo;
				sumPage = mShopConfig.getAllPages();
				// Load-more is offered only when the response reports more than one page.
				if (sumPage == 1) {
					this.mListView.setPullLoadEnable(false);
				} else {
					this.mListView.setPullLoadEnable(true);
				}
				List<ShopModel> mList = mShopConfig.getResults();
				// On page 1 the old rows are dropped, and the empty view shows only if this page
				// had no results. Later pages just append.
				if (page == 1) {
					this.mEntity.clear();
					if (ToolsKit.isEmpty(mList)) {
						mNullView.setVisibility(View.VISIBLE);
					} else {
						mNullView.setVisibility(View.GONE);
					}
				}
				if (!ToolsKit.isEmpty(mList)) {
					this.mEntity.addAll(mList);
					this.mAdapter.notifyDataSetChanged();
				}
			}
		}
		}catch(Exception e){
			// Any exception during handling is rethrown wrapped in ChannelProgramException with
			// this activity.
			throw new ChannelProgramException(this, e);
		}
	}

	@Override
	public void onLoadMore() {
		// Uses the same paging rule as onMoreAsked. When the last page is already loaded, the list
		// shows its end marker instead of requesting.
		if (page < sumPage) {
			page++;
			requestShops(type,page,key,baseType);
		} else {
			mListView.showLoadEnd();
		}
	}

}
