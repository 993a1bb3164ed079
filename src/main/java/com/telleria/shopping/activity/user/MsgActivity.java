/*
 * Shows a message list screen. Its SuperListview is filled with nine blank Entity rows through
 * MsgAdapter, and nothing is loaded from elsewhere. onCreate sets the layout and injects the views
 * before initData, so mMsgList exists when the adapter is attached.
 */
package com.telleria.shopping.activity.user;

import android.os.Bundle;
import android.view.View;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivitySupport;
import com.telleria.shopping.R;
import com.telleria.shopping.adapter.user.MsgAdapter;
import com.telleria.shopping.library.superlist.lib.SuperListview;
import com.telleria.shopping.model.Entity;

import java.util.ArrayList;
import java.util.List;

public class MsgActivity extends ActivitySupport {

	@ViewInject(R.id.msg_list)
	SuperListview mMsgList;
	MsgAdapter mAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_msg);
		ViewUtils.inject(this);
		initWidget();
		initData();
	}
	
	@Override
	public void initWidget() {
		super.initWidget();
	}
	
	@Override
	public void initData() {
		super.initData();
		List<Entity> list = new ArrayList<Entity>();
		// Nine empty Entities give the adapter nine rows to draw.
		for (int i = 0; i < 9; i++) {
			list.add(new Entity());
		}
		// The adapter gets the local list, so the rows are fixed once this method returns.
		mAdapter = new MsgAdapter(context, list);
		mMsgList.setAdapter(mAdapter);
	}
	
	/**
	 * Bound through xUtils injection; only the back bar button is handled, and it closes the
	 * screen.
	 */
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

}
