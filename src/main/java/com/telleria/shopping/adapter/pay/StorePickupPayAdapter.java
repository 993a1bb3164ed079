/*
 * Lists pickup options with a name, description, price and radio image, and writes the chosen
 * option into the ShopModel that the StorePickupPayFragment holds. getView picks a rounded
 * background by position and hands binding to viewWithData. viewWithData shows the status, copies
 * a selected item into the shop model and attaches a click handler to the row. The handler flips
 * the item's status using the Boolean kept in the radio image's tag, updates the shop model and
 * the fragment, and calls notifyDataSetChanged so every row is bound again.
 */
package com.telleria.shopping.adapter.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telleria.shopping.ActivityFragmentSupport;
import com.telleria.shopping.R;
import com.telleria.shopping.fragment.pay.StorePickupPayFragment;
import com.telleria.shopping.model.ExpressModel;
import com.telleria.shopping.model.ShopModel;

import java.util.List;

public class StorePickupPayAdapter extends ArrayAdapter<ExpressModel> {

	ActivityFragmentSupport mActivityFragmentSupport;
	private LayoutInflater mInflater;
	private StorePickupPayFragment fragmentSupport;

	public StorePickupPayAdapter(Context context, List<ExpressModel> objects,
			StorePickupPayFragment fragment) {
		super(context, R.layout.item_store_pickup, objects);
		// The context must be an ActivityFragmentSupport; any other context fails here with
		// ClassCastException.
		mActivityFragmentSupport = (ActivityFragmentSupport) context;
		mInflater = LayoutInflater.from(context);
		fragmentSupport = fragment;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HodlerView mHodlerView;
		if (convertView == null) {
			mHodlerView = new HodlerView();
			convertView = mInflater.inflate(R.layout.item_store_pickup, null);
			mHodlerView.mImageView = (ImageView) convertView
					.findViewById(R.id.store_pickup_zifu_img);
			mHodlerView.mNameTextView = (TextView) convertView
					.findViewById(R.id.store_name);
			mHodlerView.mDesTextView = (TextView) convertView
					.findViewById(R.id.store_des);
			mHodlerView.mPriceTextView = (TextView) convertView
					.findViewById(R.id.store_price);
			mHodlerView.mLinearLayout = (LinearLayout) convertView
					.findViewById(R.id.store_pickup_zifu);
			convertView.setTag(mHodlerView);
		} else {
			mHodlerView = (HodlerView) convertView.getTag();
		}
		int count = getCount();

		// The first row gets the top shape, the last row the bottom shape and all others the
		// middle shape. With three rows that gives top, middle, bottom, and a single row takes the
		// top shape because position 0 is checked first.
		if (position == 0) {
			convertView.setBackgroundResource(R.drawable.content_top_out);
		} else if (count - 1 == position) {
			convertView.setBackgroundResource(R.drawable.content_bottom_out);
		} else {
			convertView.setBackgroundResource(R.drawable.content_middle_out);
		}

		viewWithData(position, convertView, parent, mHodlerView);
		return convertView;
	}

	private void viewWithData(final int position, View convertView,
			ViewGroup parent, final HodlerView mHodlerView) {
		final ExpressModel mExpressModel = getItem(position);
		mHodlerView.mNameTextView.setText(mExpressModel.getExpressName());

		// The price may be null. The price text is then cleared.
		Float expressPrice = mExpressModel.getExpressPrice();
		if (null != expressPrice) {
			String money = mActivityFragmentSupport.getResources().getString(
					R.string.money);
			mHodlerView.mPriceTextView.setText(new StringBuilder()
					.append(money).append(expressPrice).toString());
		} else {
			mHodlerView.mPriceTextView.setText("");
		}
		mHodlerView.mDesTextView.setText(mExpressModel.getMsg());

		int status = mExpressModel.getStatus();
		final ShopModel mShopModel = (ShopModel) fragmentSupport.getObject();

		// Binding a selected row also copies its name, id and price into the shop model, so every
		// redraw after notifyDataSetChanged writes the selection again. A null price leaves the
		// model's price as it was.
		if (status == 1) {
			mHodlerView.mImageView.setImageResource(R.drawable.radio_focus);
			// The tag mirrors the status so the click handler can tell whether this row is
			// selected now.
			mHodlerView.mImageView.setTag(Boolean.valueOf(true));

			fragmentSupport.setStoreStutas(1);

			if (null != mShopModel) {
				mShopModel.setExpressName(mExpressModel.getExpressName());
				mShopModel.setExpressId(mExpressModel.getExpressId());
				Float price = mExpressModel.getExpressPrice();
				if (null != price) {
					mShopModel.setExpressPrice(price);
				}
			}
		} else {
			mHodlerView.mImageView.setTag(Boolean.valueOf(false));
			mHodlerView.mImageView.setImageResource(R.drawable.radio_unfocus);
		}

		mHodlerView.mLinearLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The handler is recreated on every bind and captures this row's item and holder,
				// so it acts on the item currently shown.
				boolean isCheck = (Boolean) mHodlerView.mImageView.getTag();

				if (isCheck) {
					// Deselecting resets the shop model to no express: id 0, price -1.0f and an
					// empty name.
					mExpressModel.setStatus(-1);
					if (null != mShopModel) {
						mShopModel.setExpressId(0);
						mShopModel.setExpressPrice(-1.0f);
						mShopModel.setExpressName("");

					}
					mHodlerView.mImageView.setTag(Boolean.valueOf(false));
					mHodlerView.mImageView
							.setImageResource(R.drawable.radio_unfocus);
				} else {

					if (null != mShopModel) {
						mShopModel.setExpressId(mExpressModel.getExpressId());
						Float price = mExpressModel.getExpressPrice();

						mShopModel.setExpressName(mExpressModel
								.getExpressName());
						if (null != price) {
							mShopModel.setExpressPrice(price);
						}
					}
					// The fragment call comes before this item's status is set to 1 and before
					// setStoreStutas(1).
					fragmentSupport.setStoreAdapterStutas(-1);
					mExpressModel.setStatus(1);
					mHodlerView.mImageView.setTag(Boolean.valueOf(true));
					mHodlerView.mImageView
							.setImageResource(R.drawable.radio_focus);
					fragmentSupport.setStoreStutas(1);
				}

				// Redraws all rows so their radio images and the shop model follow the updated
				// statuses.
				notifyDataSetChanged();
			}
		});
	}

	private class HodlerView {
		public LinearLayout mLinearLayout;
		ImageView mImageView;
		TextView mNameTextView;
		TextView mDesTextView;
		TextView mPriceTextView;
	}
}
