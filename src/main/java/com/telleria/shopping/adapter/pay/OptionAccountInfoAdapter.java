/*
 * Shows a list of account options, each row with a name, a price and a switch, driven by each
 * option's status field. getView binds a row and tags its switch with the row position, and one
 * shared listener reads that tag to find the item. Turning a switch on for an option with a
 * positive price sets every option to -1, sets this one to 1, redraws and tells the
 * OptionPayFragment. Turning it off sets the option to -1 and tells the fragment without a redraw.
 */
package com.telleria.shopping.adapter.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.telleria.shopping.R;
import com.telleria.shopping.fragment.pay.OptionPayFragment;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.weiget.WiperSwitch;
import com.telleria.shopping.model.OptionAccountInfoModel;

import java.util.List;

public class OptionAccountInfoAdapter extends ArrayAdapter<OptionAccountInfoModel> {

	private LayoutInflater mInflater;

	/**
	 * This is the same list handed to the superclass, so status changes made through it show up in
	 * getItem and in the rows on the next redraw.
	 */
	List<OptionAccountInfoModel> mOptionAccountInfoModels;
	private OptionPayFragment mOptionPayFragment;

	public OptionAccountInfoAdapter(Context context,
			OptionPayFragment optionPayFragment,
			List<OptionAccountInfoModel> objects) {
		super(context, R.layout.item_option_account, objects);
		mOptionAccountInfoModels = objects;
		mOptionPayFragment = optionPayFragment;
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
			convertView = mInflater.inflate(R.layout.item_option_account, null);
			mHodlerView.accountNameTextView = (HandyTextView) convertView
					.findViewById(R.id.account_name);
			mHodlerView.accountPriceTextView = (HandyTextView) convertView
					.findViewById(R.id.pay_surplus);
			mHodlerView.wiperSwitch = (WiperSwitch) convertView
					.findViewById(R.id.surplus_img);
			convertView.setTag(mHodlerView);
		} else {
			mHodlerView = (HodlerView) convertView.getTag();
		}
		OptionAccountInfoModel mOptionAccountInfo = getItem(position);
		mHodlerView.accountNameTextView.setText(mOptionAccountInfo.getName());

		mHodlerView.accountPriceTextView.setText(new StringBuilder().append(
				mOptionAccountInfo.getPrice()).toString());

		// Status 1 shows the switch on; any other value, such as the -1 the listener sets, shows
		// it off.
		int status = mOptionAccountInfo.getStatus();

		if (status == 1) {
			mHodlerView.wiperSwitch.setCheckedChange(true);
		} else {
			mHodlerView.wiperSwitch.setCheckedChange(false);
		}

		// The position tag is rewritten on every bind because recycled rows move between
		// positions, and the listener relies on it to find the right item.
		mHodlerView.wiperSwitch.setTag(Integer.valueOf(position));
		mHodlerView.wiperSwitch.setOnChangedListener(mOnChangedListener);

		return convertView;
	}

	WiperSwitch.OnChangedListener mOnChangedListener = new WiperSwitch.OnChangedListener() {
		@Override
		public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
			int position = (Integer) wiperSwitch.getTag();
			OptionAccountInfoModel mOptionAccountInfo = OptionAccountInfoAdapter.this
					.getItem(position);

			if (checkState) {
				// A zero or negative price cannot be chosen: the status goes to -1 and the redraw
				// turns the switch back off, with no call to the fragment.
				if (mOptionAccountInfo.getPrice() <= 0f) {
					mOptionAccountInfo.setStatus(-1);
					notifyDataSetChanged();
				} else {
					// Every option is cleared first, so the one switched on is left as the only
					// one with status 1.
					if (!ToolsKit.isEmpty(mOptionAccountInfoModels)) {
						for (OptionAccountInfoModel optionAccountInfo : mOptionAccountInfoModels) {
							optionAccountInfo.setStatus(-1);
						}
					}

					mOptionAccountInfo.setStatus(1);
					notifyDataSetChanged();
					mOptionPayFragment.accountChang(mOptionAccountInfo);
				}
			} else {
				mOptionAccountInfo.setStatus(-1);
				mOptionPayFragment.accountChang(mOptionAccountInfo);
			}
		}
	};

	private class HodlerView {
		HandyTextView accountNameTextView;
		HandyTextView accountPriceTextView;
		WiperSwitch wiperSwitch;
	}
}
