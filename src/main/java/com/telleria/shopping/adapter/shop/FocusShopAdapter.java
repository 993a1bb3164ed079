/*
 * Lists followed shops and lets the user open or unfollow them. getView binds the name, address,
 * logo, score and closed badge, and attaches a fresh click listener to each row. A row whose state
 * is 1 opens the shop screen. Any other state asks for confirmation, stores the shop in removeShop
 * and sends an unfollow request through the protocol object. Replies to that request come back to
 * OnMessageResponse, which drops the stored shop only on the success status code, so removeShop
 * must be set before the request goes out.
 */
package com.telleria.shopping.adapter.shop;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.lidroid.xutils.BitmapUtils;
import com.telleria.shopping.ActivityFragmentSupport;
import com.telleria.shopping.Constant;
import com.telleria.shopping.R;
import com.telleria.shopping.StateCode;
import com.telleria.shopping.activity.shop.ShopNewActivity;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.weiget.ToastView;
import com.telleria.shopping.library.weiget.dialog.BaseDialog;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.FocusShopModel;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.FocusProtocol;

import java.util.List;

import org.json.JSONException;

public class FocusShopAdapter extends ArrayAdapter<FocusShopModel> implements
		BusinessResponse {

	private LayoutInflater mInflater;
	BitmapUtils mBitmapUtils;
	/**
	 * Shop awaiting an unfollow reply, null until a confirmation sets it. Only one pending
	 * removal is held, so confirming twice before a reply keeps just the later shop.
	 */
	private FocusShopModel removeShop;
	ActivityFragmentSupport mActivity;
	private FocusProtocol mFocusProtocol;
	
	public FocusShopAdapter(Context context, List<FocusShopModel> objects) {
		super(context, R.layout.item_focus_shop, objects);
		// The context must be an ActivityFragmentSupport, or this cast throws ClassCastException.
		// It supplies the resources, the login config and the loading dismissal used around the
		// unfollow request.
		mActivity = (ActivityFragmentSupport)context;
		init(context);
	}

	private void init(Context context) {
		mInflater = LayoutInflater.from(context);
		mBitmapUtils = new BitmapUtils(context, Constant.CACHE_DIR_PATH);
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.hot_shop_fail);
		mBitmapUtils.configDefaultLoadingImage(R.drawable.hot_shop_default);
		mFocusProtocol = new FocusProtocol(context);
		// Registering the adapter routes every reply of this protocol instance to
		// OnMessageResponse, which then filters the replies by URL.
		mFocusProtocol.addResponseListener(this);
		
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HodlerView mHodlerView;
		if (convertView == null) {
			mHodlerView = new HodlerView();
			convertView = mInflater.inflate(R.layout.item_focus_shop, null);
			mHodlerView.name = (HandyTextView) convertView
					.findViewById(R.id.shopname);
			mHodlerView.address = (HandyTextView) convertView
					.findViewById(R.id.address);
			mHodlerView.img = convertView.findViewById(R.id.shop_img);
			mHodlerView.mRatingBar = (RatingBar) convertView
					.findViewById(R.id.ratingBar);
			mHodlerView.closedImg = (ImageView)convertView.findViewById(R.id.img_closed);
			convertView.setTag(mHodlerView);
		} else
			mHodlerView = (HodlerView) convertView.getTag();
		FocusShopModel itemData = getItem(position);
		mHodlerView.name.setText(itemData.getShopName());
		mHodlerView.address.setText(itemData.getAddress());
		// The logo loads through the cache directory, with the configured loading and failure
		// images shown while fetching or when the URL fails.
		mBitmapUtils.display(mHodlerView.img, itemData.getLogo());
		mHodlerView.mRatingBar.setRating(itemData.getScore());
		// Only isOpen equal to 1 hides the closed badge, and every other value shows it. Both
		// branches set visibility because a reused row may carry the badge state of its previous
		// shop.
		if(itemData.getIsOpen()==1){
			mHodlerView.closedImg.setVisibility(View.GONE);
		}else{
			mHodlerView.closedImg.setVisibility(View.VISIBLE);
		}
		// A new listener is set on every bind, so a reused row acts on the shop now at its
		// position rather than the one it showed before.
		convertView
				.setOnClickListener(new ItemClickListener(getContext(),getItem(position),position));
		return convertView;
	}

	private class HodlerView {
		public HandyTextView name;
		public HandyTextView address;
		public View img;
		public RatingBar mRatingBar;
		public ImageView closedImg;
	}

	private class ItemClickListener implements View.OnClickListener {
		Intent intent;
		Context context;
		FocusShopModel shopModel;
		int postion;

		/**
		 * The intent is built when the row is bound and carries the shop id and name as they were
		 * at that moment.
		 */
		public ItemClickListener(Context context, FocusShopModel shopModel,int postion) {
			this.intent = new Intent(context, ShopNewActivity.class);
			intent.putExtra("shopId", shopModel.getShopId());
			intent.putExtra("shopName", shopModel.getShopName());
			this.context = context;
			this.shopModel = shopModel;
			this.postion = postion;
		}

		@Override
		public void onClick(View v) {
			// State 1 is the only case that navigates. Every other state leads to the unfollow
			// prompt built from string resources.
			if(shopModel.getState()==1){
				context.startActivity(intent);
			}else{
				Resources mResources = mActivity.getResources();
				String title = mResources
						.getString(R.string.account_cancel_hint);
				String message = mResources.getString(R.string.focus_isclose);
				String ok = mResources.getString(R.string.yes);
				String cancel = mResources.getString(R.string.no);
				BaseDialog.getDialog(mActivity, title, message, ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The shop is stored before the request is sent so that the reply
								// handler knows which row to remove.
								removeShop = shopModel;
								mFocusProtocol.addShopFocus(shopModel.getShopId(),
										mActivity.getLoginConfig(), 1);
								dialog.dismiss();
							}
						}, cancel,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						}).show();
			}
			
		}
	}

	/**
	 * Only replies for the unfollow endpoint are handled. Status 803 removes the remembered row.
	 * The server message is shown for any Entity reply. Any exception shows a request error
	 * toast and refreshes the list.
	 */
	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status)
			throws JSONException {
		try {
			if (url.endsWith("user/changePhoneUserFavorite")) {
				// Loading is dismissed for every reply on this URL, whether the reply is null, a
				// success or a failure.
				mActivity.dismissLoading();
				// A null reply only produces the error toast, and the list is left as it is.
				if (jo == null) {
					ToastView.makeText(mActivity,
							mActivity.getString(R.string.rquest_data_exception)).show();
				} else {
					// Replies that are not Entity instances are ignored, with no toast and no
					// change to the list.
					if(jo instanceof Entity){
						Entity mEntity = (Entity) jo;
						if(mEntity.getStatusCode()==StateCode.PHONE_USER_CANCEL_FAVORITE_OK){
							// Removal is by the confirmed shop, so a list refreshed meanwhile loses
							// only that row, or nothing if it is already gone.
							remove(removeShop);
							notifyDataSetChanged();
						}
						ToastView.makeText(mActivity, mEntity.getMsg()).show();
					}
				}
			}
		} catch (Exception e1) {
			// The exception is swallowed here, so a JSONException raised inside the try never
			// leaves the method.
			e1.printStackTrace();
			notifyDataSetChanged();
			ToastView.makeText(mActivity,
					mActivity.getString(R.string.rquest_data_exception)).show();
		}
	}
}
