/*
 * Shows the home tab's error placeholder, and the integer passed to newInstance chooses its
 * message and whether a city-picker button appears. State 0 shows the connection message with the
 * button hidden, while 1 and 2 show the location and city messages with the button visible. The
 * button opens CitysActivity through the host HomeActivity with request code 10.
 */
package com.telleria.shopping.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.user.CitysActivity;
import com.telleria.shopping.activity.user.HomeActivity;
import com.telleria.shopping.fragment.FragmentSupport;

public class TabNullFragment extends FragmentSupport {
	@ViewInject(R.id.text_null)private TextView mText;
	@ViewInject(R.id.btn_goto_citys)private Button mBtn;
	private HomeActivity mActivity;
	/**
	 * Unboxed from object in initData, so a null value throws NullPointerException at the switch.
	 */
	private Integer state;
	public static Fragment newInstance(Object obj) {
		TabNullFragment fragment=new TabNullFragment();
		if (fragment.object==null)
			fragment.object=obj;
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		// The cast expects a HomeActivity host; any other activity throws ClassCastException here.
		mActivity=(HomeActivity) activity;
		super.onAttach(activity);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_home_null, container, false);
		ViewUtils.inject(this, view);
		initWidget();
		initData();
		return view;
	}
	private void initWidget() {
	}
	public void initData() {
		state = (Integer) object;
        // A value outside 0 to 2 leaves the layout's default text and button visibility.
        switch (state) {
			case 0:
				mText.setText(getResources().getString(R.string.wrong_connection));
				mBtn.setVisibility(View.GONE);
				break;
			case 1:
				mText.setText(getResources().getString(R.string.wrong_location));
				mBtn.setVisibility(View.VISIBLE);
				break;
			case 2:
				mText.setText(getResources().getString(R.string.wrong_city));
				mBtn.setVisibility(View.VISIBLE);
				break;
        }
	}
	@OnClick(value = { R.id.btn_goto_citys })
	public void viewClick(View view) {
		switch (view.getId()) {
		case R.id.btn_goto_citys:
			Intent intent = new Intent(mActivity,CitysActivity.class);
			// Started from the activity rather than the fragment, so the result with code 10 goes
			// to HomeActivity's onActivityResult.
			mActivity.startActivityForResult(intent, 10);
			break;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
	}
}
