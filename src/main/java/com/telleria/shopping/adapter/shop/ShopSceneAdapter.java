/*
 * Lists the scenes of a shop, each with coloured title and note text over a background image. A
 * tap takes the hosting shop activity's own intent, retargets it to the goods list screen, and
 * adds the scene id with a model id of 0. Any extras the shop screen was started with travel along
 * unchanged.
 */
package com.telleria.shopping.adapter.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.lidroid.xutils.BitmapUtils;
import com.telleria.shopping.Constant;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.goods.GoodsListActivity;
import com.telleria.shopping.activity.shop.ShopNewActivity;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.model.ShopSceneModel;

import java.util.List;

public class ShopSceneAdapter extends ArrayAdapter<ShopSceneModel> {

	private LayoutInflater mInflater;
	private BitmapUtils mBitmapUtils;
	private ShopNewActivity mActivity;

	public ShopSceneAdapter(Context context, List<ShopSceneModel> objects) {
		super(context, R.layout.item_shop_scene, objects);
		init(context);
	}

	private void init(Context context) {
		// Only a ShopNewActivity context works; any other context throws ClassCastException here.
		// The cast activity is the one whose intent is reused and which starts the goods list.
		mActivity = (ShopNewActivity) context;
		mInflater = LayoutInflater.from(context);

		mBitmapUtils = new BitmapUtils(context, Constant.CACHE_DIR_PATH);
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.v_info_img);
		mBitmapUtils.configDefaultLoadingImage(R.drawable.v_info_img);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HodlerView mHodlerView;
		if (convertView == null) {
			mHodlerView = new HodlerView();
			convertView = mInflater.inflate(R.layout.item_shop_scene, null);
			mHodlerView.mTitle = (HandyTextView) convertView.findViewById(R.id.scene_title);
			mHodlerView.mSubTitle = (HandyTextView) convertView.findViewById(R.id.scene_subtitle);
			mHodlerView.mBackGround = convertView.findViewById(R.id.scene_img);
			convertView.setTag(mHodlerView);
		} else {
			mHodlerView = (HodlerView) convertView.getTag();
		}
		
		ShopSceneModel mShopSceneModel = getItem(position);
		mHodlerView.mTitle.setText(mShopSceneModel.getTitle());
		// Color.parseColor throws for a string it cannot parse, so the title and note colours must
		// be colour strings such as "#RRGGBB".
		mHodlerView.mTitle.setTextColor(Color.parseColor(mShopSceneModel.getTitleColor()));
		mHodlerView.mSubTitle.setText(mShopSceneModel.getNote());
		mHodlerView.mSubTitle.setTextColor(Color.parseColor(mShopSceneModel.getNoteColor()));
		mBitmapUtils.display(mHodlerView.mBackGround,mShopSceneModel.getImg());
		// A new listener is set on every bind so a reused row opens the scene now at its position.
		convertView.setOnClickListener(new ItemClickListener(getItem(position)));
		return convertView;
	}

	private class HodlerView {
		public HandyTextView mTitle;
		public HandyTextView mSubTitle;
		public View mBackGround;
	}
	
	private class ItemClickListener implements View.OnClickListener {
		Intent intent;
		ShopSceneModel shopSceneModel;

		public ItemClickListener(ShopSceneModel shopSceneModel) {
			this.shopSceneModel = shopSceneModel;
		}

		@Override
		public void onClick(View v) {
			// getIntent returns the activity's own intent object, so setClass and putExtra change
			// it in place. The shop activity sees GoodsListActivity and the scene extras if it
			// reads its intent afterwards.
			intent = mActivity.getIntent();
			intent.setClass(mActivity, GoodsListActivity.class);
			intent.putExtra("sceneId",shopSceneModel.getSceneId());
			intent.putExtra("modelId",0);
			mActivity.startActivity(intent);
		}

	}
	
	
}
