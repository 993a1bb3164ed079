/*
 * Hosts the shopping-cart fragment as a full screen. onCreate injects views, initWidget puts an
 * edit text button in the right bar and sets the title, and initData attaches a
 * TabShoppingCartFragment to shop_car_root. getCartEditBtn returns that edit button, which is null
 * until initWidget runs.
 */
package com.telleria.shopping.activity.shop;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivityFragmentSupport;
import com.telleria.shopping.R;
import com.telleria.shopping.fragment.home.TabShoppingCartFragment;
import com.telleria.shopping.library.weiget.HandyTextView;

/**
 * 我的购物车
 */
public class ShopCarActivity extends ActivityFragmentSupport {

	@ViewInject(R.id.bar_right_layout)
	private LinearLayout mRightBarLayout;
	@ViewInject(R.id.bar_left_text_layout_title)
	public HandyTextView mLeftTextView;
	@ViewInject(R.id.bar_left_arrows_icon)
	private ImageView mLeftImageView;
	private HandyTextView mTextView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_car);
		ViewUtils.inject(this);
		initWidget();
		initData();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// Because inflate with a parent attaches the layout to the bar and returns the bar itself,
		// findViewById then searches the bar for bar_right_text.
		mTextView = (HandyTextView) getLayoutInflater().inflate(
				R.layout.navigation_common_right, mRightBarLayout).findViewById(
				R.id.bar_right_text);
		mTextView.setText(getResources().getString(R.string.edit));
		mLeftTextView.setText(getResources().getString(R.string.shop_cart));
	}

	@Override
	public void initData() {
		super.initData();

		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();

		// The cart fragment fills shop_car_root and is added only when none is there yet.
		if (manager.findFragmentById(R.id.shop_car_root) == null) {
			Fragment fragment = TabShoppingCartFragment.newInstance("");

			transaction.add(R.id.shop_car_root, fragment);
		}

		// Committed even when nothing was added, such as after recreation, when the fragment
		// manager has already restored the existing fragment.
		transaction.commit();

	}

	public HandyTextView getCartEditBtn() {
		return mTextView;
	}

	@OnClick({ R.id.bar_left_back })
	public void viewClick(View view) {

		switch (view.getId()) {

		case R.id.bar_left_back: {
			this.onBackPressed();
			break;
		}
		}
	}
}
