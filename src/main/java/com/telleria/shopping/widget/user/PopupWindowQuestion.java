/*
 * Offers a popup list of safety questions so the SafeQuestionActivity can fill one of its three
 * question slots, using the same dimmed Dialog pattern: the Dialog's show listener places the
 * popup, and the popup's dismiss closes the Dialog. The question list is requested through
 * UserProtocol during construction. It arrives in OnMessageResponse, which stores it and shows
 * only the questions not already chosen in mActivity.questions. setPostion picks the slot that a
 * click fills; the click writes the chosen model into that slot, refreshes the filtered list and
 * dismisses the popup.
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
import com.telleria.shopping.activity.user.SafeQuestionActivity;
import com.telleria.shopping.adapter.user.SelectAdapter;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.model.BaseModel;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.UserProtocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PopupWindowQuestion extends PopupWindow implements
		BusinessResponse {
	private UserProtocol mUserProtocol;
	private SelectAdapter mAdapter;
	private List<BaseModel> mBaseModels = new ArrayList<BaseModel>();

	private Dialog dialog;
	private SafeQuestionActivity mActivity;
	private int questionPostion;

	public PopupWindowQuestion(SafeQuestionActivity context) {
		super(context);
		// Assigned before init, because init builds UserProtocol and reads resources through
		// mActivity.
		mActivity = context;
		init(context);
	}

	public void setPostion(int postion) {
		this.questionPostion = postion;
	}

	@SuppressLint("InflateParams")
	private void init(Activity context) {
		mUserProtocol = new UserProtocol(mActivity);
		// Registered before initView, which sends the request whose answer must reach
		// OnMessageResponse.
		mUserProtocol.addResponseListener(this);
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
				R.string.squestion_select));
		mAdapter = new SelectAdapter(mActivity, mBaseModels);
		list.setAdapter(mAdapter);
		// At construction mBaseModels is still the empty initial list, so the question request is
		// sent and the adapter is filled later by OnMessageResponse.
		if (mBaseModels.size() == 0) {
			mUserProtocol.requestSafeQuestion();
		} else {
			getNowList(mActivity.questions);
		}
		list.setOnItemClickListener(mListener);
	}
	
	AdapterView.OnItemClickListener mListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// questionPostion has to be a valid index into mActivity.questions, which is written
			// below; only 0, 1 and 2 also set a text field.
			switch (questionPostion) {
			case 0:
				mActivity.mQuestionText1.setText(getNowList(mActivity.questions)
						.get(position).getName());
				break;
			case 1:
				mActivity.mQuestionText2.setText(getNowList(mActivity.questions)
						.get(position).getName());
				break;
			case 2:
				mActivity.mQuestionText3.setText(getNowList(mActivity.questions)
						.get(position).getName());
				break;
			default:
				break;
			}
			// Java evaluates the right-hand list before storing into the slot, so position still
			// matches the rows last flushed into the adapter. With ids 1–5, questions {2, null,
			// null} and slot 1, the rows are 1, 3, 4, 5; position 1 picks id 3, questions becomes
			// {2, 3, null}, and the flush below leaves rows 1, 4, 5.
			mActivity.questions[questionPostion] = getNowList(mActivity.questions)
					.get(position);
			mAdapter.flush(getNowList(mActivity.questions));
			dismiss();

		}
	};
	
	public void show() {
		// Each call builds a new Dialog and replaces the previous reference, and that new Dialog
		// is the one the dismiss listener closes.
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
				PopupWindowQuestion.this.showAtLocation(emptyDialog,
						Gravity.LEFT | Gravity.TOP, 0, 0);
			}
		});
		dialog.show();

	}

	/**
	 * Keeps the models whose id differs from every non-null entry among selected[0..2], so
	 * selected needs at least three elements. For example, ids 1–5 with {2, null, 4} give 1, 3, 5.
	 * An empty mBaseModels gives an empty list.
	 */
	private List<BaseModel> getNowList(BaseModel[] selected) {
		List<BaseModel> nowList = new ArrayList<BaseModel>();
		for (int i = 0; i < mBaseModels.size(); i++) {
			if ((selected[0] == null || mBaseModels.get(i).getId() != selected[0]
					.getId())
					&& (selected[1] == null || mBaseModels.get(i).getId() != selected[1]
							.getId())
					&& (selected[2] == null || mBaseModels.get(i).getId() != selected[2]
							.getId())) {
				nowList.add(mBaseModels.get(i));
			}
		}
		return nowList;
	}

	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status)
			throws JSONException {
		// Only the safety question response is handled. A null result shows the generic request
		// error, an Entity shows its server message, and an ArrayList becomes the new question
		// list.
		if (url.endsWith("user/getUserQuerstion")) {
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
					// Reassigning the field does not change the list object given to SelectAdapter
					// in initView. Calling flush is what puts the new rows, minus questions
					// already chosen, into the adapter.
					mBaseModels = (List<BaseModel>) jo;
					mAdapter.flush(getNowList(mActivity.questions));
				} catch (Exception e) {
					throw new ChannelProgramException(mActivity, e);
				}
			}
		}
	}

}
