/*
 * Shows the "my follows" goods list with a header image above the rows. initWidget inflates and
 * adds the header, then initData fills the adapter with nine locally built entries and sets the
 * bar title; no request is issued. The back arrow closes the screen.
 */
package com.telleria.shopping.activity.goods;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivitySupport;
import com.telleria.shopping.R;
import com.telleria.shopping.adapter.goods.FocusGoodsAdapter;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.superlist.lib.SuperListview;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.model.async.BusinessResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class FocusGoodsActivity extends ActivitySupport implements BusinessResponse {
	
	FocusGoodsAdapter mFocusGoodsAdapter;
	@ViewInject(R.id.bar_left_text_layout_title)
	private HandyTextView mLeftTextView;
	
	@ViewInject(R.id.bar_right_layout)
	private LinearLayout mRightBarLayout;
	
	@ViewInject(R.id.bar_left_arrows_icon)
	private ImageView mLeftImageView;
	
	@ViewInject(R.id.focus_list)
	SuperListview mListView;
	
	private ImageView mImageView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_focus_goods);
		ViewUtils.inject(this);
		initWidget();
		initData();
		bindListener();
	}
	
	@Override
	public void initWidget() {
		super.initWidget();
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflating with the list as parent but not attached gives the header list-appropriate
		// layout params, while addHeaderView does the attaching.
		View mHeaderView= inflater.inflate(R.layout.item_focus_goods_header, mListView.getList(), false);
		mImageView = (ImageView) mHeaderView.findViewById(R.id.focus_img);
		// The header is added here because onCreate calls initWidget before initData sets the
		// adapter; older ListView versions reject headers added after an adapter.
		mListView.getList().addHeaderView(mHeaderView);
	}

	@Override
	public void initData() {
		super.initData();
		List mGoodsList = new ArrayList();
		for(int i=0;i<9;i++){
			mGoodsList.add(new Object());
		}
		mFocusGoodsAdapter = new FocusGoodsAdapter(context, mGoodsList);
		mListView.setAdapter(mFocusGoodsAdapter);
		mLeftTextView.setText("我的关注");
	}

	public void bindListener() {
		mListView.setOnItemClickListener(null);
	}

	@Override
	public void OnMessageResponse(String urlString, Object jo, AjaxStatus status)
			throws JSONException {

	}
	
	/**
	 * Only the back arrow is wired, and it behaves like the system Back key.
	 */
	@OnClick({ R.id.bar_left_back})
	public void viewClick(View v) {
		switch (v.getId()) {
		case R.id.bar_left_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

}
