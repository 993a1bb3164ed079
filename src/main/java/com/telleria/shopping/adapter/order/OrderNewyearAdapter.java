/*
 * Backs an expandable list in which each group row shows one order (total price, state label,
 * creation time and a cancel button) and each child row shows one goods line of that order (image,
 * name, unit price and count). The caller's list is read directly on every bind. The constructor
 * casts the context to OrderNewyearActivity, so the adapter only works inside that activity.
 * Cancelling goes through three steps: the group's cancel button calls orderCancel, confirming the
 * dialog sends the request through mOrderProtocol, and OnMessageResponse applies the result. The
 * shared field position carries the group index from the request to its response.
 */
package com.telleria.shopping.adapter.order;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.telleria.shopping.Constant;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.order.OrderNewyearActivity;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.weiget.ToastView;
import com.telleria.shopping.library.weiget.dialog.BaseDialog;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.OrderNewyearGoodsModel;
import com.telleria.shopping.model.OrderNewyearModel;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.OrderProtocol;

import java.util.List;

import org.json.JSONException;

public class OrderNewyearAdapter extends BaseExpandableListAdapter implements BusinessResponse {
 
 
	List<OrderNewyearModel> mData;
	/**
	 * Used for strings, toasts and the activity's showLoading/dismissLoading around the cancel
	 * request.
	 */
	OrderNewyearActivity mContext;
    private LayoutInflater mInflater;
    private BitmapUtils mBitmapUtils;
    /**
     * Sends the cancel request; its results arrive in OnMessageResponse because the constructor
     * registers this adapter as a response listener.
     */
    OrderProtocol mOrderProtocol;
    public OrderNewyearAdapter(Context mContext,List<OrderNewyearModel> data){
    	this.mInflater = LayoutInflater.from(mContext);
    	this.mData = data;
    	this.mContext = (OrderNewyearActivity) mContext;
    	// Images are cached under Constant.CACHE_DIR_PATH, and the same fail_default drawable is
    	// shown while loading and on failure.
    	mBitmapUtils = new BitmapUtils(mContext, Constant.CACHE_DIR_PATH);
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.fail_default);
		mBitmapUtils.configDefaultLoadingImage(R.drawable.fail_default);
		mOrderProtocol = new OrderProtocol(mContext);
		mOrderProtocol.addResponseListener(this);
    }
	@Override
	public int getGroupCount() {
		// A null data list shows as an empty list rather than throwing.
		return mData == null?0:mData.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null order entry counts as zero children; for a non-null order, getGoods() must not
		// return null.
		return mData.get(groupPosition) == null? 0:mData.get(groupPosition).getGoods().size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// Returns the position itself, not the order model, so callers must index mData
		// themselves.
		return groupPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// Ids are plain positions and change whenever the list changes, so they are reported as
		// unstable.
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		HodlerViewGroup mHodlerView;
		// The view holder is built once per inflated row and reused through the view tag when the
		// list recycles rows.
		if (convertView==null) {
			mHodlerView = new HodlerViewGroup();
			convertView = mInflater.inflate(R.layout.item_order_newyear_group, null);
			mHodlerView.mTotalPrice = (HandyTextView) convertView.findViewById(R.id.total_price);
			mHodlerView.mState = (HandyTextView) convertView.findViewById(R.id.state);
			mHodlerView.mTime = (HandyTextView) convertView.findViewById(R.id.create_time);
			mHodlerView.mCancel = (HandyTextView) convertView.findViewById(R.id.cancel_order);
			convertView.setTag(mHodlerView);
		}else {
			mHodlerView = (HodlerViewGroup) convertView.getTag();
		}
		// Prefixes the money symbol and formats to two decimals, e.g. 12.5 becomes the symbol
		// followed by 12.50.
		String price = new StringBuilder(String.valueOf(mContext.getString(R.string.money)))
		.append(String.format("%.2f", mData.get(groupPosition).getOrderPrice())).toString();
		mHodlerView.mTotalPrice.setText(price);
		// 1 = sent (still cancelable), 2 = complete, 3 = canceled
		if (mData.get(groupPosition).getOrderState()==1) {
			mHodlerView.mState.setText(mContext.getString(R.string.order_newyear_state_sended));
			// Only state 1 shows the cancel button; any other value leaves the label and button
			// exactly as the recycled row had them.
			mHodlerView.mCancel.setVisibility(View.VISIBLE);
		}else if (mData.get(groupPosition).getOrderState()==2) {
			mHodlerView.mState.setText(mContext.getString(R.string.order_newyear_state_complete));
			mHodlerView.mCancel.setVisibility(View.GONE);
		}else if (mData.get(groupPosition).getOrderState()==3) {
			mHodlerView.mState.setText(mContext.getString(R.string.order_newyear_state_canceled));
			mHodlerView.mCancel.setVisibility(View.GONE);
		}
		mHodlerView.mTime.setText(mData.get(groupPosition).getCreateTime());
		// The listener is set again on every bind because recycled rows would otherwise cancel the
		// group they showed earlier.
		mHodlerView.mCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				orderCancel(groupPosition);
			}
		});
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,ViewGroup parent) {
		HodlerViewChild mHodlerView;
		if (convertView==null) {
			mHodlerView = new HodlerViewChild();
			convertView = mInflater.inflate(R.layout.item_order_newyear_child, null);
			mHodlerView.mImg = (ImageView) convertView.findViewById(R.id.item_goods_img);
			mHodlerView.mName = (HandyTextView) convertView.findViewById(R.id.item_goods_info_title);
			mHodlerView.mPrice = (HandyTextView) convertView.findViewById(R.id.item_goods_price_now);
			mHodlerView.mNum = (HandyTextView) convertView.findViewById(R.id.goods_num);
			convertView.setTag(mHodlerView);
		}else {
			mHodlerView = (HodlerViewChild) convertView.getTag();
		}
		// Each child row reads the goods entry from the order at groupPosition.
		OrderNewyearGoodsModel mGoods = mData.get(groupPosition).getGoods().get(childPosition);
		mBitmapUtils.display(mHodlerView.mImg, mGoods.getGood().getImg());
		mHodlerView.mName.setText(mGoods.getGood().getGoodsName());
		mHodlerView.mPrice.setText(new StringBuilder(String.valueOf(mContext.getString(R.string.money)))
		.append(String.format("%.2f", mGoods.getPrice())).toString());
		// Shows the quantity with an x prefix, e.g. a count of 3 becomes x3.
		mHodlerView.mNum.setText("x" + mGoods.getCount());
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	
	private class HodlerViewGroup{
		HandyTextView mTotalPrice;
		HandyTextView mState;
		HandyTextView mTime;
		HandyTextView mCancel;
	}
	private class HodlerViewChild{
		ImageView mImg;
		HandyTextView mName;
		HandyTextView mPrice;
		HandyTextView mNum;
	}
	// group whose cancel request is pending
	private int position; 
	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status) throws JSONException {
		// The loading indicator is dismissed for every response, before the URL is checked.
		mContext.dismissLoading();
		// Only responses from the cancel endpoint are handled; any other URL is ignored.
		if (url.endsWith("activity2015/updateNMFOrderIsCancel")) {
			// A null result shows a generic error toast and leaves the order state unchanged.
			if (jo==null) {
				ToastView.makeText(mContext, mContext.getString(R.string.rquest_data_exception)).show();
				return;
			}
			if (jo instanceof Entity) {
				Entity mEntity = (Entity) jo;
				// The server's message is shown whether or not the cancel succeeded.
				ToastView.makeText(mContext, mEntity.getMsg()).show();
				if(mEntity.getSuccess() == 1)
				{
					// Success marks the group saved in position as canceled (state 3); the refresh
					// then hides its cancel button.
					mData.get(position).setOrderState(3);
					notifyDataSetChanged();
				}
			}
		}
	}
	
	/**
	 * Asks for confirmation before cancelling; nothing is sent if the user declines.
	 */
	public void orderCancel(final int groupPosition) {
		Resources mResources = mContext.getResources();
		String title = mResources.getString(R.string.account_cancel_hint);
		String message = mResources.getString(R.string.order_state_cancel_hint);
		String ok = mResources.getString(R.string.ok);
		String cancel = mResources.getString(R.string.cancel);
		BaseDialog.getDialog(mContext, title, message, ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				mContext.showLoading();
				// The group index is stored before the request so that OnMessageResponse can find
				// the order when the result arrives.
				position = groupPosition;
				mOrderProtocol.cancelOrderNewYear(mData.get(groupPosition).getId());
				dialog.dismiss();
			}
		}, cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Declining only closes the dialog, and no request is sent.
				dialog.dismiss();
			}
		}).show();
		
	}

}
