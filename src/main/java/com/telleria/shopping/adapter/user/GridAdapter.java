/*
 * Shows the name of each BaseModel in an item_grid cell, holding the list by reference; flush
 * swaps the list and redraws.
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

public class GridAdapter extends BaseAdapter {
	private List<BaseModel>	item;
	private LayoutInflater		mInflater;

	public GridAdapter(Context context, List<BaseModel> item) {
		this.item = item;
		mInflater = LayoutInflater.from(context);
	}

	private class HodlerView {
		TextView	text;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HodlerView item;
		if (convertView == null) {
			item = new HodlerView();
			convertView = mInflater.inflate(R.layout.item_grid, null);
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
		// A null list counts as zero cells, so the grid shows nothing until flush supplies a list.
		return item == null ? 0 : item.size();
	}

	@Override
	public Object getItem(int position) {
		return item.get(position);
	}

	@Override
	public long getItemId(int id) {
		// The position doubles as the id, so the same id can point at a different model after
		// flush.
		return id;
	}

	public void flush(List<BaseModel> item) {
		this.item = item;
		notifyDataSetChanged();
	}
}
