/*
 * Full-screen drop-down that loads shop categories from the server and lets the user filter a
 * ShopsActivity by one of them. init builds the list with an empty ShopsTypeAdapter and registers
 * this popup as the response listener of a ShopsProtocol. Showing it as a drop-down requests the
 * categories while the list is still empty. OnMessageResponse then hides the loading view and
 * either fills the adapter or reports an error. Picking a row passes the category's name and id
 * back to the host activity, which reloads its shops.
 */
package com.telleria.shopping.widget.shop;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.telleria.shopping.R;
import com.telleria.shopping.activity.shop.ShopsActivity;
import com.telleria.shopping.adapter.shop.ShopsTypeAdapter;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.weiget.NoScrollListView;
import com.telleria.shopping.model.BaseModel;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.ShopsProtocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class PopupWindowShopType extends PopupWindow implements
		BusinessResponse {

	/**
	 * The context must be a ShopsActivity, because of the unchecked cast. mActivity must be set
	 * before init, which passes it to the adapter and the protocol.
	 */
	public PopupWindowShopType(Activity context) {
		super(context);
		mActivity = (ShopsActivity) context;
		init(context);
	}

	private ShopsActivity mActivity;
	private ShopsProtocol mShopsProtocol;
	private ShopsTypeAdapter mAdapter;
	private View mLoadView;
	private NoScrollListView mListView;

	@SuppressLint("InflateParams")
	private void init(Activity context) {

		View mMenuView = LayoutInflater.from(context).inflate(
				R.layout.view_dropdown, null);
		mLoadView = mMenuView.findViewById(R.id.view_loading);
		mListView = (NoScrollListView) mMenuView
				.findViewById(R.id.drop_menu_list);
		// Starts with no data, so getCount() stays 0 until a list response is flushed in.
		mAdapter = new ShopsTypeAdapter(mActivity, null);
		mListView.setAdapter(mAdapter);

		mListView.setOnItemClickListener(listListener);
		mShopsProtocol = new ShopsProtocol(mActivity);
		// Without this registration, the category response would never reach OnMessageResponse.
		mShopsProtocol.addResponseListener(this);
		setContentView(mMenuView);
		setWidth(WindowManager.LayoutParams.FILL_PARENT);
		setHeight(WindowManager.LayoutParams.FILL_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);
		setAnimationStyle(0);
		ColorDrawable dw = new ColorDrawable(mActivity.getResources().getColor(R.color.half_transparent));
		setBackgroundDrawable(dw);
		update();
		mMenuView.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {
				dismiss();
				return true;
			}
		});

	}

	/**
	 * The request is sent after the window is shown, with the loading view still visible. Once
	 * data is loaded, later shows reuse it; if an earlier attempt produced an error or no list,
	 * the count is still 0 and the next show asks again. Only this one-argument overload performs
	 * the fetch.
	 */
	@Override
	public void showAsDropDown(View anchor) {
		super.showAsDropDown(anchor);
		if (mAdapter.getCount() == 0) {
			mShopsProtocol.requestShopsType();
		}
	}

	AdapterView.OnItemClickListener listListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			mActivity.mTypeView.setText(mAdapter.getItem(position).getName());
			// baseType is the chosen item's id, not its list position.
			mActivity.baseType = mAdapter.getItem(position).getId();
			mActivity.requestShopsFromType(mActivity.baseType);
			dismiss();
		}
	};

	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status)
			throws JSONException {
		// The protocol may report other requests to this listener; only the category request is
		// handled here.
		if (url.endsWith("shop/getShopBaseType")) {
			// Hidden whatever the outcome, so a failed load leaves an empty list with no loading
			// view.
			mLoadView.setVisibility(View.GONE);
			if (jo == null) {
				mActivity.msg(mActivity
						.getString(R.string.rquest_data_exception));
			} else {
				// An Entity response carries a server message, which is shown to the user; the
				// list is left unchanged.
				if (jo instanceof Entity) {
					Entity mEntity = (Entity) jo;
					mActivity.msg(mEntity.getMsg());
				} else {
					// Any response type other than null, Entity or ArrayList is ignored. A failure
					// while casting or flushing the list is rethrown as ChannelProgramException.
					if (jo instanceof ArrayList) {
						try{
						List<BaseModel> data = (List<BaseModel>) jo;
						mAdapter.flush(data);
						}catch (Exception e) {
							throw new ChannelProgramException(mActivity, e);
						}
					}
				}
			}
		}
	}
}
