/*
 * Pages of text for a VerticalViewPager, one string per page, with a single blank page for a null
 * or empty list. refresh swaps the list and calls notifyDataSetChanged, which counts how many
 * following getItemPosition calls answer POSITION_NONE so existing pages are rebuilt with the new
 * text.
 */
package com.telleria.shopping.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telleria.shopping.R;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.weiget.VerticalViewPager;

import java.util.List;

public class TextViewPageAdapter extends PagerAdapter {
    LayoutInflater inflater;
    List<String> mData;

    public TextViewPageAdapter(Context context, List<String> listData) {
        inflater = LayoutInflater.from(context);
        mData = listData;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View mLayout = inflater.inflate(R.layout.item_floattext, null);
        // Despite the field name this is a HandyTextView, and it holds the page's text.
        HandyTextView mImageView = (HandyTextView) mLayout.findViewById(R.id.text_msg);
        if (mData == null || mData.size() == 0) {
            mImageView.setText("");
            ((VerticalViewPager) container).addView(mLayout, 0);
            return mLayout;
        } else {
            mImageView.setText(mData.get(position));
            ((VerticalViewPager) container).addView(mLayout, 0);
            return mLayout;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object arg1) {
        // Works because instantiateItem returns the page view as its key.
        return view == arg1;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        // Example: null or empty gives 1, so the blank page from instantiateItem still shows.
        if (mData == null || mData.size() == 0) {
            return 1;
        }
        return mData.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // Each call spends one of the count saved in notifyDataSetChanged. While it lasts,
        // POSITION_NONE makes the pager rebuild the page so new text appears.
        if (mChildCount > 0) {
            mChildCount--;
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    /**
     * Assigning the list alone would not redraw; the notify call starts the rebuild.
     */
    public void refresh(List<String> data) {
        mData = data;
        notifyDataSetChanged();
    }

    private int mChildCount = 0;

    @Override
    public void notifyDataSetChanged() {
        // Set before super, since super's notify makes the pager ask getItemPosition. Example: 4
        // strings give 4 rebuild answers.
        mChildCount = getCount();
        super.notifyDataSetChanged();
    }
}
