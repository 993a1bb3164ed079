/*
 * Binds notice items to list rows, filling each row's title, message and time text from the item
 * at that position. Each row is inflated once and keeps a holder in its tag, so a reused row only
 * has its text reset.
 */
package com.telleria.shopping.adapter.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.telleria.shopping.R;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.model.NoticeModel;

import java.util.List;

/**
 * 
 * @ClassName: BroadcastAdapter
 * @Description: 通知
 *
 */
public class BroadcastAdapter extends ArrayAdapter<NoticeModel> {

	private LayoutInflater mInflater;

	public BroadcastAdapter(Context context, List<NoticeModel> objects) {
		super(context, R.layout.item_broadcast, objects);
		init(context);
	}
	/**
	 * Starts with an empty list, so getView has nothing to bind until items are added through the
	 * ArrayAdapter add methods.
	 */
	public BroadcastAdapter(Context context) {
		super(context, R.layout.item_broadcast);
		init(context);
	}
	private void init(Context context) {
		mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HodlerView mHodlerView;
		// A null convertView means there is no row to reuse. The new row stores its holder as the
		// tag so later binds skip the findViewById lookups.
		if (convertView == null) {
			mHodlerView = new HodlerView();
			convertView = mInflater.inflate(R.layout.item_broadcast, null);
			mHodlerView.mTitle = (HandyTextView) convertView
					.findViewById(R.id.item_broadcast_title);
			mHodlerView.mContent = (HandyTextView) convertView
					.findViewById(R.id.item_broadcast_content);
			mHodlerView.mDate = (HandyTextView) convertView
					.findViewById(R.id.broadcast_date);
			convertView.setTag(mHodlerView);
		} else
			mHodlerView = (HodlerView) convertView.getTag();
		// All three text fields are overwritten on every bind, so a reused row shows nothing left
		// over from the item it showed before.
		mHodlerView.mTitle.setText(getItem(position).getTitle());
		mHodlerView.mContent.setText(getItem(position).getMessage());
		mHodlerView.mDate.setText(getItem(position).getpTime());
		return convertView;
	}

	private class HodlerView {
		HandyTextView mTitle, mContent,mDate;

	}
}
