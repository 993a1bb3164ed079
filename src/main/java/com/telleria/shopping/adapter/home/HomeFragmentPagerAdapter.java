/*
 * Backs the home screen's tabbed pager. It builds one fragment per entry in the home_tab string
 * array and pairs each tab with a title, a normal icon and a clicked icon from parallel resource
 * arrays. The pager reads pages through getItem, and titles, icons and a per-tab badge number
 * through the other getters. The badge for tab 2 is the user's cart quantity, summed from the
 * local database by first finding the user's shops and then each shop's cart rows. setFragments
 * removes every page fragment from the manager and notifies the pager so it rebuilds them.
 */
package com.telleria.shopping.adapter.home;

import android.content.res.Resources;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.db.sqlite.Selector;
import com.telleria.shopping.ActivityFragmentSupport;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.user.HomeActivity;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.fragment.FragmentSupport;
import com.telleria.shopping.fragment.home.TabFocusFragment;
import com.telleria.shopping.fragment.home.TabHomeFragment;
import com.telleria.shopping.fragment.home.TabPersonInfoFragment;
import com.telleria.shopping.fragment.home.TabShoppingCartFragment;
import com.telleria.shopping.library.utils.NSLog;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.utils.ToolsSecret;
import com.telleria.shopping.library.viewpage.IconPagerAdapter;
import com.telleria.shopping.model.ShopCarModel;
import com.telleria.shopping.model.ShopModel;
import com.telleria.shopping.util.SQLiteDataBaseHelper;

import java.util.ArrayList;
import java.util.List;

public class HomeFragmentPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {
    /**
     * Held as ActivityFragmentSupport because the cart count needs its login preferences; it is
     * also the context handed to the database helper.
     */
    ActivityFragmentSupport mFragmentActivity;
    private FragmentManager mFragmentManager;

    private List<FragmentSupport> mFragments = new ArrayList<FragmentSupport>();
    /**
     * tInfos, tIcons and tClickIcons are read by the same tab index, so the three resource arrays
     * must share order and length; getCount goes by tIcons.
     */
    private String[] tInfos;
    private int[] tIcons;
    private int[] tClickIcons;

    public HomeFragmentPagerAdapter(ActivityFragmentSupport fragmentActivity) {
        super(fragmentActivity.getSupportFragmentManager());
        this.mFragmentActivity = fragmentActivity;
        mFragmentManager = fragmentActivity.getSupportFragmentManager();
        Resources resources = fragmentActivity.getResources();
        tInfos = resources.getStringArray(R.array.home_tab);
        tIcons = ToolsKit.getImgRes(fragmentActivity, R.array.home_tab_img);
        tClickIcons = ToolsKit.getImgRes(fragmentActivity, R.array.home_tab_img_click);
        initData(fragmentActivity);
    }

    /**
     * Fragments are only created for a HomeActivity; for any other activity the list stays empty
     * and getItem returns null. Indexes 0 to 3 pick the fragment type, each given its tab title,
     * and titles past index 3 get no fragment.
     */
    private void initData(FragmentActivity activity) {
        if (activity instanceof HomeActivity) {
            for (int i = 0; i < tInfos.length; i++) {
                switch (i) {
                    case 0:
                        mFragments.add(TabHomeFragment.newInstance(tInfos[i]));
                        break;
                    case 1:
                        mFragments.add(TabFocusFragment.newInstance(tInfos[i]));
                        break;
                    case 2:
                        mFragments.add(TabShoppingCartFragment.newInstance(tInfos[i]));
                        break;
                    case 3:
                        mFragments.add(TabPersonInfoFragment.newInstance(tInfos[i]));
                        break;
                }
            }
        }
    }

    public List<FragmentSupport> getFragments() {
        return mFragments;
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every page as changed on notifyDataSetChanged, which
        // setFragments relies on to re-attach all pages.
        return FragmentPagerAdapter.POSITION_NONE;
    }

    @Override
    public FragmentSupport getItem(int position) {
        return ((mFragments == null) || (mFragments.size() == 0)) ? null : mFragments.get(position);
    }

    public void setFragments() {
        if (mFragments != null) {
            // Removing every fragment and running the transaction at once clears the manager's
            // copies, so the rebuilding pager calls getItem again and re-adds the same instances
            // from mFragments.
            FragmentTransaction ft = mFragmentManager.beginTransaction();
            for (FragmentSupport f : this.mFragments) {
                ft.remove(f);
            }
            ft.commit();
            mFragmentManager.executePendingTransactions();
        }
        notifyDataSetChanged();
    }

    /**
     * Both destroyItem overloads are empty, so pages that scroll out of range stay attached to the
     * manager.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    public CharSequence getPageTitle(int position) {
        return tInfos[position];
    }

    @Override
    public int getCount() {
        return tIcons.length;
    }

    @Override
    public int getIconResId(int index) {
        return tIcons[index];
    }

    @Override
    public int getIconResclickId(int index) {
        return tClickIcons[index];
    }

    @Override
    public int getItemHint(int index) {
        // Index 2 is the cart tab created in initData; only it shows a number.
        if (index == 2) {
            return shopCarCount();
        }
        return 0;
    }

    public String getItemHint1(int index) {
        return null;
    }

    public int shopCarCount() {
        int count = 0;
        try {
            SQLiteDataBaseHelper<ShopCarModel> dbase = (SQLiteDataBaseHelper<ShopCarModel>) SQLiteDataBaseHelper
                    .getInstance(mFragmentActivity);
            // With no stored user id the count stays 0; a stored id is decoded before it is used
            // in the query, and any failure is rethrown as ChannelProgramException.
            String userId = mFragmentActivity.getLoginUserSharedPre().getString("userUId", null);
            if (!ToolsKit.isEmpty(userId)) {
                String uId = ToolsSecret.decode(userId);
                count = shopCarNum(dbase, uId);
            }
        } catch (Exception e) {
            throw new ChannelProgramException(this.mFragmentActivity, e);
        }
        return count;
    }

    /**
     * Sums quantities over two queries: shops whose userId matches, then cart rows whose sid is
     * each shop's id. For example, two shops with cart rows of count 2 and 3 under the first and
     * none under the second give 5; no shops gives 0.
     */
    public int shopCarNum(SQLiteDataBaseHelper<ShopCarModel> dbase, String userId) {
        List<ShopModel> mShopModels = dbase.findAll(Selector.from(ShopModel.class).where("userId", "=", userId));

        if (!ToolsKit.isEmpty(mShopModels)) {
            int count = 0;
            for (ShopModel shop : mShopModels) {
                List<ShopCarModel> mShopCarModel = dbase.findAll(Selector.from(ShopCarModel.class).where("sid",
                        "=", shop.getId()));
                if (ToolsKit.isEmpty(mShopCarModel)) {
                    continue;
                }
                for (ShopCarModel shopCarModel : mShopCarModel) {
                    NSLog.d(this, shopCarModel.getCount() + "");
                    count = count + shopCarModel.getCount();
                }
            }
            return count;
        }
        return 0;
    }
}
