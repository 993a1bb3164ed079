/*
 * Shows the top-level goods classes and feeds a GoodsClassChildAdapter with the children of the
 * chosen one. A group row is highlighted when its position equals mSelect or its id equals Pid.
 * Drawing the row whose id equals Pid also passes Cid and that group's child list to the child
 * adapter.
 */
package com.telleria.shopping.adapter.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.telleria.shopping.R;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.model.GoodsClassModel;

import java.util.List;

public class GoodsClassGroupAdapter extends ArrayAdapter<GoodsClassModel> {

    private LayoutInflater mInflater;
    private GoodsClassChildAdapter childClassAdapter;
    /**
     * -1 means no group has been picked by position.
     */
    private int mSelect = -1;
    /**
     * Pid and Cid are the ids of the group and child classes to preselect; change them with setPid
     * and setCid before the list redraws.
     */
    private int Pid;
    private int Cid;

    public GoodsClassGroupAdapter(Context context,
                                  List<GoodsClassModel> data, int Pid, int Cid, GoodsClassChildAdapter cAdapter) {
        super(context, R.layout.item_goods_class_group, data);
        this.Pid = Pid;
        this.Cid = Cid;
        this.childClassAdapter = cAdapter;
        this.mInflater = LayoutInflater.from(context);
    }

    public void setCid(int Cid) {
        this.Cid = Cid;
    }

    public void setPid(int Pid) {
        this.Pid = Pid;
    }

    public int getSelect() {
        return mSelect;
    }

    public void setSelect(int select) {
        this.mSelect = select;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        HodlerView mHodlerView;

        if (convertView == null) {
            mHodlerView = new HodlerView();
            convertView = mInflater.inflate(R.layout.item_goods_class_group,
                    null);
            mHodlerView.mView = convertView.findViewById(R.id.item_goods_class);
            mHodlerView.mName = (HandyTextView) convertView.findViewById(R.id.text);
            mHodlerView.mImg = (ImageView) convertView.findViewById(R.id.arrow);
            convertView.setTag(mHodlerView);
        } else {
            mHodlerView = (HodlerView) convertView.getTag();
        }

        mHodlerView.mName.setText(getItem(position).getName());

        if (mSelect == position
                || Pid == getItem(position).getId()) {
            getItem(position).setState(true);

            // Only a match on Pid refreshes the child list, not a match on mSelect. Because flush
            // calls notifyDataSetChanged, every redraw of this row also redraws the child list.
            if (Pid == getItem(position).getId()) {
                childClassAdapter.setCid(Cid);
                childClassAdapter.flush(getItem(position).getList());
            }
        } else {
            getItem(position).setState(false);
        }

        // Both colours are set explicitly because the row view may be recycled from a highlighted
        // row.
        if (getItem(position).isState()) {
            mHodlerView.mView.setBackgroundColor(getContext().getResources().getColor(R.color.app_bg_other));
        } else {
            mHodlerView.mView.setBackgroundColor(getContext().getResources().getColor(R.color.white));
        }

        return convertView;
    }

    private class HodlerView {
        HandyTextView mName;
        View mView;
        ImageView mImg;
    }
}
