package com.telleria.shopping.activity.user;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.TabPageIndicatorActivity;
import com.telleria.shopping.adapter.user.GShopsAdapter;
import com.telleria.shopping.fragment.user.GcodeFragment;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.model.BaseModel;
import com.telleria.shopping.model.BasePageModel;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.GShopModel;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.UserProtocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 我的G码: 分享(1)与领取(2)两个G码页, 扫码领取别人的G码, 以及G联盟商家列表
 */
public class GcodeActivity extends TabPageIndicatorActivity implements BusinessResponse {

	/**
	 * "G码&用户id", 由分享页 GcodeFragment 设置, 分享到通讯录时使用
	 */
	public String code;

	@ViewInject(R.id.gshop_types)
	private LinearLayout mTypesView;
	@ViewInject(R.id.gshop_list)
	private ListView mListView;

	private UserProtocol mUserProtocol;
	private GShopsAdapter mAdapter;
	private List<TextView> mPageTabs = new ArrayList<TextView>();
	private List<TextView> mTypeTabs = new ArrayList<TextView>();
	private int gClassType;
	private int page = 1;
	private int allPages = 1;
	private boolean isLoading;
	private boolean reloadType;

	@Override
	public void initWidget() {
		// 本页布局包含 pager 与 page_indicator, 替换基类的布局后再查找
		setContentView(R.layout.activity_gcode);
		super.initWidget();
		ViewUtils.inject(this);
	}

	@Override
	public void initData() {
		super.initData();
		mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return GcodeFragment.newInstance(position + 1);
			}

			@Override
			public int getCount() {
				return 2;
			}
		});
		LinearLayout row = new LinearLayout(this);
		String[] titles = getResources().getStringArray(R.array.gcode_tab);
		for (int i = 0; i < titles.length; i++) {
			final int position = i;
			mPageTabs.add(addTab(row, titles[i], new View.OnClickListener() {
				public void onClick(View v) {
					mViewPager.setCurrentItem(position);
				}
			}));
		}
		mTabPageIndicator.addView(row);
		selectTab(mPageTabs, 0);
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(mPageTabs, position);
			}
		});

		mAdapter = new GShopsAdapter(this);
		mListView.setAdapter(mAdapter);
		mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			public void onScroll(AbsListView view, int first, int visible, int total) {
				if (!isLoading && total > 0 && first + visible >= total && page < allPages) {
					isLoading = true;
					mUserProtocol.requestGShops(gClassType, ++page);
				}
			}
		});
		mUserProtocol = new UserProtocol(this);
		mUserProtocol.addResponseListener(this);
		mUserProtocol.requestGshopType();
	}

	private TextView addTab(LinearLayout row, String text, View.OnClickListener listener) {
		TextView tab = new TextView(this);
		tab.setText(text);
		tab.setPadding(24, 16, 24, 16);
		tab.setOnClickListener(listener);
		row.addView(tab);
		return tab;
	}

	private void selectTab(List<TextView> tabs, int position) {
		for (int i = 0; i < tabs.size(); i++) {
			tabs.get(i).setTextColor(i == position ? Color.rgb(255, 65, 96) : Color.GRAY);
		}
	}

	/**
	 * 选择G联盟商家分类, 重新加载第一页
	 */
	private void selectType(int position, int type) {
		selectTab(mTypeTabs, position);
		gClassType = type;
		page = 1;
		allPages = 1;
		mAdapter.clear();
		if (isLoading) {
			reloadType = true;
			return;
		}
		isLoading = true;
		mUserProtocol.requestGShops(gClassType, page);
	}

	@OnClick({ R.id.bar_left_back, R.id.gcode_scan })
	public void viewClick(View view) {
		switch (view.getId()) {
		case R.id.bar_left_back:
			onBackPressed();
			break;
		case R.id.gcode_scan:
			Intent intent = new Intent(this, ShareGcodeActivity.class);
			intent.putExtra("uId", getLoginConfig());
			startActivityForResult(intent, 13);
			break;
		default:
			break;
		}
	}

	/**
	 * 扫码领取成功(13)时交给G码页刷新
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 13) {
			for (Fragment fragment : getSupportFragmentManager().getFragments()) {
				if (fragment instanceof GcodeFragment) {
					fragment.onActivityResult(requestCode, resultCode, data);
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status) throws JSONException {
		if (reloadType && url.endsWith("shop/getGShopList")) {
			reloadType = false;
			mUserProtocol.requestGShops(gClassType, page);
			return;
		}
		if (jo == null) {
			isLoading = false;
			msg(getString(R.string.rquest_data_exception));
		} else if (jo instanceof Entity) {
			isLoading = false;
			msg(((Entity) jo).getMsg());
		} else if (url.endsWith("shop/getGShopClass")) {
			final List<BaseModel> types = (List<BaseModel>) jo;
			mTypesView.removeAllViews();
			mTypeTabs.clear();
			for (int i = 0; i < types.size(); i++) {
				final int position = i;
				mTypeTabs.add(addTab(mTypesView, types.get(i).getName(), new View.OnClickListener() {
					public void onClick(View v) {
						selectType(position, types.get(position).getId());
					}
				}));
			}
			if (types.size() > 0) {
				selectType(0, types.get(0).getId());
			}
		} else if (url.endsWith("shop/getGShopList")) {
			BasePageModel<GShopModel> mGShops = (BasePageModel<GShopModel>) jo;
			if (page == 1) {
				mAdapter.clear();
			}
			allPages = mGShops.getAllPages();
			if (mGShops.getResults() != null) {
				mAdapter.addAll(mGShops.getResults());
			}
			isLoading = false;
		}
	}
}
