/*
 * Shows the user's delivery addresses in item_address rows and wires every row action. Tapping the
 * default area opens a confirm dialog that asks the server to make that address the default. Edit
 * opens AddressEditActivity. Remove asks for confirmation, sets result 15 and requests deletion.
 * Tapping the whole row, only when the screen was opened from the balance flow, returns the
 * address and finishes. Server replies go to the hosting AddressActivity, which init registers on
 * UserProtocol, and the adapter reports chosen addresses to it through adapterOrUserAddress.
 */
package com.telleria.shopping.adapter.user;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telleria.shopping.R;
import com.telleria.shopping.activity.pay.BalanceActivity;
import com.telleria.shopping.activity.pay.PaymentActivity;
import com.telleria.shopping.activity.user.AddressActivity;
import com.telleria.shopping.activity.user.AddressEditActivity;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.weiget.dialog.BaseDialog;
import com.telleria.shopping.model.UserAddressModel;
import com.telleria.shopping.model.protocol.UserProtocol;
import com.telleria.shopping.util.Util;

import java.util.List;

/**
* The AddressAdapter class 收货地址列表
 */
public class AddressAdapter extends ArrayAdapter<UserAddressModel>  {
	/**定义全局变量*/
	private LayoutInflater mInflater;
	/**
	 * Typed as AddressActivity rather than Context because the adapter calls its showLoading,
	 * adapterOrUserAddress, setResult and finish methods.
	 */
	private AddressActivity mActivity;
	 private UserProtocol mUserProtocol;
	
	public AddressAdapter(AddressActivity context, List<UserAddressModel> objects) {
		super(context, R.layout.item_address, objects);
		this.init(context);
	}

	public AddressAdapter(AddressActivity context) {
		super(context, R.layout.item_address);
		this.init(context);
	}

	/**
	 * The protocol's response listener is the activity, not the adapter, so the activity handles
	 * the results of set-default and delete requests.
	 */
	private void init(AddressActivity context) {
		mInflater = LayoutInflater.from(context);
		mActivity = context;
		mUserProtocol = new UserProtocol(mActivity);
		mUserProtocol.addResponseListener(mActivity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HodlerView mHodlerView;
		if (convertView == null) { 
			mHodlerView = new HodlerView();
			convertView = mInflater.inflate(R.layout.item_address, null);
			/* 保存收货地址数据 */
			mHodlerView.mName = (HandyTextView)convertView.findViewById(R.id.item_address_name);
			mHodlerView.mPhone = (HandyTextView)convertView.findViewById(R.id.item_address_phone);
			mHodlerView.maddress = (HandyTextView)convertView.findViewById(R.id.item_address_address);
			/* 定义布局 */
			mHodlerView.mLinearLayout = (LinearLayout)convertView.findViewById(R.id.address_root);
			mHodlerView.mLinearLayoutDefault = (LinearLayout)convertView.findViewById(R.id.item_address_default_root);
			/* 定义组件根据 选中状态判断收货地址是否为默认地址 */
			mHodlerView.mIsDefault =  (ImageView)convertView.findViewById(R.id.item_address_default);
			/* 定义点击编辑按钮 */
			mHodlerView.mEdit = (TextView)convertView.findViewById(R.id.item_address_edit);
			/* 定义点击删除按钮 */
			mHodlerView.mRemove = (TextView)convertView.findViewById(R.id.item_address_remove);
			
			convertView.setTag(mHodlerView);
		} else {
			mHodlerView = (HodlerView) convertView.getTag();
		}
		// Binding and listener setup live in addressData so they run for new and recycled rows
		// alike.
		addressData(position, convertView, parent,mHodlerView);
	
		return convertView;
	}
	/**
	 * 收货地址绑定数据,点击监听
	 * @param position
	 * @param convertView
	 * @param parent
	 * @param mHodlerView
	 */
	private void addressData(int position, View convertView, ViewGroup parent,final HodlerView mHodlerView) {
		final UserAddressModel userAddress = getItem(position);
		mHodlerView.mName.setText(userAddress.getUserName());
		mHodlerView.mPhone.setText(userAddress.getTel());
		mHodlerView.maddress.setText(Util.getAddressArea(userAddress) + userAddress.getAddress());
		
		// The state is stored as the default icon's tag so that the dialog callbacks, which run
		// later, read the value this row was last bound with. A state of 1 means default and shows
		// radio_focus.
		final int state = userAddress.getState();
		if (state == 1) {
			mHodlerView.mIsDefault.setTag(state);
			mHodlerView.mIsDefault.setImageResource(R.drawable.radio_focus);
		}else {
			mHodlerView.mIsDefault.setImageResource(R.drawable.radio_unfocus);
			mHodlerView.mIsDefault.setTag(state);
		}
		/**
		 * 监听器,默认地址点击事件
		 */
			mHodlerView.mLinearLayoutDefault.setOnClickListener(new View.OnClickListener() {
			
			/**
			 * 重写
			 */
			@Override
			public void onClick(View v) {
				// A new listener is created on each bind and captures this row's holder and
				// address; the dialog text is read from resources at click time.
				Resources mResources = getContext().getResources();
				String title = mResources.getString(R.string.account_cancel_hint);
				String message = mResources.getString(R.string.address_item_default);
				String ok = mResources.getString(R.string.ok);
				String cancel = mResources.getString(R.string.cancel);
				BaseDialog mBaseDialog = BaseDialog
						.getDialog(getContext(), title, message,ok,
								new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,int which) {
								// Confirming on a non-default address sends the set-default
								// request with addressId and userId and passes the address to the
								// activity. The icon is not changed here, so it only updates when
								// the list is rebound. Confirming on the current default just
								// re-applies radio_focus.
								int status = (Integer) mHodlerView.mIsDefault.getTag();
								if (status != 1) {
									/* 设置默认地址请求 */
									mUserProtocol.requestAddressUpdateDef(userAddress.getAddressId(),userAddress.getUserId());
									mActivity.adapterOrUserAddress(userAddress);//adapter传值给activity
									dialog.dismiss();
								}else {
									mHodlerView.mIsDefault.setTag(status);
									mHodlerView.mIsDefault.setImageResource(R.drawable.radio_focus);
									dialog.dismiss();
								}
							}
								},cancel, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										// Cancel only restores the icon from the tag, unfocused
										// for a non-default address and focused for the default;
										// nothing is sent to the server.
										int status = (Integer) mHodlerView.mIsDefault.getTag();
										if (status != 1) {
											mHodlerView.mIsDefault.setTag(status);
											mHodlerView.mIsDefault.setImageResource(R.drawable.radio_unfocus);
											dialog.dismiss();
										}else {
											mHodlerView.mIsDefault.setTag(status);
											mHodlerView.mIsDefault.setImageResource(R.drawable.radio_focus);
											dialog.dismiss();
										}				
									}
								});
				mBaseDialog.show();
				// The dismiss listener is attached after show, but it still runs on every later
				// dismissal, including after either button, and again maps the tag to the matching
				// radio image.
				mBaseDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
					
					@Override
					public void onDismiss(DialogInterface dialog) {
						int status = (Integer) mHodlerView.mIsDefault.getTag();
						if (status != 1) {
							mHodlerView.mIsDefault.setTag(status);
							mHodlerView.mIsDefault.setImageResource(R.drawable.radio_unfocus);
							dialog.dismiss();
						}else {
							mHodlerView.mIsDefault.setTag(status);
							mHodlerView.mIsDefault.setImageResource(R.drawable.radio_focus);
							dialog.dismiss();
						}
					}
				});
			}
		});
		/**设置标记*/
		mHodlerView.mEdit.setTag(position);
		// Each of the three views carries its row position as a tag, because a single shared
		// listener serves all rows and needs the position to find the item.
		mHodlerView.mLinearLayout.setTag(position);
		mHodlerView.mRemove.setTag(position);
		
		mHodlerView.mEdit.setOnClickListener(mOnClickListener);
		mHodlerView.mRemove.setOnClickListener(mOnClickListener);
		mHodlerView.mLinearLayout.setOnClickListener(mOnClickListener);
	}
	
	/**
	 * 监听器,监听器点击事件
	 */
	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View clickedView) {
			// One instance handles edit, remove and row clicks for every row. It chooses the
			// action by view id and the item by the position tag. The field is initialized during
			// construction, before any getView call.
			switch (clickedView.getId()) {
			
			case R.id.item_address_edit: {
				/* 点击事件,跳转到编辑收货地址界面 */
				int pos = (Integer) clickedView.getTag();
				UserAddressModel userAddress = getItem(pos);
				Intent intent = new Intent(getContext(),
						AddressEditActivity.class);
				// The whole address model is passed under the key AREAID.
				intent.putExtra("AREAID", userAddress);
				getContext().startActivity(intent);
			}
				break;
				
			case R.id.item_address_remove: {
				/* 根据UserAddress.addressid删除该(对应)项收货地址*/
				final int position = (Integer) clickedView.getTag();
				Resources mResources = getContext().getResources();
				String title = mResources.getString(R.string.account_cancel_hint);
				String message = mResources.getString(R.string.delete_ok);
				String ok = mResources.getString(R.string.ok);
				String cancel = mResources.getString(R.string.cancel);
				BaseDialog.getDialog(getContext(), title, message, ok,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,int which) {
								// On confirm, the item is looked up again by the tagged position.
								// The activity receives the address and result code 15 with its
								// addressId before the delete request starts and the loading
								// indicator shows.
								UserAddressModel userAddress = getItem(position);
								mActivity.adapterOrUserAddress(userAddress);//adapter传值给activity
								Intent intent =new Intent();
					    		intent.putExtra("addressId", userAddress.getAddressId());
					    		mActivity.setResult(15, intent);
								mUserProtocol.requestAddressDelete(userAddress.getAddressId());
								mActivity.showLoading();
								dialog.dismiss();
							}
						}, cancel, new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								dialog.dismiss();
							}
						}).show();
			}
				break; 
				
			case R.id.address_root: {
				/* 在收货地址界面点击一项收货地址,返回支付协议收获地址修改 */
				if (mActivity.getIntent().getIntExtra("ADDRESS_RESULT_CODE", 0) == BalanceActivity.ADDRESS_RESULT_CODE) {
					int intdex = (Integer)clickedView.getTag();
					UserAddressModel userAddressClick = getItem(intdex);
					Intent intentClick = new Intent(mActivity,PaymentActivity.class);
					intentClick.putExtra("ADDRESS", userAddressClick);
					// Only the result intent's extras reach the caller: ADDRESS holds the chosen
					// model, and it is returned with RESULT_OK.
					mActivity.setResult(Activity.RESULT_OK, intentClick);
					mActivity.finish();
				}
			}	
				break;					 
			}
		}
	};
	/**
	 * 
	* The HodlerView class 
	 */
	private class HodlerView {
		HandyTextView mName;
		HandyTextView mPhone;
		HandyTextView maddress;
		ImageView mIsDefault;
		TextView mEdit; 
		TextView mRemove;
		LinearLayout mLinearLayout; //整个地址LinearLayout控件
		LinearLayout mLinearLayoutDefault;
	}

}
