package com.telleria.shopping.adapter.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telleria.shopping.R;
import com.telleria.shopping.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 店铺类型下拉列表 adapter
 */
public class ShopsTypeAdapter extends BaseAdapter {
	private List<BaseModel> mTypes = new ArrayList<BaseModel>();
	private LayoutInflater mInflater;

	public ShopsTypeAdapter(Context context, List<BaseModel> types) {
		mInflater = LayoutInflater.from(context);
		if (types != null) {
			mTypes.addAll(types);
		}
	}

	public void flush(List<BaseModel> types) {
		mTypes.clear();
		if (types != null) {
			mTypes.addAll(types);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mTypes.size();
	}

	@Override
	public BaseModel getItem(int position) {
		return mTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HodlerView item;
		if (convertView == null) {
			item = new HodlerView();
			convertView = mInflater.inflate(R.layout.item_dropdown, null);
			item.text = (TextView) convertView.findViewById(R.id.text);
			convertView.setTag(item);
		} else
			item = (HodlerView) convertView.getTag();
		item.text.setText(mTypes.get(position).getName());
		return convertView;
	}

	private class HodlerView {
		TextView text;
	}
}
