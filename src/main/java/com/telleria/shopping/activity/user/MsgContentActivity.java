/*
 * Lists public messages page by page in an XListView, using UserProtocol requests whose replies
 * all come back through OnMessageResponse. Pull-to-refresh, returning from an order detail, and a
 * successful delete all reset page to 1 and reload. Load-more steps page up to sumPage, which each
 * list reply sets. A tap opens the order detail when the message has an order id and always sends
 * a read request. A long press asks for confirmation before deleting.
 */
package com.telleria.shopping.activity.user;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivitySupport;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.order.OrderDtailActivity;
import com.telleria.shopping.adapter.user.MsgContentAdapter;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.weiget.dialog.BaseDialog;
import com.telleria.shopping.library.xlistview.lib.XListView;
import com.telleria.shopping.model.BasePageModel;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.MsgModel;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.UserProtocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class MsgContentActivity extends ActivitySupport implements
		BusinessResponse, XListView.IXListViewListener {

	@ViewInject(R.id.msg_content_list)
	private XListView mMsgList;
	@ViewInject(R.id.bar_left_text_layout_title)
	HandyTextView mTitle;
	@ViewInject(R.id.view_null)
	private View mNull;
	@ViewInject(R.id.view_loading)
	private View mLoading;
	
	private MsgContentAdapter mAdapter;
	/**
	 * The same list object is handed to the adapter, so clear and addAll followed by
	 * notifyDataSetChanged update the rows.
	 */
	private List<MsgModel> mEntity = new ArrayList<MsgModel>();

	private UserProtocol mUserProtocol;
	/**
	 * Stays 0 here and is sent with every message request.
	 */
	private int shopId = 0;
	/**
	 * 1-based; OnMessageResponse replaces the rows when this is 1 and appends them otherwise.
	 */
	private int page = 1;
	private int sumPage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg_content);
		ViewUtils.inject(this);
		initWidget();
		initData();
		BindListener();
	}

	@SuppressLint("ResourceAsColor")
	@Override
	public void initWidget() {
		super.initWidget();

	}

	@Override
	public void initData() {
		super.initData();
		mTitle.setText(getString(R.string.persion_red_message));
		mUserProtocol = new UserProtocol(this);
		mUserProtocol.addResponseListener(this);
		mAdapter = new MsgContentAdapter(context, mEntity);
		mMsgList.setAdapter(mAdapter);
		// Load-more stays off until a reply reports the page count.
		mMsgList.setPullLoadEnable(false);
		mUserProtocol.requestMsg(getLoginConfig(), shopId, page);
	}

	private void BindListener() {
		mMsgList.setXListViewListener(this);
		mMsgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The click position is reduced by one to index mEntity, so the row at position 1
				// is element 0.
				if (mEntity.get(position - 1).getOrderId() != null) {
					Intent intent = new Intent(MsgContentActivity.this,
							OrderDtailActivity.class);
					intent.putExtra("orderId",
							mEntity.get(position - 1).getOrderId());
					// Request code 1; onActivityResult reloads page 1 whatever the codes or the
					// data are.
					startActivityForResult(intent, 1);
				}
				// Sent for every tapped row, with or without an order id.
				mUserProtocol.requestMsgRead(mEntity.get(position - 1)
						.getMessageId());
			}

		});

		mMsgList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					final int position, long id) {
				Resources mResources = getResources();
				String title = mResources.getString(R.string.account_cancel_hint);
				String message = mResources.getString(R.string.msg_delete_hint);
				String ok = mResources.getString(R.string.ok);
				String cancel = mResources.getString(R.string.cancel);
				BaseDialog mBaseDialog = BaseDialog.getDialog(
						MsgContentActivity.this.getContext(), title, message, ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The loading view shown here is dismissed in the delete branch of
								// OnMessageResponse.
								showLoading();
								mUserProtocol.requestMsgDelete(mEntity.get(
										position - 1).getMessageId());
								dialog.dismiss();
							}
						}, cancel, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						});
				mBaseDialog.show();
				return true;
			}

		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		page = 1;
		mUserProtocol.requestMsg(getLoginConfig(), shopId, page);
	}

	@OnClick(R.id.bar_left_back)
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
		page = 1;
		mUserProtocol.requestMsg(getLoginConfig(), shopId, page);
	}

	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status)
			throws JSONException {
		try {
			// The list reply hides the loading view and ends the refresh animation before it looks
			// at the payload.
			if (url.endsWith("user/getPublicMessageDetial")) {
				mLoading.setVisibility(View.GONE);
				mMsgList.stopRefresh();
				if (jo == null) {
					msg(getString(R.string.rquest_data_exception));
				} else if (jo instanceof Entity) {
					Entity mEntity = (Entity) jo;
					msg(mEntity.getMsg());
				} else if (jo instanceof BasePageModel) {
					BasePageModel<MsgModel> mShopConfig = (BasePageModel<MsgModel>) jo;
					sumPage = mShopConfig.getAllPages();
					// Only exactly one page disables load-more. A sumPage of 0 enables it, but
					// onLoadMore then finds page 1 is not below 0 and shows the load end.
					if (sumPage == 1) {
						mMsgList.setPullLoadEnable(false);
					} else {
						mMsgList.setPullLoadEnable(true);
					}
					List<MsgModel> list = mShopConfig.getResults();
					// Page 1 replaces the rows and toggles the empty view. For example, page 2 of
					// 3 skips this step and its results are appended after page 1.
					if (page == 1) {
						mEntity.clear();
						if (ToolsKit.isEmpty(list)) {
							mNull.setVisibility(View.VISIBLE);
						} else {
							mNull.setVisibility(View.GONE);
						}
					}

					if (list != null) {
						mEntity.addAll(mShopConfig.getResults());
					}
					mAdapter.notifyDataSetChanged();
				}
			} else if (url.endsWith("user/deletePublicMessageById")) {
				dismissLoading();
				if (jo == null) {
					msg(getString(R.string.rquest_data_exception));
				} else if (jo instanceof Entity) {
					Entity mEntity = (Entity) jo;
					msg(mEntity.getMsg());
					// Only a success value of 1 reloads from page 1; other values just show the
					// message.
					if(mEntity.getSuccess()==1){
						page=1;
						mUserProtocol.requestMsg(getLoginConfig(), shopId, page);
					}
				}
			}

		} catch (Exception e) {
			// Any failure in handling, including a cast, is rethrown wrapped in
			// ChannelProgramException. Replies for other urls get no handling here.
			throw new ChannelProgramException(this, e);

		}
	}

	@Override
	public void onLoadMore() {
		// With page 2 and sumPage 3, this requests page 3; the next call shows the load end
		// instead.
		if (page < sumPage) {
			page++;
			mUserProtocol.requestMsg(getLoginConfig(), shopId, page);
		} else {
			mMsgList.showLoadEnd();
		}

	}

}
