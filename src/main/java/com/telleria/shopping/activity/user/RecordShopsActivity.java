/*
 * Shows a paged list of shops the logged-in user has browsed, fetched through UserProtocol using
 * the stored location. initData loads the location, shows the loading view and requests page 1.
 * Pull-to-refresh goes back to page 1, and reaching the end of the list requests the next page
 * while page is below sumPage. Every reply arrives in OnMessageResponse, which replaces the rows
 * for page 1 or appends them for later pages and then refreshes the adapter. So page, sumPage and
 * mEntity are state shared between the requests and their replies.
 */
package com.telleria.shopping.activity.user;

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
import com.telleria.shopping.adapter.shop.TabHomeShopAdapter;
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
import com.telleria.shopping.model.protocol.UserProtocol;
import com.telleria.shopping.util.CollectUtil;
import com.telleria.shopping.util.SQLiteDataBaseHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/***
 * 浏览的店铺
 */
public class RecordShopsActivity extends ActivitySupport implements
		BusinessResponse, OnMoreListener, SwipeRefreshLayout.OnRefreshListener {

	@ViewInject(R.id.bar_left_text_layout_title)
	HandyTextView mTitle;

	@ViewInject(R.id.view_loading)
	private View mLoadView;

	@ViewInject(R.id.group_list)
	private SuperListview mListView;
	private UserProtocol mUserProtocol;
	/**
	 * Backing list handed to the adapter; it is cleared and refilled in place rather than
	 * replaced, so the adapter keeps working on the same instance.
	 */
	private List<ShopModel> mEntity = new ArrayList<ShopModel>();
	/**
	 * Total page count from the last reply; it stays 0 until one arrives, so onMoreAsked before
	 * then only hides the progress.
	 */
	private int sumPage;
	private int page = 1;
	LocationModel location;
	private TabHomeShopAdapter mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record);
		ViewUtils.inject(this);
		initWidget();
		initData();
		bindListener();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void initWidget() {
		super.initWidget();
		mListView
				.setRefreshingColor(R.color.red, R.color.orange, R.color.red, R.color.orange);// 设置刷新时显示的颜色
	}

	@Override
	public void initData() {
		super.initData();
		mTitle.setText(getResources().getString(R.string.shops));
		mUserProtocol = new UserProtocol(this);
		mUserProtocol.addResponseListener(this);
		mAdapter = new TabHomeShopAdapter(this, mEntity);
		mListView.setAdapter(mAdapter);
		// The location must be loaded before the request, because the call below reads its
		// coordinates.
		refreshLocation();
		mLoadView.setVisibility(View.VISIBLE);
		mUserProtocol.recordShop(getLoginConfig(), location.getLatitude(),
				location.getLongitude(), location.getLatitude(),
				location.getLongitude(), page);
	}

	private void bindListener() {
		mListView.setRefreshListener(this);
		mListView.setOnMoreListener(this);
	}

	@OnClick({ R.id.bar_left_back })
	public void viewClick(View view) {
		switch (view.getId()) {
		case R.id.bar_left_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh() {
		new CollectUtil().collect();
		// Resetting to 1 makes the reply handler clear the old rows before adding the new ones.
		page = 1;
		mUserProtocol.recordShop(getLoginConfig(), location.getLatitude(),
				location.getLongitude(), location.getLatitude(),
				location.getLongitude(), page);
	}

	@Override
	public void onMoreAsked(int numberOfItems, int numberBeforeMore,
			int currentItemPos) {
		new CollectUtil().collect();
		// With sumPage 3, successive calls move page from 1 to 2 to 3; once page is 3, no further
		// request is sent and only the progress is hidden.
		if (page < sumPage) {
			page++;
			mUserProtocol.recordShop(getLoginConfig(), location.getLatitude(),
					location.getLongitude(), location.getLatitude(),
					location.getLongitude(), page);
		} else {
			mListView.hideMoreProgress();
		}
	}

	public void refreshLocation() {
		SQLiteDataBaseHelper<LocationModel> dbase = SQLiteDataBaseHelper
				.getInstance(this);
		// Selects one row ordered by date with the descending flag set; reading element 0 relies
		// on at least one location row being stored.
		this.location = dbase
				.<LocationModel>findAll(
						Selector.from(LocationModel.class)
								.orderBy("date", true).limit(1)).get(0);
	}

	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status)
			throws JSONException {
		try {
			// Only replies to the browse-history call are handled here; replies for other urls are
			// ignored.
			if (url.endsWith("user/getUSerBrowseShopHistory")) {
				mLoadView.setVisibility(View.GONE);
				if (null == jo) {
					msg(getString(R.string.rquest_data_exception));
				} else {
					if (jo instanceof Entity) {
						// An Entity reply only carries a message, which is shown; this local hides
						// the list field only inside this branch.
						Entity mEntity = (Entity) jo;
						msg(mEntity.getMsg());
					} else if (jo instanceof BasePageModel<?>) {
						@SuppressWarnings("unchecked")
						BasePageModel<ShopModel> mShopConfig = (BasePageModel<ShopModel>) jo;
						this.sumPage = mShopConfig.getAllPages();
						// Page 1 comes from the first load or a refresh, so the old rows are
						// dropped; later pages are appended.
						if (page == 1) {
							mEntity.clear();
						}
						List<ShopModel> mList = mShopConfig.getResults();
						this.mEntity.addAll(mList);
						mAdapter.notifyDataSetChanged();
						mListView.hideMoreProgress();
					}
				}
			}
		} catch (Exception e) {
			// Any failure while handling the reply is rethrown wrapped in ChannelProgramException
			// together with this activity.
			throw new ChannelProgramException(this, e);
		}
	}
}
