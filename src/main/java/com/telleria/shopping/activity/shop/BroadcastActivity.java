/*
 * Shows a shop's notices: a list header with the shop's image and name taken from the intent
 * extras, then a paged list filled by ShopsProtocol.requestNotice. initData builds the adapter
 * over the shared mEntity list and asks for page 1. Pull-to-refresh resets to page 1, and loading
 * more asks for the next page while page is below sumPage. Every response goes through
 * OnMessageResponse, which updates sumPage, replaces the rows for page 1 or appends them
 * otherwise, and notifies the adapter.
 */
package com.telleria.shopping.activity.shop;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivitySupport;
import com.telleria.shopping.Constant;
import com.telleria.shopping.R;
import com.telleria.shopping.adapter.shop.BroadcastAdapter;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.superlist.lib.OnMoreListener;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.xlistview.lib.XListView;
import com.telleria.shopping.model.BasePageModel;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.NoticeModel;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.ShopsProtocol;
import com.telleria.shopping.util.CollectUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class BroadcastActivity extends ActivitySupport implements
		BusinessResponse, OnMoreListener, XListView.IXListViewListener {

	@ViewInject(R.id.bar_left_text_layout_title)
	HandyTextView mTitle;
	@ViewInject(R.id.broadcast_list)
	XListView mListView;
	@ViewInject(R.id.view_load)
	View mLoadView;
	ImageView mImageView;
	HandyTextView mTextView;

	/**
	 * Total page count from the last paged response; it stays 0 until the first one arrives, so
	 * load-more does nothing before then.
	 */
	private int sumPage;
	/**
	 * 1-based page of the latest request; OnMessageResponse reads it to decide between clearing
	 * and appending.
	 */
	private int page = 1;
	private int mShopId;
	private String mImg;
	private String mShopName;

	BroadcastAdapter mAdapter;
	private List<NoticeModel> mEntity;

	private ShopsProtocol mShopsProtocol;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_broadcast);
		// Must run before initWidget and initData because both dereference the injected views.
		ViewUtils.inject(this);
		initWidget();
		initData();
		binfListener();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void initWidget() {
		super.initWidget();

		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated against mListView without attaching, so the header gets list layout params;
		// addHeaderView then places it above every notice row.
		View headerView = inflater.inflate(R.layout.item_broadcast_header,
				mListView, false);
		mImageView = (ImageView) headerView.findViewById(R.id.broadcast_shop_img);
		mTextView = (HandyTextView) headerView.findViewById(R.id.broadcast_shopname);
		mListView.addHeaderView(headerView);
	}

	@Override
	public void initData() {
		super.initData();
		// A missing extra becomes 0, and that id is still sent in the request.
		mShopId = getIntent().getIntExtra("shopId", 0);
		mImg = getIntent().getStringExtra("img");
		mShopName = getIntent().getStringExtra("shopName");
		mTitle.setText(R.string.shop_broadcast);

		BitmapUtils mBitmapUtils = new BitmapUtils(this, Constant.CACHE_DIR_PATH);
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.fail_default);
		mBitmapUtils.configDefaultLoadingImage(R.drawable.fail_default);
		mBitmapUtils.display(mImageView, mImg);
		mTextView.setText(mShopName);

		// The same list instance is handed to the adapter; responses change it in place and
		// notify, so replacing the reference would detach it from the adapter.
		mEntity = new ArrayList<NoticeModel>();
		mAdapter = new BroadcastAdapter(this, mEntity);
		mListView.setAdapter(mAdapter);
		mShopsProtocol = new ShopsProtocol(this);
		// The listener is registered before the first request so its response reaches
		// OnMessageResponse.
		mShopsProtocol.addResponseListener(this);
		mShopsProtocol.requestNotice(mShopId, page);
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
		// Going back to page 1 makes the response handler drop old rows instead of appending.
		page = 1;
		mShopsProtocol.requestNotice(mShopId, page);
	}

	@Override
	public void onMoreAsked(int numberOfItems, int numberBeforeMore,
			int currentItemPos) {
		new CollectUtil().collect();
		// For example, at page 2 of sumPage 3 this requests page 3; at page 3 nothing is sent.
		if (page < sumPage) {
			page++;
			mShopsProtocol.requestNotice(mShopId, page);
		}

	}

	private void binfListener() {
		mListView.setXListViewListener(this);
	}

	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status)
			throws JSONException {
		// The loading view and refresh spinner are cleared for every outcome, errors included.
		mLoadView.setVisibility(View.GONE);
		mListView.stopRefresh();
		if (jo == null) {
			msg(getString(R.string.rquest_data_exception));
			return;
		} else if (jo instanceof Entity) {
			// An error entity: only its message is shown and the list stays as it was.
			Entity mEntity = (Entity) jo;
			msg(mEntity.getMsg());
			return;
		} else if (jo instanceof BasePageModel<?>) {
			try {
				@SuppressWarnings("unchecked")
				BasePageModel<NoticeModel> mEvaConfig = (BasePageModel<NoticeModel>) jo;
				sumPage = mEvaConfig.getAllPages();
				// Only exactly one page turns off pull-to-load; any other count turns it on.
				if (sumPage == 1) {
					mListView.setPullLoadEnable(false);
				} else {
					mListView.setPullLoadEnable(true);
				}
				if (page == 1) {
					mEntity.clear();
				}
				mEntity.addAll(mEvaConfig.getResults());
				mAdapter.notifyDataSetChanged();
			} catch (Exception e) {
				// Any failure while casting or applying the page is rethrown wrapped with this
				// activity.
				throw new ChannelProgramException(this, e);
			}
		}

	}

	@Override
	public void onLoadMore() {
		if (page < sumPage) {
			page++;
			mShopsProtocol.requestNotice(mShopId, page);
		} else {
			// At or past the last page the list shows its end marker instead of requesting.
			mListView.showLoadEnd();
		}
	}
}
