/*
 * Backs the review list's pager with one TabEvaFragment per title in the eva_tab string array.
 * Each fragment gets a 1-based index, so the first tab gets 1 and the third gets 3. setFragments
 * strips all page fragments from the manager and notifies the pager. Because getItemPosition
 * always reports POSITION_NONE, the pager then rebuilds every page from the same fragment
 * instances.
 */
package com.telleria.shopping.adapter.order;

import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;

import com.telleria.shopping.R;
import com.telleria.shopping.activity.shop.EvaluateListActivity;
import com.telleria.shopping.fragment.shop.TabEvaFragment;

import java.util.ArrayList;
import java.util.List;

public class EvaluateFragmentAdapter extends FragmentPagerAdapter {
    private FragmentManager mFragmentManager;

    private List<Fragment> mFragments = new ArrayList<Fragment>();
    private String[] tInfos;

    public EvaluateFragmentAdapter(FragmentActivity fragmentActivity) {
        super(fragmentActivity.getSupportFragmentManager());
        mFragmentManager = fragmentActivity.getSupportFragmentManager();
        Resources resources = fragmentActivity.getResources();
        tInfos = resources.getStringArray(R.array.eva_tab);
        initData(fragmentActivity);
    }

    /**
     * Fragments are only built for an EvaluateListActivity; otherwise the list stays empty and
     * getItem returns null, while getCount still reports one page per title.
     */
    private void initData(FragmentActivity activity) {
        if (activity instanceof EvaluateListActivity) {
            for (int i = 0; i < tInfos.length; i++) {
                mFragments.add(TabEvaFragment.newInstance(i + 1));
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
        return ((mFragments == null) || (mFragments.size() == 0)) ? null : mFragments.get(position);
    }

    public void setFragments() {
        if (mFragments != null) {
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            for (Fragment f : this.mFragments) {
                ft.remove(f);
            }
            ft.commit();
            // executePendingTransactions runs the removals at once, so the pager finds no old
            // fragments when notifyDataSetChanged makes it rebuild.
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
