/*
 * Lets a RefundActivity pick a refund reason from a popup list that is requested through
 * SysProtocol while the popup is constructed. The reply reaches OnMessageResponse, which replaces
 * mBaseModels and refreshes the adapter. A click passes the chosen reason's name to setTitleRefund
 * and dismisses the popup. show() uses the same dimmed Dialog whose show listener places the
 * popup, and the popup's dismiss closes that Dialog.
 */
package com.telleria.shopping.widget.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telleria.shopping.R;
import com.telleria.shopping.activity.order.RefundActivity;
import com.telleria.shopping.adapter.user.SelectAdapter;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.model.BaseModel;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.SysProtocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PopupWindowRefund extends PopupWindow implements BusinessResponse {
	private SelectAdapter mAdapter;
	private List<BaseModel> mBaseModels = new ArrayList<BaseModel>();

	private Dialog dialog;
	private RefundActivity mActivity;
	private int questionPostion;
	private SysProtocol mSysProtocol;

	public PopupWindowRefund(RefundActivity context) {
		super(context);
		mActivity = context;
		// Built and registered before init, because initView sends the refund reason request and
		// the reply must reach this listener.
		mSysProtocol = new SysProtocol(mActivity);
		mSysProtocol.addResponseListener(this);
		init(context);
	}

	public void setPostion(int postion) {
		this.questionPostion = postion;
	}

	@SuppressLint("InflateParams")
	private void init(Activity context) {
		View conentView = LayoutInflater.from(context).inflate(
				R.layout.view_selects, null);
		initView(conentView);
		// 设置SelectPicPopupWindow的View
		this.setContentView(conentView);
		// 设置SelectPicPopupWindow弹出窗体的宽
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		// 设置SelectPicPopupWindow弹出窗体的高
		this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPicPopupWindow弹出窗体可点击
		this.setOutsideTouchable(true);
		// 设置SelectPicPopupWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.AnimationSlide);
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable();
		// 设置SelectPicPopupWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 刷新状态
		this.update();
		setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// dialog stays null until show() runs. A Dialog that was created but never shown
				// is still dismissed here.
				if (dialog != null) {
					dialog.dismiss();
				}
			}
		});
	}

	private void initView(View view) {
		HandyTextView title = (HandyTextView) (view.findViewById(R.id.title));
		ListView list = (ListView) (view.findViewById(R.id.list));
		title.setText(mActivity.getResources().getString(
				R.string.refund_reason_select));
		mAdapter = new SelectAdapter(mActivity, mBaseModels);
		list.setAdapter(mAdapter);
		mSysProtocol.requestOrderRefundQuestion();
		list.setOnItemClickListener(mListener);
	}
	
	AdapterView.OnItemClickListener mListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {

			// The row is read back from the adapter, so it is whichever model the last flush
			// placed at that position.
			BaseModel mBaseModel = (BaseModel) parent.getItemAtPosition(position);
			mActivity.setTitleRefund(mBaseModel.getName());
			dismiss();

		}
	};
	
	public void show() {
		dialog = new Dialog(mActivity,
				android.R.style.Theme_Translucent_NoTitleBar);
		final View emptyDialog = LayoutInflater.from(mActivity).inflate(
				R.layout.empty, null);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.5f;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setContentView(emptyDialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialog) {
				PopupWindowRefund.this.showAtLocation(emptyDialog,
						Gravity.LEFT | Gravity.TOP, 0, 0);
			}
		});
		// The popup only appears through the Dialog's show listener, so when
		// ToolsKit.isEmpty(mBaseModels) holds, nothing is shown. Until the reply has been stored,
		// mBaseModels is still the empty initial list, so calling show() earlier creates a Dialog
		// that never opens.
		if(!ToolsKit.isEmpty(mBaseModels)){
			dialog.show();
		}
	}

	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status)
			throws JSONException {
		// Only the refund reason response is handled. A null result shows the generic request
		// error, an Entity shows its server message, and an ArrayList replaces the reason list.
		if (url.endsWith("sys/getBaseMessage")) {
			// 如果请求失败
			if (jo == null) {
				mActivity.msg(mActivity
						.getString(R.string.rquest_data_exception));
				return;
			}
			// 如果提示消息
			if (jo instanceof Entity) {
				Entity mEntity = (Entity) jo;
				mActivity.msg(mEntity.getMsg());

			} else if (jo instanceof ArrayList<?>) {
				try {
					// The adapter still holds the list object passed in initView, so flush is
					// needed for the new reasons to appear.
					mBaseModels = (List<BaseModel>) jo;
					mAdapter.flush(mBaseModels);
				} catch (Exception e) {
					throw new ChannelProgramException(mActivity, e);
				}
			}
		}
	}

}
