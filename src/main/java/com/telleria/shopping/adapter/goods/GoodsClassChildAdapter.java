/*
 * Lists the child categories of one goods class and marks a selected row with a coloured label and
 * a visible check image. A row counts as selected when its position equals mSelect or its id
 * equals Cid. GoodsClassGroupAdapter supplies Cid and the list through setCid and flush when it
 * draws its own preselected group.
 */
package com.telleria.shopping.adapter.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telleria.shopping.R;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.model.GoodsClassModel;

import java.util.List;

public class GoodsClassChildAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<GoodsClassModel> mData;
    /**
     * -1 means no row has been picked by position, so selection rests only on Cid.
     */
    private int mSelect = -1;
    private Context mContext;
    /**
     * Id of the child class to mark. It stays 0 until setCid is called, so until then a model with
     * id 0 is marked.
     */
    private int Cid;

    public GoodsClassChildAdapter(Context context, List<GoodsClassModel> data) {
        this.mInflater = LayoutInflater.from(context);
        this.mData = data;
        mContext = context;
    }

    public void setCid(int Cid) {
        this.Cid = Cid;
    }

    public int getSelect() {
        return mSelect;
    }

    public void setSelect(int select) {
        this.mSelect = select;
    }

    public int getCount() {
        return mData != null ? mData.size() : 0;
    }

    public GoodsClassModel getItem(int position) {
        return mData.get(position);
    }

    /**
     * Row ids are the model ids, not positions.
     */
    public long getItemId(int position) {
        return mData.get(position).getId();
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        HodlerView mHodlerView;

        if (convertView == null) {
            mHodlerView = new HodlerView();
            convertView = mInflater.inflate(R.layout.item_goods_class_child,
                    null);
            mHodlerView.mName = (HandyTextView) convertView.findViewById(R.id.text);
            mHodlerView.mImg = (ImageView) convertView.findViewById(R.id.select);
            convertView.setTag(mHodlerView);
        } else {
            mHodlerView = (HodlerView) convertView.getTag();
        }

        mHodlerView.mName.setText(mData.get(position).getName());

        // The result is written into each model's state, so after drawing, the flag follows this
        // rule. Colour and image are set in both branches below because rows are recycled.
        if (mSelect == position
                || Cid == mData.get(position).getId()) {
            mData.get(position).setState(true);
        } else {
            mData.get(position).setState(false);
        }

        if (mData.get(position).isState()) {
            mHodlerView.mName.setTextColor(mContext.getResources().getColor(R.color.class_selected));
            mHodlerView.mImg.setVisibility(View.VISIBLE);
        } else {
            mHodlerView.mName.setTextColor(mContext.getResources().getColor(R.color.text_color_b));
            mHodlerView.mImg.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Replaces the list and redraws; call setCid first so the redraw marks the intended row.
     */
    public void flush(List<GoodsClassModel> data) {
        mData = data;
        notifyDataSetChanged();
    }

    private class HodlerView {
        HandyTextView mName;
        ImageView mImg;
    }
}
