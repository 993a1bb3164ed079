/*
 * Shows a list of Entity rows using the item_msg layout, and each tap opens MsgContentActivity.
 * getView inflates a row only when no recycled view is given, and caches its four child views in a
 * holder stored as the view's tag. No Entity field is written to the row, so each row shows what
 * the layout itself defines. Each tap launches the same screen with no extras.
 */
package com.telleria.shopping.adapter.user;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.telleria.shopping.R;
import com.telleria.shopping.activity.user.MsgContentActivity;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.model.Entity;

import java.util.List;

/**
 * 消息列表Adapter
 */
public class MsgAdapter extends ArrayAdapter<Entity> {

	private LayoutInflater mInflater;

	/**
	 * Both constructors give item_msg to ArrayAdapter and share init. The list-free form starts
	 * empty and is filled through ArrayAdapter's add methods.
	 */
	public MsgAdapter(Context context, List<Entity> objects) {
		super(context, R.layout.item_msg, objects);
		init(context);
	}

	public MsgAdapter(Context context) {
		super(context, R.layout.item_msg);
		init(context);
	}

	private void init(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			HodlerView mHodlerView = new HodlerView();

			convertView = mInflater.inflate(R.layout.item_msg, null);

			mHodlerView.mName = (HandyTextView) convertView.findViewById(R.id.item_msg_shop_name);
			mHodlerView.mContent = (HandyTextView) convertView.findViewById(R.id.item_msg_shop_content);
			mHodlerView.mDate = (HandyTextView) convertView.findViewById(R.id.item_msg_date);
			mHodlerView.mImg = (ImageView) convertView.findViewById(R.id.item_msg_shop_img);

			convertView.setTag(mHodlerView);
		} else {
			HodlerView mHodlerView = (HodlerView) convertView.getTag();
		}
		// A new listener is set on every bind, replacing the one a recycled row already had.
		convertView.setOnClickListener(new ItemClickListener(getContext(), 0));
		return convertView;
	}

	private class HodlerView {
		HandyTextView mName;
		HandyTextView mContent;
		HandyTextView mDate;
		ImageView mImg;
	}

	private class ItemClickListener implements android.view.View.OnClickListener {

		Intent intent;
		Context context;

		public ItemClickListener(Context context, int msgId) {
			// The intent is built once per listener and carries no extras, so every row opens the
			// same screen.
			intent = new Intent(context, MsgContentActivity.class);
			this.context = context;
		}

		@Override
		public void onClick(View v) {
			// Starts the activity from the adapter's own context, captured at bind time.
			context.startActivity(intent);
		}
	}

}
