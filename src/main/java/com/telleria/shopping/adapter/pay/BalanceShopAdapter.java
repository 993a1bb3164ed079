/*
 * Fills the nested goods list inside each checkout shop row, one view per ShopCarModel, with
 * product image, name, current and original price, and quantity. getView reuses a HodlerView
 * stored in the row's tag, and viewWithData writes the item's values into it. The original-price
 * block is hidden when both prices are equal.
 */
package com.telleria.shopping.adapter.pay;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.telleria.shopping.ActivityFragmentSupport;
import com.telleria.shopping.Constant;
import com.telleria.shopping.R;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.model.ShopCarModel;

import java.util.List;

public class BalanceShopAdapter extends ArrayAdapter<ShopCarModel>{
	
	private LayoutInflater mInflater; 
	private ActivityFragmentSupport mContext;
	private BitmapUtils mBitmapUtils;

	public BalanceShopAdapter(ActivityFragmentSupport context,List<ShopCarModel> objects) {
		super(context,R.layout.item_goods_checkout, objects);
		init(context);
	}
	
	/**
	 * Keeps the inflater and context and builds an image loader caching under
	 * Constant.CACHE_DIR_PATH, with fail_default as both the loading and the failure image.
	 */
	private void init(ActivityFragmentSupport cxt){
		mInflater = LayoutInflater.from(cxt);
		mContext = cxt;
		mBitmapUtils = new BitmapUtils(cxt, Constant.CACHE_DIR_PATH);
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.fail_default);
		mBitmapUtils.configDefaultLoadingImage(R.drawable.fail_default);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HodlerView mHodlerView;
		if(convertView ==null){
			convertView = mInflater.inflate(R.layout.item_goods_checkout, null);
			mHodlerView = new HodlerView();
			mHodlerView.mShopImageView = (ImageView) convertView.findViewById(R.id.item_goods_img);
			mHodlerView.mShopNameTextView = (HandyTextView) convertView.findViewById(R.id.item_goods_info_title);
			mHodlerView.mShopNewPriceTextView =  (HandyTextView)convertView.findViewById(R.id.item_goods_price_now);
			mHodlerView.mShopOldPriceTextView =  (HandyTextView)convertView.findViewById(R.id.item_goods_price_old);
			mHodlerView.mOldPriceView = convertView.findViewById(R.id.view_price_old);
			mHodlerView.mNum = (HandyTextView)convertView.findViewById(R.id.item_header_shopping_cart_num);
			convertView.setTag(mHodlerView);
		}else {
			mHodlerView = (HodlerView) convertView.getTag();
		}
		
		viewWithData(position,convertView,parent,mHodlerView);
		return convertView;
	}
	
	private void viewWithData(int position,View convertView,ViewGroup parent,HodlerView mHodlerView){
		ShopCarModel  mShopCar = getItem(position);
		// Shows fail_default in the view until the image at getImg() arrives or fails to load, so
		// a recycled row does not keep its old picture.
		mBitmapUtils.display(mHodlerView.mShopImageView, mShopCar.getImg());
		mHodlerView.mShopNameTextView.setText(mShopCar.getName());
		String sign = mContext.getResources().getString(R.string.money);
		mHodlerView.mShopNewPriceTextView.setText(sign+mShopCar.getNewPrice());
		mHodlerView.mShopOldPriceTextView.setText(sign+mShopCar.getOldPrice());
		// 现价与原价相同时隐藏原价
		if(mShopCar.getNewPrice().equals(mShopCar.getOldPrice())){
			// Prices are compared with equals on the getter results, and equal values hide the
			// whole old-price view, not just its text.
			mHodlerView.mOldPriceView.setVisibility(View.GONE);
		}else {
			mHodlerView.mOldPriceView.setVisibility(View.VISIBLE);
		}
		// Appending an empty string makes the count a String, so setText shows it as text rather
		// than treating an int as a resource id.
		mHodlerView.mNum.setText(mShopCar.getNumberCount()+"");
		
	}
	
	private class HodlerView{
		ImageView mShopImageView;
		HandyTextView mShopNameTextView;
		HandyTextView mShopNewPriceTextView;
		HandyTextView mShopOldPriceTextView;
		HandyTextView mNum;
		View mOldPriceView;
	}

	
}
