/*
 * Lists shop items on the pay screen, each row showing the name and a price prefixed by the money
 * string, with a view holder kept in the row's tag so recycled rows skip the view lookups.
 */
package com.telleria.shopping.adapter.pay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.telleria.shopping.R;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.model.ShopTemp;

import java.util.List;

public class PayAdapter extends ArrayAdapter<ShopTemp> {

	private LayoutInflater inflater;

	public PayAdapter(Context context, List<ShopTemp> objects) {
		super(context, R.layout.item_pay_shop, objects);
		init(context);
	}

	private void init(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HodlerView mHodlerView;
		if (convertView == null) {
			mHodlerView = new HodlerView();
			convertView = inflater.inflate(R.layout.item_pay_shop, null);

			mHodlerView.mNameTextView = (TextView) convertView
					.findViewById(R.id.shop_name);

			mHodlerView.mPriceTextView = (TextView) convertView
					.findViewById(R.id.shop_price);

			convertView.setTag(mHodlerView);
		} else {
			mHodlerView = (HodlerView) convertView.getTag();
		}

		ShopTemp mShopModel = getItem(position);

		mHodlerView.mNameTextView.setText(mShopModel.getName());

		String money = getContext().getResources().getString(R.string.money);

		// The price arrives as text. When ToolsKit.isEmpty reports it empty, the price view is
		// cleared so a recycled row does not keep an old price.
		String priceText = mShopModel.getPrice();
		if (!ToolsKit.isEmpty(priceText)) {

			// Float.parseFloat turns "12.5" into 12.5 but throws NumberFormatException on text
			// such as "abc". The parsed value is formatted by ToolsKit.stringPrice before display.
			float price = Float.parseFloat(priceText);

			mHodlerView.mPriceTextView.setText(new StringBuilder()
					.append(money)
					.append(ToolsKit.stringPrice(price)).toString());
		} else {
			mHodlerView.mPriceTextView.setText("");
		}
		return convertView;
	}

	private class HodlerView {
		TextView mNameTextView;

		TextView mPriceTextView;
	}
}
