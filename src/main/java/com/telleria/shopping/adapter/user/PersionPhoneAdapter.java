/*
 * Shows a list of image strings as pictures, one ImageView per item_persion_phone row. init
 * configures a single BitmapUtils: the launcher icon as placeholder and failure image, RGB_565
 * decoding, a scale-in animation and a size cap taken from the message_wh dimension. getView
 * reuses the cached ImageView and passes the row's string to the loader.
 */
package com.telleria.shopping.adapter.user;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.telleria.shopping.Constant;
import com.telleria.shopping.R;

import java.util.List;

public class PersionPhoneAdapter extends ArrayAdapter<String> {

	private LayoutInflater mInflater;
	private BitmapUtils mBitmapUtilsl;

	public PersionPhoneAdapter(Activity context, List<String> list) {
		super(context, R.layout.item_persion_phone, list);
		init(context);
	}

	public PersionPhoneAdapter(Activity context) {
		super(context, R.layout.item_persion_phone);
		init(context);
	}

	private void init(Activity context) {
		mInflater = LayoutInflater.from(context);
		mBitmapUtilsl = new BitmapUtils(context, Constant.CACHE_DIR_PATH);
		mBitmapUtilsl.configDefaultLoadingImage(R.drawable.ic_launcher);
		mBitmapUtilsl.configDefaultLoadFailedImage(R.drawable.ic_launcher);
		// RGB_565 stores two bytes per pixel instead of four. This halves bitmap memory but drops
		// alpha and some color depth.
		mBitmapUtilsl.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		// Grows each loaded image from zero to full size on both axes around its own center (0.5,
		// 0.5 relative to self) over 800 ms.
		ScaleAnimation animation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(800);
		mBitmapUtilsl.configDefaultImageLoadAnimation(animation);

		// getDimension returns pixels, and the cast truncates, so 72.6 becomes 72. The same value
		// limits both the width and the height of decoded bitmaps.
		int wh = (int) context.getResources().getDimension(R.dimen.message_wh);
		mBitmapUtilsl.configDefaultBitmapMaxSize(wh, wh);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HodlerView mHodlerView;
		if (convertView == null) {
			mHodlerView = new HodlerView();

			convertView = mInflater.inflate(R.layout.item_persion_phone, null);
			mHodlerView.mImageView = (ImageView) convertView.findViewById(R.id.item_persion_img);
			convertView.setTag(mHodlerView);
		} else {
			mHodlerView = (HodlerView) convertView.getTag();
		}

		// The row's string is handed to the loader unchanged as the image source.
		mBitmapUtilsl.display(mHodlerView.mImageView, getItem(position));
		return convertView;
	}

	private class HodlerView {
		ImageView mImageView;
	}
}
