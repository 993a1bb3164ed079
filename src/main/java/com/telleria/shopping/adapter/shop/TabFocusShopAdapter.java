/*
 * Binds FocusShopModel items into item_focus_group rows: each row shows the shop logo loaded
 * through xUtils BitmapUtils, the name, the address and the score, plus two markers whose
 * visibility follows integer flags on the model. Views are looked up once per inflated row and
 * kept in a holder stored as the row's tag, so recycled rows skip findViewById and only rebind
 * data.
 */
package com.telleria.shopping.adapter.shop;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.telleria.shopping.Constant;
import com.telleria.shopping.R;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.model.FocusShopModel;

import java.util.List;

/**
* The TabFocusShopAdapter class 
*/
public class TabFocusShopAdapter extends ArrayAdapter<FocusShopModel> {

	private LayoutInflater mInflater;
	BitmapUtils  mBitmapUtils ;
	
	public TabFocusShopAdapter(Context context, List<FocusShopModel> objects) {
		super(context, R.layout.item_home_group,objects);
		this.init(context);
	}

	public TabFocusShopAdapter(Context context) {
		super(context, R.layout.item_home_group);
		this.init(context);
	}

	/**
	 * Both constructors call this. BitmapUtils caches under Constant.CACHE_DIR_PATH and uses
	 * fail_default both while a logo loads and when loading fails, so a row shows that image until
	 * the shop's logo arrives.
	 */
	private void init(Context context)
	{
		mInflater = LayoutInflater.from(context);
		mBitmapUtils  = new BitmapUtils(context,Constant.CACHE_DIR_PATH); 
		//默认图片
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.fail_default); 
		mBitmapUtils.configDefaultLoadingImage(R.drawable.fail_default); 
	}
	/**
	 * getView inflates item_focus_group itself, so the layout passed to the superclass
	 * constructors is not the one the rows display.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HodlerView mHodlerView;
		if (convertView == null) {

			mHodlerView = new HodlerView();
			convertView = mInflater.inflate(R.layout.item_focus_group, null);
			mHodlerView.mImageView = (ImageView)convertView.findViewById(R.id.item_home_shop_img);
			mHodlerView.mCloseImg = (ImageView)convertView.findViewById(R.id.img_close);
			mHodlerView.mTitle = (HandyTextView)convertView.findViewById(R.id.item_home_info_title);
			mHodlerView.mAddress = (HandyTextView)convertView.findViewById(R.id.item_home_info_describe);
			mHodlerView.mIsactivity = (TextView)convertView.findViewById(R.id.is_activity);
			mHodlerView.mRatingBar = (RatingBar)convertView.findViewById(R.id.ratingBar);
			convertView.setTag(mHodlerView);
		} else {
			mHodlerView = (HodlerView) convertView.getTag();
		}
		FocusShopModel itemData = getItem(position);
			mBitmapUtils.display(mHodlerView.mImageView, itemData.getLogo());
		mHodlerView .mTitle.setText(itemData.getShopName());
		mHodlerView.mAddress.setText(itemData.getAddress());
		// Each branch sets visibility explicitly because a recycled row keeps whatever the
		// previous item left behind; only isActivity 1 shows the activity label, and any other
		// value hides it.
		if (itemData.getIsActivity() == 1) {
			mHodlerView.mIsactivity.setVisibility(View.VISIBLE);
		}else {
			mHodlerView.mIsactivity.setVisibility(View.GONE);
			
		}
		
		// The close marker works the other way round: state 1 hides it and every other state shows
		// it.
		if (itemData.getState() == 1) {
			mHodlerView.mCloseImg.setVisibility(View.GONE);
		}else {
			mHodlerView.mCloseImg.setVisibility(View.VISIBLE);
		}
		mHodlerView .mRatingBar.setRating(itemData.getScore());//设置用户评分
		
		return convertView;
	}
	
	/**
	 * 
	* The HodlerView class 
	 */
	private class HodlerView {
		ImageView mImageView;
		HandyTextView mTitle;
		HandyTextView mAddress;
		TextView  mIsactivity; //是否有活动
		ImageView mCloseImg;
		RatingBar mRatingBar;
	}

}
