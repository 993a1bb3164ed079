/*
 * Shows the user's lottery history as a paged list. initData requests page 1. Each reply that is a
 * BasePageModel stores the total page count and appends its results, clearing the list first when
 * page is 1. Pull-to-refresh resets page to 1. Load-more moves to the next page while page is
 * below sumPage. Because page changes before each request, the reply handler can tell whether to
 * replace or append. Tapping a row opens WebActivity on a history page for that row's lottery.
 */
package com.telleria.shopping.activity.user;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivitySupport;
import com.telleria.shopping.ProtocolUrl;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.sys.WebActivity;
import com.telleria.shopping.adapter.user.LuckyListAdapter;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.superlist.lib.OnMoreListener;
import com.telleria.shopping.library.superlist.lib.SuperListview;
import com.telleria.shopping.library.utils.ToolsSecret;
import com.telleria.shopping.model.BasePageModel;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.LuckyRecordModel;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.SysProtocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 摇摇有好礼历史记录
 * 
 */
public class LuckyRecordActivity extends ActivitySupport implements
		BusinessResponse, OnMoreListener, SwipeRefreshLayout.OnRefreshListener {

	@ViewInject(R.id.record_list)
	private SuperListview mSuperListview;
	private LuckyListAdapter mAdapter;
	private SysProtocol mSysProtocol;
	/**
	 * The 1-based number of the page most recently requested.
	 */
	private int page = 1;
	/**
	 * Stays 0 until the first page reply, so an earlier load-more only hides its progress, because
	 * 1 < 0 is false.
	 */
	private int sumPage;
	/**
	 * The adapter holds this same list, so the reply handler changes it in place and then notifies
	 * the adapter.
	 */
	private List<LuckyRecordModel> mEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lucky_record_list);
		ViewUtils.inject(this);
		initWidget();
		initData();
		// Runs after initData, so the listeners attach to a list view that already has its
		// adapter.
		binfListener();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void initWidget() {
		super.initWidget();
		mSuperListview.setRefreshingColor(R.color.red, R.color.orange,
				R.color.red, R.color.orange);
	}

	@Override
	public void initData() {
		super.initData();
		mSysProtocol = new SysProtocol(this);
		mSysProtocol.addResponseListener(this);
		mEntity = new ArrayList<LuckyRecordModel>();
		mAdapter = new LuckyListAdapter(this, mEntity);
		mSuperListview.setAdapter(mAdapter);
		mSysProtocol.luckyRecord(getLoginConfig(), page);
	}

	private void binfListener() {
		mSuperListview.setRefreshListener(this);
		mSuperListview.setOnMoreListener(this);
		mSuperListview.setOnItemClickListener(mListener);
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
	public void OnMessageResponse(String url, Object jo, AjaxStatus status)
			throws JSONException {
		if (url.endsWith("user/getUserLogLottery")) {
			if (jo != null) {
				if (jo instanceof Entity) {
					Entity mEntity = (Entity) jo;
					msg(mEntity.getMsg());
				} else if (jo instanceof BasePageModel) {
					BasePageModel<LuckyRecordModel> mLucky = (BasePageModel<LuckyRecordModel>) jo;
					sumPage = mLucky.getAllPages();
					List<LuckyRecordModel> list = mLucky.getResults();
					if (list != null) {
						// A refresh replaces the list instead of appending. For example, with
						// three pages loaded, a refresh sets page to 1, and the reply clears the
						// list before adding page 1 again.
						if (page == 1) {
							mEntity.clear();
						}
						mEntity.addAll(list);
						mAdapter.notifyDataSetChanged();
						// The more-progress indicator is hidden only when the reply has a results
						// list. A null list leaves it showing.
						mSuperListview.hideMoreProgress();
					}
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		// The reply handler sees page 1 and clears the earlier rows.
		page = 1;
		mSysProtocol.luckyRecord(getLoginConfig(), page);
	}

	AdapterView.OnItemClickListener mListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(LuckyRecordActivity.this,
					WebActivity.class);
			try {
				// Builds ROOT_WEB_URL + "/phone/lottery/lottery_history.jsp?lotteryId=" + the
				// encoded lottery id of the tapped row. If encoding throws, the exception is
				// printed and the page still opens without a url extra.
				intent.putExtra("url",
						new StringBuilder(String.valueOf(ProtocolUrl.ROOT_WEB_URL))
								.append("/")
								.append("phone/lottery/lottery_history.jsp?")
								.append("lotteryId=")
								.append(ToolsSecret.encode("" + mEntity.get(position)
										.getLotteryId())).toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			intent.putExtra("title", getResources().getString(
					R.string.lucky_record));
			startActivity(intent);
		}
	};

	@Override
	public void onMoreAsked(int numberOfItems, int numberBeforeMore,
			int currentItemPos) {
		// For example, with sumPage 3, page 2 moves to 3 and requests it, while page 3 only hides
		// the progress.
		if (page < sumPage) {
			page++;
			mSysProtocol.luckyRecord(getLoginConfig(), page);
		} else {
			mSuperListview.hideMoreProgress();
		}
	}
}
