/*
 * Pager of banner images, one page per BannerModel, loaded through BitmapUtils with a placeholder
 * shown while loading and on failure. With a null or empty list it shows a single page with a
 * fixed drawable. refresh swaps the list and calls notifyDataSetChanged, which sets a budget of
 * POSITION_NONE answers so the pager rebuilds its pages for the new data.
 */
package com.telleria.shopping.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lidroid.xutils.BitmapUtils;
import com.telleria.shopping.ActivityFragmentSupport;
import com.telleria.shopping.Constant;
import com.telleria.shopping.R;
import com.telleria.shopping.model.BannerModel;

import java.util.List;

public class FlowViewPageAdapter extends PagerAdapter {
    LayoutInflater inflater;
    private ActivityFragmentSupport mActivity;
    List<BannerModel> mData;
    private BitmapUtils mBitmapUtils;

    public FlowViewPageAdapter(Context context, List<BannerModel> listData) {
        // The cast throws ClassCastException unless the context is an ActivityFragmentSupport.
        mActivity = (ActivityFragmentSupport) context;
        inflater = LayoutInflater.from(context);
        mData = listData;
        mBitmapUtils = new BitmapUtils(context, Constant.CACHE_DIR_PATH);
        mBitmapUtils.configDefaultLoadFailedImage(R.drawable.topimg_loading);
        mBitmapUtils.configDefaultLoadingImage(R.drawable.topimg_loading);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Inflated with no parent and then added to the pager by hand. The page view itself is
        // returned as the key object.
        View mLayout = inflater.inflate(R.layout.item_floatview, null);
        View mImageView = mLayout.findViewById(R.id.img);
        // Matches getCount, which reports 1 page for a null or empty list, so position 0 gets the
        // placeholder.
        if (mData == null || mData.size() == 0) {
            mImageView.setBackgroundResource(R.drawable.b);
            ((ViewPager) container).addView(mLayout, 0);
            return mLayout;
        } else {
            mBitmapUtils.display(mImageView, mData.get(position).getImg());
            ((ViewPager) container).addView(mLayout, 0);
            return mLayout;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object arg1) {
        // Works because instantiateItem returns the page view itself as its key.
        return view == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Example: null or empty gives 1, so the pager always has the placeholder page. Three
        // banners give 3.
        if (mData == null || mData.size() == 0) {
            return 1;
        }
        return mData.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Spends the budget set in notifyDataSetChanged. The first getCount() calls after a
        // refresh return POSITION_NONE so the ViewPager destroys and rebuilds those pages, and
        // later ones keep the default result. Before any refresh the budget is 0.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    public void refresh(List<BannerModel> data) {
        mData = data;
        notifyDataSetChanged();
    }

    private int mChildCount = 0;

    @Override
    public void notifyDataSetChanged() {
        // Set before super, because super's notify makes the pager call getItemPosition. Example:
        // 3 banners give a budget of 3, so 3 calls return POSITION_NONE.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }
}
