/*
 * Supplies a view pager with one page per entry of the coupon_tab string array, which also gives
 * the page titles. The constructor reads the tabs and the "couponIds" integer list from the
 * launching intent. For a CouponListActivity it fills the page list with CouponFragment instances
 * straight away. Otherwise setCouponModels fills it with CouponBalanceFragment pages built from a
 * coupon list. setFragments removes every held fragment from the fragment manager before the pager
 * is refreshed.
 */
package com.telleria.shopping.adapter.user;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import com.telleria.shopping.R;
import com.telleria.shopping.activity.user.CouponListActivity;
import com.telleria.shopping.fragment.user.CouponBalanceFragment;
import com.telleria.shopping.fragment.user.CouponFragment;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.model.CouponModel;

import java.util.ArrayList;
import java.util.List;

public class CouponFragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment>				mFragments	= new ArrayList<Fragment>();
	private FragmentManager				mFragmentManager;
	private String[]					tInfos;
	/**
	 * Ids taken from the launching intent. Any coupon whose id is listed is marked used while
	 * setCouponModels sorts coupons. The field is null when the extra is absent.
	 */
	private ArrayList<Integer> couponIds;

	public CouponFragmentAdapter(FragmentActivity activity) {
		super(activity.getSupportFragmentManager());
		mFragmentManager = activity.getSupportFragmentManager();
		tInfos = activity.getResources().getStringArray(R.array.coupon_tab);
		couponIds = activity.getIntent().getIntegerArrayListExtra("couponIds");
		initData(activity);
	}

	private void initData(FragmentActivity activity) {
		if (activity instanceof CouponListActivity) {
			for (int i = 0; i < tInfos.length; i++) {
				mFragments.add(CouponFragment.newInstance(i));
			}
		}
	}

	/**
	 * Builds one page per tab and appends it to mFragments. Tab 0 gets the coupons of type 1, tab
	 * 1 those of type 2, and any further tab an empty list. Each coupon whose id is in couponIds
	 * is first changed in place to isUse 1 and state 2, which CouponListAdapter draws as used.
	 * Example: two tabs and coupons of types 1, 2, 2 give pages holding one and two coupons. A
	 * null or empty input still adds one empty page per tab.
	 */
	public void setCouponModels(List<CouponModel> mCouponModels){
		for (int i = 0; i < tInfos.length; i++) {
			List<CouponModel> couponModels = new ArrayList<CouponModel>();
			if(!ToolsKit.isEmpty(mCouponModels)){
				for(CouponModel couponModel:mCouponModels){
					if(!ToolsKit.isEmpty(couponIds)){
						for(int id:couponIds){
							if(couponModel.getCouponId()==id){
								couponModel.isUse = 1;
								couponModel.setState(2);
							}
						}
					}
					int couponType = couponModel.getCouponType();
					if(i==0&&couponType==1){//购金
						couponModels.add(couponModel);
					}else if(i==1&&couponType==2){
						couponModels.add(couponModel);
					}
				}
			}
			mFragments.add(CouponBalanceFragment.newInstance(couponModels));
		}
	}

	public List<Fragment> getFragments() {
		return mFragments;
	}
	/**
	 * POSITION_NONE makes the pager treat every existing page as gone on notifyDataSetChanged, so
	 * it asks getItem again instead of keeping the old fragments.
	 */
	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

	@Override
	public int getCount() {
		return tInfos.length;
	}

	@Override
	public Fragment getItem(int position) {
		// Returns null while no page has been added. Otherwise pages are looked up by position, so
		// only the first getCount entries are ever shown.
		return mFragments == null || mFragments.size() == 0 ? null : mFragments.get(position);
	}

	/**
	 * Removes each held fragment in one transaction and runs it at once with
	 * executePendingTransactions. This lets the following notifyDataSetChanged rebuild pages from
	 * getItem rather than finding the old fragments still attached.
	 */
	public void setFragments() {
		if (mFragments != null) {
			FragmentTransaction ft = mFragmentManager.beginTransaction();
			for (Fragment f : mFragments) {
				ft.remove(f);
			}
			ft.commit();
			mFragmentManager.executePendingTransactions();
		}
		notifyDataSetChanged();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return tInfos[position];
	}
}
