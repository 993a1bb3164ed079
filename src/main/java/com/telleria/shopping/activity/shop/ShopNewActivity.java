/*
 * Hosts a shop page by reading the shop id, name and opening time from the launching intent and
 * placing a single ShopFragment in the shop_root container. Around it, it sets up a fading action
 * bar, a "more" drop-down and a share popup. Other classes reach this state through the public
 * fields and getFadingActionBarHelper(). A shop model handed back by a started activity is kept in
 * mShopDetailModel.
 */
package com.telleria.shopping.activity.shop;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivityFragmentSupport;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.SearchActivity;
import com.telleria.shopping.fragment.shop.ShopFragment;
import com.telleria.shopping.library.xlistview.lib.FadingActionBarHelper;
import com.telleria.shopping.model.ShopDetailModel;
import com.telleria.shopping.widget.shop.PopuWindowShopMore;
import com.telleria.shopping.widget.sys.PopupWindowShareAppFragment;

public class ShopNewActivity extends ActivityFragmentSupport{
	public String shopName;
	public int shopId;
	public String openTime;
	@ViewInject(R.id.view_top)
	public View actionBar;
	@ViewInject(R.id.bar_right_more)
	public ImageView mBtnMore;
	/**
	 * Built in initData around the injected actionBar view and the nav_bg drawable, so it stays
	 * null until onCreate has run initData.
	 */
	FadingActionBarHelper mFadingActionBarHelper;
	
	public ShopDetailModel mShopDetailModel;
	public PopuWindowShopMore mPopuWindowShopMore;
	public PopupWindowShareAppFragment  mPopupWindowShareApp;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_);
		// Injection has to run before initWidget and initData, because both use the annotated view
		// fields.
		ViewUtils.inject(this);
		initWidget();
		initData();
	}
	@ViewInject(R.id.btn_shop_search)
	public TextView mBtnSearch;
	@Override
	public void initWidget() {
		super.initWidget();
		mBtnSearch.setClickable(false);
		mBtnMore.setClickable(false);
	}
	@Override
	public void initData() {
		super.initData();
		// A missing shopId extra gives 0, while the two string extras give null when absent.
		shopId = getIntent().getIntExtra("shopId", 0);
		shopName = getIntent().getStringExtra("shopName");
		openTime = getIntent().getStringExtra("openTime");
		mFadingActionBarHelper = new FadingActionBarHelper(
				actionBar,
				getResources().getDrawable(R.drawable.nav_bg));
		// The share popup takes the shop name read just above, so it must be built after the
		// intent reads.
		mPopupWindowShareApp = new PopupWindowShareAppFragment(this, 3, shopName);
		// 重新生成fragment
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
		// The fragment is added only when the container is empty. After a recreation the fragment
		// manager restores the earlier fragment, and adding again would stack a second
		// ShopFragment on top of it.
		if (fragmentManager.findFragmentById(R.id.shop_root) == null) {
			Fragment fragment = ShopFragment.newInstance("");
			fragmentTransaction.add(R.id.shop_root, fragment);
			fragmentTransaction.commit();
		}
		mPopuWindowShopMore = new PopuWindowShopMore(this);
	}
	
	public FadingActionBarHelper getFadingActionBarHelper()
	{
		return mFadingActionBarHelper;
	}
	
	
	@OnClick({ R.id.bar_left_back,R.id.bar_right_more,R.id.btn_shop_search})
	public void viewClick(View v) {
		switch (v.getId()) {
		case R.id.bar_left_back:
			onBackPressed();
			break;
		case R.id.bar_right_more:
			mPopuWindowShopMore.showAsDropDown(mBtnMore);
			break;
		case R.id.btn_shop_search:
			// This activity's own intent is reused, so the shopId, shopName and openTime extras
			// travel on to SearchActivity and only the target class changes.
			Intent it = getIntent();
			it.setClass(context, SearchActivity.class);
			startActivity(it);
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(data != null)
		{
			// Any non-null result intent replaces the stored model with its "shop" extra, whatever
			// the request or result code, and that extra yields null if it is missing.
			mShopDetailModel = (ShopDetailModel) data.getSerializableExtra("shop");
		}
	}
}
