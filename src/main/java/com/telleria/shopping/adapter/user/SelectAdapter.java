/*
 * Backs a dropdown with a list of BaseModel entries, showing each entry's name in the text view of
 * item_dropdown. The list is held by reference and replaced through flush, which then tells
 * attached views to redraw. Item ids are simply positions.
 */
package com.telleria.shopping.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telleria.shopping.R;
import com.telleria.shopping.model.BaseModel;

import java.util.List;

public class SelectAdapter extends BaseAdapter {

	private List<BaseModel> item;

	private LayoutInflater mInflater;

	public SelectAdapter(Context context, List<BaseModel> item) {
		this.item = item;
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The local holder named item shadows the list field, so the list is reached below as
		// this.item.
		HodlerView item;
		if (convertView == null) {
			item = new HodlerView();
			convertView = mInflater.inflate(R.layout.item_dropdown, null);
			item.text = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(item);
		} else {
			item = (HodlerView) convertView.getTag();
		}

		item.text.setText(this.item.get(position).getName());

		return convertView;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested; getItem still expects a non-null
		// list.
		return item == null ? 0 : item.size();
	}

	@Override
	public Object getItem(int position) {
		return item.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	private class HodlerView {
		TextView text;
	}

	/**
	 * Stores the given reference rather than a copy, so later changes to that list show after the
	 * next notify.
	 */
	public void flush(List<BaseModel> item) {
		this.item = item;
		notifyDataSetChanged();
	}
}
