/*
 * Shows one shop's details from a GShopModel passed in the "gShop" extra. The address, phone and
 * description go into text views, and two HTML fragments go into WebViews. The top image is loaded
 * by BitmapUtils, which caches in Constant.CACHE_DIR_PATH and shows a placeholder while loading or
 * on failure. Tapping the phone icon starts a direct call to the shop's number.
 */
package com.telleria.shopping.activity.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivitySupport;
import com.telleria.shopping.Constant;
import com.telleria.shopping.R;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.weiget.ToastView;
import com.telleria.shopping.model.GShopModel;
import com.telleria.shopping.util.CollectUtil;

public class GShopInfoActivity extends ActivitySupport {

	@ViewInject(R.id.bar_left_text_layout_title)
	HandyTextView mTitle;

	@ViewInject(R.id.top_img)
	private ImageView mTopImg;
	@ViewInject(R.id.info_img)
	private WebView mInfoImg;
	@ViewInject(R.id.address)
	private HandyTextView mAddress;
	@ViewInject(R.id.tel)
	private HandyTextView mTel;
	@ViewInject(R.id.info)
	private HandyTextView mInfo;
	@ViewInject(R.id.phonecall)
	private ImageView mPhonecall;
	@ViewInject(R.id.content)
	private WebView content;

	private GShopModel mGShopModel;
	private BitmapUtils mBitmapUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gshop_detail);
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
		mBitmapUtils = new BitmapUtils(this, Constant.CACHE_DIR_PATH);

		// The extra is required: without it, the getters below fail on null.
		mGShopModel = (GShopModel) getIntent().getSerializableExtra("gShop");
		// 1 配置图片加载失败的显示图片
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.v_info_img);
		// 2 配置图片加载期间显示的图片
		mBitmapUtils.configDefaultLoadingImage(R.drawable.v_info_img);

		mAddress.setText(mGShopModel.getAddress());
		mTel.setText(mGShopModel.getTel());
		mInfo.setText(mGShopModel.getDescription());

		// With a null base URL, the HTML is rendered as given, and relative links in it have no
		// page to resolve against.
		content.loadDataWithBaseURL(null, mGShopModel.getCouponContent(),
				"text/html", "utf-8", null);
		mInfoImg.loadDataWithBaseURL(null, mGShopModel.getBottomImg(),
				"text/html", "utf-8", null);

		mBitmapUtils.display(mTopImg, mGShopModel.getTopImg());
	}

	/**
	 * Clicks on the address view fall through to the default branch and do nothing.
	 */
	@OnClick({ R.id.address, R.id.phonecall, R.id.bar_left_back })
	public void viewClick(View view) {
		switch (view.getId()) {
		case R.id.bar_left_back:
			onBackPressed();
			break;
		case R.id.phonecall:
			// collect runs on every tap, before the empty-number check.
			new CollectUtil().collect();
			if (ToolsKit.isEmpty(mGShopModel.getTel())) {
				ToastView.makeText(GShopInfoActivity.this,
						getResources().getString(R.string.gcode_hint_tel)).show();
				return;
			}
			// ACTION_CALL places the call without a dialer confirmation and needs the CALL_PHONE
			// permission.
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ mGShopModel.getTel()));
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
