/*
 * Fills a dropdown with the sort options from the goods_sort string array, one text row per entry,
 * with each row's id equal to its position.
 */
package com.telleria.shopping.adapter.goods;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telleria.shopping.R;

public class GoodsSortAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * Loaded once in the constructor; its length sets the row count.
     */
    private String[] item;

    public GoodsSortAdapter(Context context) {
        item = context.getResources().getStringArray(R.array.goods_sort);
        this.mInflater = LayoutInflater.from(context);
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        HodlerView item;
        if (convertView == null) {
            item = new HodlerView();
            convertView = mInflater.inflate(R.layout.item_dropdown, null);
            item.text = (TextView) convertView.findViewById(R.id.text);
            convertView.setTag(item);
        } else {
            item = (HodlerView) convertView.getTag();
        }

        // The local holder shadows the field named item, so the array must be reached through
        // this.
        item.text.setText(this.item[position]);

        return convertView;
    }

    public int getCount() {
        return item.length;
    }

    public String getItem(int position) {
        return item[position];
    }

    public long getItemId(int position) {
        return position;
    }

    private class HodlerView {
        TextView text;
    }
}
