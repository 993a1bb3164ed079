/*
 * Binds GShopModel items to item_gshops rows for GcodeActivity, showing name, sign, logo and
 * distance to the user. The two constructors differ only in whether an initial list is given. Both
 * share init, which sets up the inflater and a BitmapUtils cache with fail_default as the loading
 * and failure image. Each row's map button opens GMapActivity for that row's shop.
 */
package com.telleria.shopping.adapter.user;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.telleria.shopping.Constant;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.user.GMapActivity;
import com.telleria.shopping.activity.user.GcodeActivity;
import com.telleria.shopping.model.GShopModel;

import java.util.List;

public class GShopsAdapter extends ArrayAdapter<GShopModel> {
	private LayoutInflater	mInflater;
	private BitmapUtils		mBitmapUtils;
	private GcodeActivity			mActivity;

	public GShopsAdapter(GcodeActivity context, List<GShopModel> objects) {
		super(context, R.layout.item_gshops, objects);
		init(context);
	}

	public GShopsAdapter(GcodeActivity context) {
		super(context, R.layout.item_gshops);
		init(context);
	}

	private void init(GcodeActivity context) {
		mInflater = LayoutInflater.from(context);
		mActivity = context;
		mBitmapUtils = new BitmapUtils(context, Constant.CACHE_DIR_PATH);
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.fail_default);
		mBitmapUtils.configDefaultLoadingImage(R.drawable.fail_default);
	}

	/**
	 * Holds one row's views. It is stored as the row's tag, so a recycled row is rebound without
	 * new lookups.
	 */
	public static class ListItemView {
		public TextView		name;
		public TextView		distance;
		public TextView		info;
		public ImageView	img;
		public ImageButton	map;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ListItemView listItemView;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_gshops, null);
			listItemView = new ListItemView();

			listItemView.name = (TextView) convertView.findViewById(R.id.shop_tv_name);
			listItemView.distance = (TextView) convertView.findViewById(R.id.distance);
			listItemView.info = (TextView) convertView.findViewById(R.id.info);
			listItemView.img = (ImageView) convertView.findViewById(R.id.shop_iv_img);
			listItemView.map = (ImageButton) convertView.findViewById(R.id.ib_map);

			convertView.setTag(listItemView);
		} else {
			listItemView = (ListItemView) convertView.getTag();
		}

		// Values above 1000 are shown in km with two decimals, e.g. 1534.0 gives (1.53km). Values
		// up to 1000 are shown in m with the fraction cut off, e.g. 999.9 gives (999m).
		float distanceTemp = getItem(position).getPersonDistance();
		if (distanceTemp > 1000) {
			String distance = String.format("%.2f", distanceTemp / 1000);
			listItemView.distance.setText("(" + distance + "km)");
		} else {
			String distance = "" + (int) distanceTemp;
			listItemView.distance.setText("(" + distance + "m)");
		}

		listItemView.name.setText(getItem(position).getgShopName());
		listItemView.info.setText(getItem(position).getSign());

		String url = getItem(position).getLogo();
		mBitmapUtils.display(listItemView.img, url);
		// A new listener is set on every bind, so a recycled button uses this bind's position.
		// getItem runs at click time and returns whatever is at that position then.
		listItemView.map.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(mActivity, GMapActivity.class);
				intent.putExtra("gShop", getItem(position));
				mActivity.startActivity(intent);
			}
		});

		return convertView;
	}
}
