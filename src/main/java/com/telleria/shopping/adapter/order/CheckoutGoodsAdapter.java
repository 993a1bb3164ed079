/*
 * Supplies rows for the goods list shown at checkout, one item_goods_checkout layout per Entity.
 * It uses the holder pattern so each row's image, title, current price and old price views are
 * looked up once.
 */
package com.telleria.shopping.adapter.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.telleria.shopping.R;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.model.Entity;

import java.util.List;

public class CheckoutGoodsAdapter extends ArrayAdapter<Entity> {
    private LayoutInflater mInflater;

    public CheckoutGoodsAdapter(Context context, List<Entity> objects) {
        super(context, R.layout.item_goods_checkout, objects);
        init(context);
    }

    /**
     * Starts with no items; entries can be added later through the ArrayAdapter add methods.
     */
    public CheckoutGoodsAdapter(Context context) {
        super(context, R.layout.item_goods_checkout);
        init(context);
    }

    private void init(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HodlerView mHodlerView = null;
        // A new row looks up its four views once and keeps them in a HodlerView tag; a recycled
        // row reads that tag back instead of searching the layout again.
        if (convertView == null) {
            mHodlerView = new HodlerView();
            convertView = mInflater.inflate(R.layout.item_goods_checkout, null);
            mHodlerView.mImg = (ImageView) convertView.findViewById(R.id.item_goods_img);
            mHodlerView.mTitle = (HandyTextView) convertView.findViewById(R.id.item_goods_info_title);
            mHodlerView.mPrice = (HandyTextView) convertView.findViewById(R.id.item_goods_price_now);
            mHodlerView.mOldPrice = (HandyTextView) convertView.findViewById(R.id.item_goods_price_old);
            convertView.setTag(mHodlerView);
        } else {
            mHodlerView = (HodlerView) convertView.getTag();
        }
        return convertView;
    }

    private class HodlerView {
        ImageView mImg;
        HandyTextView mTitle;
        HandyTextView mPrice;
        HandyTextView mOldPrice;
    }
}
