/*
 * Feeds the shop sort drop-down from the shops_sort string array, one row per entry. The array is
 * read once in the constructor, so the count, the items and the row text all come from that fixed
 * list.
 */
package com.telleria.shopping.adapter.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telleria.shopping.R;

/**
 * 店铺排序下拉列表 adapter
 */
public class ShopsSortAdapter extends BaseAdapter {
	private String[] item;
	private LayoutInflater mInflater;

	public ShopsSortAdapter(Context context) {
		item = context.getResources().getStringArray(R.array.shops_sort);
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return item.length;
	}

	@Override
	public String getItem(int position) {
		return item[position];
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids run from 0 to the array length minus one.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// This local holder shadows the item array field, which is why the text lookup below goes
		// through this.item.
		HodlerView item;
		if (convertView == null) {
			item = new HodlerView();
			convertView = mInflater.inflate(R.layout.item_dropdown, null);
			item.text = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(item);
		} else
			item = (HodlerView) convertView.getTag();
		item.text.setText(this.item[position]);
		return convertView;
	}

	private class HodlerView {
		TextView text;
	}
}
