/*
 * Lists CityModel names in item_dropdown rows, each showing only getName(), with a holder tag so
 * recycled rows skip findViewById; flush swaps in a new list and redraws.
 */
package com.telleria.shopping.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telleria.shopping.R;
import com.telleria.shopping.model.CityModel;

import java.util.List;

public class CitysAdapter extends BaseAdapter {
	
	private List<CityModel> item;
	private LayoutInflater mInflater;
	public CitysAdapter(Context context,List<CityModel> item) {
		this.item = item;
		mInflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// A null list counts as empty, so the view asks for no rows.
		return item==null?0:item.size();
	}

	@Override
	public Object getItem(int position) {
		return item.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HodlerView item;
		if (convertView == null ) {
			item = new HodlerView();
			convertView = mInflater.inflate(R.layout.item_dropdown, null);
			item.text = (TextView)convertView.findViewById(R.id.text);
			convertView.setTag(item);
		}else {
			item = (HodlerView)convertView.getTag();
		}
		// The local holder shadows the list field, which is why the data is reached through
		// this.item.
		item.text.setText(this.item.get(position).getName());
		return convertView;
	}
	
	private class HodlerView{
		TextView text;
	}
	
	/**
	 * Replaces the list reference instead of copying it, then notifies the view so it rebinds.
	 */
	public void flush(List<CityModel> item) {
		this.item = item;
		notifyDataSetChanged();
	}
}
