/*
 * Renders MsgModel messages in item_msg_content rows, showing each message's logo, publish time,
 * text and a read marker. getView reuses recycled rows through a holder kept as the view tag. It
 * then rebinds every shown field from getItem(position). Logos load through BitmapUtils with a
 * disk cache in Constant.CACHE_DIR_PATH.
 */
package com.telleria.shopping.adapter.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.telleria.shopping.Constant;
import com.telleria.shopping.R;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.model.MsgModel;

import java.util.List;

/**
 * 系统消息列表Adapter
 */
public class MsgContentAdapter extends ArrayAdapter<MsgModel> {

	private LayoutInflater mInflater;
	private BitmapUtils mBitmapUtils;

	public MsgContentAdapter(Context context, List<MsgModel> objects) {
		super(context, R.layout.item_msg_content, objects);
		init(context);
	}

	public MsgContentAdapter(Context context) {
		super(context, R.layout.item_msg_content);
		init(context);
	}

	private void init(Context context) {
		mInflater = LayoutInflater.from(context);
		// The shop_fail drawable serves as the placeholder while an image loads and as the image
		// after a load fails.
		mBitmapUtils = new BitmapUtils(context, Constant.CACHE_DIR_PATH);
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.shop_fail);
		mBitmapUtils.configDefaultLoadingImage(R.drawable.shop_fail);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HodlerView mHodlerView;
		if (convertView == null) {
			mHodlerView = new HodlerView();

			convertView = mInflater.inflate(R.layout.item_msg_content, null);

			mHodlerView.mContent = (HandyTextView) convertView.findViewById(R.id.item_msg_content);
			mHodlerView.mDate = (HandyTextView) convertView.findViewById(R.id.item_msg_content_date);
			mHodlerView.mImg = (ImageView) convertView.findViewById(R.id.item_msg_shop_img);
			mHodlerView.mIsRead = (ImageView) convertView.findViewById(R.id.img_isread);

			convertView.setTag(mHodlerView);
		} else {
			mHodlerView = (HodlerView) convertView.getTag();
		}

		// Every field below is set on every call, because a recycled row still holds the values of
		// the position it last showed.
		MsgModel itemData = getItem(position);

		mBitmapUtils.display(mHodlerView.mImg, itemData.getLogo());
		mHodlerView.mDate.setText(itemData.getPublishTime());
		mHodlerView.mContent.setText(itemData.getMessage());
		// A read flag of 1 shows the img_isread marker. Any other value hides it with GONE so it
		// takes no space; for example, a flag of 0 or 2 hides it.
		if (itemData.getIsRead() == 1)
			mHodlerView.mIsRead.setVisibility(View.VISIBLE);
		else
			mHodlerView.mIsRead.setVisibility(View.GONE);
		if (itemData.getIsRead() == 0) {

		}
		return convertView;
	}

	/**
	 * The holder caches the four lookups, so findViewById runs only when a row is first inflated.
	 */
	private class HodlerView {
		HandyTextView mContent;
		HandyTextView mDate;
		ImageView mImg;
		ImageView mIsRead;

	}
}
