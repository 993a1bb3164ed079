/*
 * Handles the main settings screen through a single click handler. Six of the listed ids only
 * record the tap with CollectUtil. Back closes the screen, and the idea and about rows open
 * OpinionsActivity and AboutActivity. initWidget and initData add nothing beyond the base class
 * calls.
 */
package com.telleria.shopping.activity.sys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ToggleButton;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivitySupport;
import com.telleria.shopping.R;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.weiget.WiperSwitch;
import com.telleria.shopping.util.CollectUtil;

/**
 * 设置中 - 设置主Activity
 */
public class OptionsActivity extends ActivitySupport {
	@ViewInject(R.id.options_toggle_auto)
	ToggleButton mToggleAuto;
	@ViewInject(R.id.options_toggle_high)
	ToggleButton mToggleHigh;
	@ViewInject(R.id.options_toggle_normal)
	ToggleButton mToggleNormal;
	@ViewInject(R.id.options_cache)
	HandyTextView mCache;

	@ViewInject(R.id.switch_msg_receive)
	WiperSwitch mSwitchReceive;
	@ViewInject(R.id.switch_msg_audio)
	WiperSwitch mSwitchAudio;
	@ViewInject(R.id.options_msg_time)
	HandyTextView mMsgTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_options);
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
	}
	/**
	 * Ten view ids are bound to this one handler, which branches on the id of the clicked view.
	 */
	@OnClick({ R.id.options_img_auto, R.id.options_img_high, R.id.options_img_normal, R.id.switch_msg_receive,
			R.id.switch_msg_audio, R.id.options_msg_time_info, R.id.options_cache_clean, R.id.options_about,
			R.id.bar_left_back, R.id.options_idea })
	public void viewClick(View v) {
		Intent it ;
		switch (v.getId()) {
		case R.id.bar_left_back:
			onBackPressed();
			break;
		case R.id.options_idea:
			// No shopId extra is added, so OpinionsActivity reads 0 and shows the general feedback
			// title.
			it = new Intent(this,OpinionsActivity.class);
			startActivity(it);
			break;
		case R.id.options_cache_clean:
			new CollectUtil().collect();
			break;
		case R.id.options_about:
			it = new Intent(this,AboutActivity.class);
			startActivity(it);
			break;
		case R.id.options_img_auto:
			new CollectUtil().collect();
			break;
		case R.id.options_img_high:
			new CollectUtil().collect();
			break;
		case R.id.options_img_normal:
			new CollectUtil().collect();
			break;
		// switch_msg_audio is bound to this handler but has no case of its own, so it reaches
		// default and does nothing.
		case R.id.switch_msg_receive:
			new CollectUtil().collect();
			break;
		case R.id.options_msg_time_info:
			new CollectUtil().collect();
			break;
		default:
			break;
		}
	}
}
