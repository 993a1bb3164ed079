/*
 * Backs the order list's pager with one TabOrderFragment per title in the order_tab string array,
 * each created with its 0-based tab index, so the first tab gets 0. Titles come from the same
 * array by position, and getCount is its length. setFragments removes every page fragment in one
 * transaction, runs it at once and calls notifyDataSetChanged. Because getItemPosition always
 * returns POSITION_NONE, the pager then re-adds all pages from mFragments.
 */
package com.telleria.shopping.adapter.order;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import com.telleria.shopping.R;
import com.telleria.shopping.activity.order.OrderListActivity;
import com.telleria.shopping.fragment.order.TabOrderFragment;

import java.util.ArrayList;
import java.util.List;

public class OrderFragmentAdapter extends FragmentPagerAdapter {
    private FragmentManager mFragmentManager;

    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private String[] tInfos;

    public OrderFragmentAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity.getSupportFragmentManager());
        mFragmentManager = fragmentActivity.getSupportFragmentManager();
        Resources resources = fragmentActivity.getResources();
        tInfos = resources.getStringArray(R.array.order_tab);
        initData(fragmentActivity);
    }

    /**
     * Only an OrderListActivity gets fragments; any other activity leaves the list empty, so
     * getItem returns null for each position.
     */
    private void initData(FragmentActivity activity) {
        if (activity instanceof OrderListActivity) {
            for (int i = 0; i < tInfos.length; i++) {
                mFragments.add(TabOrderFragment.newInstance(i));
            }
        }
    }

    public List<Fragment> getFragments() {
        return mFragments;
    }

    @Override
    public int getItemPosition(Object object) {
        return FragmentPagerAdapter.POSITION_NONE;
    }

    @Override
    public Fragment getItem(int position) {
        // Position must be below the list size; only the empty list is guarded.
        return ((mFragments == null) || (mFragments.size() == 0)) ? null : mFragments.get(position);
    }

    public void setFragments() {
        if (mFragments != null) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            for (Fragment f : this.mFragments) {
                ft.remove(f);
            }
            ft.commit();
            mFragmentManager.executePendingTransactions();
        }
        notifyDataSetChanged();
    }

    public CharSequence getPageTitle(int position) {
        return tInfos[position];
    }

    @Override
    public int getCount() {
        return tInfos.length;
    }
}
