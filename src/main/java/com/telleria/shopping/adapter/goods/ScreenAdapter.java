/*
 * Drives an expandable filter list whose three groups are price, class and activity, each holding
 * named choices. The caller records the chosen child with setGroupPosition and setChildPosition.
 * When that child's view is drawn, its name is copied into mSelectStr, and the group header shows
 * that text beside its label. reSetSelect clears the choice, while flush and clear swap the data
 * and redraw.
 */
package com.telleria.shopping.adapter.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.telleria.shopping.R;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class ScreenAdapter extends BaseExpandableListAdapter {

    /**
     * One selected label per group, indexed by group position, so only groups 0 to 2 can be drawn
     * without going out of range.
     */
    private String[] mSelectStr = {"", "", ""};
    /**
     * Together with mChildPosition this names the chosen child; -1 in either means none.
     */
    private int mGroupPosition = -1;
    private int mChildPosition = -1;
    private Context mContext;
    private LayoutInflater mInflater;
    private List<List<BaseModel>> mData;

    public ScreenAdapter(Context context, List<List<BaseModel>> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.mData = data;
    }

    /**
     * Empties the shown selections and the chosen position, then redraws so the headers lose their
     * text.
     */
    public void reSetSelect() {
        mSelectStr = new String[]{"", "", ""};
        mGroupPosition = -1;
        mChildPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Swaps in a fresh empty list, so the group count drops to 0 while the selection state is left
     * unchanged.
     */
    public void clear() {
        this.mData = new ArrayList<List<BaseModel>>();
        notifyDataSetChanged();
    }

    public int getGroupPosition() {
        return mGroupPosition;
    }

    public void setGroupPosition(int groupPosition) {
        this.mGroupPosition = groupPosition;
    }

    public int getChildPosition() {
        return mChildPosition;
    }

    public void setChildPosition(int childPosition) {
        this.mChildPosition = childPosition;
    }

    public int getGroupCount() {
        return mData != null ? mData.size() : 0;
    }

    public int getChildrenCount(int groupPosition) {
        // A null group list counts as zero children.
        return mData != null && mData.get(groupPosition) != null ? mData
                .get(groupPosition).size() : 0;
    }

    public Object getGroup(int groupPosition) {
        return mData.get(groupPosition);
    }

    public Object getChild(int groupPosition, int childPosition) {
        return mData.get(groupPosition).get(childPosition);
    }

    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * The ids reported are the group and child positions returned above.
     */
    public boolean hasStableIds() {
        return true;
    }

    public View getGroupView(int groupPosition, boolean isExpanded,
                             View convertView, ViewGroup parent) {
        HodlerGroupView mHodlerGroupView;
        if (convertView == null) {
            mHodlerGroupView = new HodlerGroupView();
            convertView = mInflater.inflate(R.layout.item_goods_screen_group,
                    null);
            mHodlerGroupView.mText = (HandyTextView) convertView
                    .findViewById(R.id.text);
            mHodlerGroupView.mTextSelect = (HandyTextView) convertView
                    .findViewById(R.id.text_select);
            mHodlerGroupView.mArrow = (ImageView) convertView
                    .findViewById(R.id.arrow);
            convertView.setTag(mHodlerGroupView);
        } else {
            mHodlerGroupView = (HodlerGroupView) convertView.getTag();
        }

        // Labels come from position alone, so the data must list price choices first, class second
        // and activity third. A fourth group keeps whatever label its recycled view had.
        switch (groupPosition) {
            case 0:
                mHodlerGroupView.mText.setText(mContext.getResources()
                        .getString(R.string.screen_price));
                break;
            case 1:
                mHodlerGroupView.mText.setText(mContext.getResources()
                        .getString(R.string.screen_class));
                break;
            case 2:
                mHodlerGroupView.mText.setText(mContext.getResources()
                        .getString(R.string.screen_activity));
                break;

            default:
                break;
        }

        // Shows the name recorded by getChildView, which stays empty until the chosen child has
        // been drawn.
        mHodlerGroupView.mTextSelect.setText(mSelectStr[groupPosition]);

        // The arrow points down while the group is expanded and right while it is collapsed.
        if (isExpanded) {
            mHodlerGroupView.mArrow.setImageResource(R.drawable.sx_downarrow);
        } else {
            mHodlerGroupView.mArrow.setImageResource(R.drawable.sx_rightarrow);
        }

        return convertView;
    }

    public View getChildView(int groupPosition, int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {
        HodlerChildView mHodlerChildView;
        if (convertView == null) {
            mHodlerChildView = new HodlerChildView();
            convertView = mInflater.inflate(R.layout.item_goods_screen_child,
                    null);
            mHodlerChildView.mText = (HandyTextView) convertView
                    .findViewById(R.id.text);
            convertView.setTag(mHodlerChildView);
        } else {
            mHodlerChildView = (HodlerChildView) convertView.getTag();
        }

        mHodlerChildView.mText.setText(mData.get(groupPosition)
                .get(childPosition).getName());

        // The selected name is recorded as a side effect of drawing. For example, after choosing
        // group 1 child 2, drawing that child stores its name in slot 1, and the header picks it
        // up on its next redraw.
        if (groupPosition == mGroupPosition && childPosition == mChildPosition) {
            mSelectStr[groupPosition] = mData.get(groupPosition).get(childPosition)
                    .getName();
        }

        return convertView;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Replaces the data and redraws; the chosen positions and recorded names are kept.
     */
    public void flush(List<List<BaseModel>> data) {
        mData = data;
        notifyDataSetChanged();
    }

    private class HodlerGroupView {
        HandyTextView mText;
        HandyTextView mTextSelect;
        ImageView mArrow;
    }

    private class HodlerChildView {
        HandyTextView mText;
    }
}
