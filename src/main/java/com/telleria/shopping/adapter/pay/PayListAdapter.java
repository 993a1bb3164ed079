/*
 * Lists payment methods, each row with a title, an icon resource and a radio image, bound through
 * a view holder kept in the row's tag.
 */
package com.telleria.shopping.adapter.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.telleria.shopping.R;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.model.BaseModel;

import java.util.List;

public class PayListAdapter extends ArrayAdapter<BaseModel> {

	private LayoutInflater mInflater;

	public PayListAdapter(Context context, List<BaseModel> objects) {
		super(context, R.layout.item_pay, objects);
		init(context);
	}

	private void init(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HodlerView mHodlerView;
		if (convertView == null) {
			mHodlerView = new HodlerView();
			convertView = mInflater.inflate(R.layout.item_pay, null);
			mHodlerView.mTitle = (HandyTextView) convertView
					.findViewById(R.id.item_menu);
			mHodlerView.mImg = (ImageView) convertView
					.findViewById(R.id.item_img);
			mHodlerView.mSelect = (ImageView) convertView
					.findViewById(R.id.select_img);
			convertView.setTag(mHodlerView);
		} else {
			mHodlerView = (HodlerView) convertView.getTag();
		}
		BaseModel mBaseModel = getItem(position);
		// The row's views are set only when getHidePay is zero or more; for a negative value
		// getView sets none of the three views.
		int hide = mBaseModel.getHidePay();
		
		
		if (hide >= 0) {
			
			mHodlerView.mTitle.setText(mBaseModel.getName());
			mHodlerView.mImg.setImageResource(mBaseModel.getIcon());
			// Status 1 marks the chosen method with radio_focus, and every other status value
			// shows radio_unfocus.
			if (mBaseModel.getStatus() == 1) {
				mHodlerView.mSelect.setImageResource(R.drawable.radio_focus);
			} else {
				mHodlerView.mSelect.setImageResource(R.drawable.radio_unfocus);
			}
		}
		return convertView;
	}

	private class HodlerView {
		HandyTextView mTitle;
		ImageView mImg;
		ImageView mSelect;
	}

}
