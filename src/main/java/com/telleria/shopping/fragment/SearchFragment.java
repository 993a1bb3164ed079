/*
 * Shows the search page's tag lists: the search history, taken from the hosting SearchActivity,
 * and hot tags requested from the server. onCreateView injects the views and runs initData, which
 * fills the history list, toggles the empty-history hint and sends the hot-tag request; the reply
 * arrives in OnMessageResponse. Tapping a history row or a hot-tag button passes the tag text to
 * the activity's getsearchResult. The clear button asks for confirmation before removing the
 * history from the database and from the screen.
 */
package com.telleria.shopping.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.SearchActivity;
import com.telleria.shopping.adapter.SearchAdapter;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.weiget.FlowLayout;
import com.telleria.shopping.library.weiget.NoScrollListView;
import com.telleria.shopping.library.weiget.dialog.BaseDialog;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.SearchTagModel;
import com.telleria.shopping.model.protocol.SysProtocol;
import com.telleria.shopping.util.SQLiteDataBaseHelper;

import java.util.List;

import org.json.JSONException;

/**
 * 搜索标签页
 */
public class SearchFragment extends FragmentSupport {

	/**
	 * Host activity, set in onAttach or else in initData; the callbacks here dereference it
	 * without a null check.
	 */
	private SearchActivity mActivity;
	
	@ViewInject(R.id.search_tag_history_list)
	private NoScrollListView mHistoryTagView;
	
	@ViewInject(R.id.search_tag_hot)
	private FlowLayout mHotTagView;
	
	@ViewInject(R.id.search_clean_his)
	private View mBtnHistory;
	
	@ViewInject(R.id.null_history)
	private View mNullHistory;
	
	/**
	 * Obtained from the activity's getTagList, indexed by history row clicks and emptied by the
	 * clear action.
	 */
	List<SearchTagModel> mHistoryTags;
	private SearchAdapter mAdapter;
	private SysProtocol mSysProtocol;
	
	/**
	 * obj is stored in the inherited object field only if that field is null on the new fragment.
	 */
	public static Fragment newInstance(Object obj) {
		SearchFragment fragment = new SearchFragment();
		if (null == fragment.object) {
			fragment.object = obj;
		}
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException if the host is not a SearchActivity.
		mActivity = (SearchActivity) activity;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_search_tag, container, false);
		ViewUtils.inject(this, view);
		initData();
		return view;
	}
	
	private void initData() {
		// Falls back to getActivity when onAttach has not set the field.
		if (null == mActivity) {
			mActivity = (SearchActivity) getActivity();
		}
		
		mHistoryTags = mActivity.getTagList();
		
		// Exactly one of the clear button and the empty-history hint is visible; an empty history
		// hides the button.
		if (ToolsKit.isEmpty(mHistoryTags)) {
			mBtnHistory.setVisibility(View.GONE);
			mNullHistory.setVisibility(View.VISIBLE);
		} else {
			mBtnHistory.setVisibility(View.VISIBLE);
			mNullHistory.setVisibility(View.GONE);
		}
		
		// The adapter is built over mHistoryTags, the same list that cleanListener clears before
		// calling notifyDataSetChanged.
		mAdapter = new SearchAdapter(mActivity, mHistoryTags);
		mHistoryTagView.setAdapter(mAdapter);
		
		mSysProtocol = new SysProtocol(mActivity);
		mSysProtocol.addResponseListener(this);
		// The reply comes back through OnMessageResponse because this fragment was registered as
		// the listener on the line before.
		mSysProtocol.requestHotTag(mActivity.getShopId());
		mHistoryTagView.setOnItemClickListener(mListListener);
	}
	
	@OnClick({R.id.search_clean_his})
	public void viewClick(View view){
		switch (view.getId()) {
		case R.id.search_clean_his:	
			Resources mResources = mActivity.getResources();
			String title = mResources.getString(R.string.account_cancel_hint);
			String message = mResources.getString(R.string.search_his_clean_hint);
			String ok = mResources.getString(R.string.ok);
			String cancel = mResources.getString(R.string.cancel);
			// OK is wired to cleanListener and cancel to cancelListener, so nothing is deleted
			// until OK is pressed.
			BaseDialog.getDialog(mActivity, title, message, ok, cleanListener, cancel, cancelListener).show();
			break;

		default:
			break;
		}
	}

	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status)
			throws JSONException {
		
		// A null reply counts as a failed request and only shows a generic error message.
		if (null == jo) {
			mActivity.msg(getString(R.string.rquest_data_exception));
			return;
		}
		
		// An Entity reply carries a server message, which is shown as it is, and adds no tags.
		if (jo instanceof Entity) {
			Entity mEntity = (Entity) jo;
			mActivity.msg(mEntity.getMsg());
			
		} else if (jo instanceof List<?>) {

			try {
				// Each string becomes a styled Button in the FlowLayout. For example, a reply of
				// three tags appends three buttons, each with a listener holding its own tag text.
				// Buttons are appended rather than replaced, so a second reply adds to the ones
				// already shown.
				List<String> hotTag = (List<String>) jo;
				if (null != hotTag) {
					for (int i = 0; i < hotTag.size(); i++) {
						Button tag = new Button(mActivity);
						tag.setBackgroundResource(R.drawable.btn_search_tag);
						tag.setText(hotTag.get(i));
						tag.setTextColor(getResources().getColorStateList(R.drawable.btn_color));
						tag.setTextSize(14);
						mHotTagView.addView(tag);
						tag.setOnClickListener(new TagClickListener(hotTag.get(i)));
					}
				}

			} catch (Exception e) {
				// Any failure while building the buttons, including an element that is not a
				// String, is rethrown wrapped in ChannelProgramException.
				throw new ChannelProgramException(getActivity(), e);
			}

		}
		
	}
	
	AdapterView.OnItemClickListener mListListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
								long id) {
			// The position indexes mHistoryTags directly, so the adapter rows must follow that
			// list's order.
			mActivity.getsearchResult(mHistoryTags.get(position).getTagName());
		}
	};
	
	/**
	 * Holds one hot tag's text so its button starts a search for exactly that tag.
	 */
	class TagClickListener implements View.OnClickListener {
		String tag;
		public TagClickListener(String tag) {
			this.tag=tag;
		}
		@Override
		public void onClick(View v) {
			mActivity.getsearchResult(tag);
		}
	}
	
	DialogInterface.OnClickListener cleanListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			SQLiteDataBaseHelper<SearchTagModel> dbase = (SQLiteDataBaseHelper<SearchTagModel>) SQLiteDataBaseHelper.getInstance(mActivity);
			// The database rows are deleted before the list is cleared further down; clearing
			// first would pass an empty list and leave the stored tags in place.
			dbase.deleteAll(mHistoryTags);
			dialog.dismiss();
			// Clearing the list and notifying the adapter empties the visible rows. The visibility
			// swap after it restores the empty-history state that initData sets.
			mHistoryTags.clear();
			mAdapter.notifyDataSetChanged();
			mBtnHistory.setVisibility(View.GONE);
			mNullHistory.setVisibility(View.VISIBLE);
		}
	};
	
	DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Cancel only closes the dialog and leaves the history untouched.
			dialog.dismiss();
		}
	};

}
