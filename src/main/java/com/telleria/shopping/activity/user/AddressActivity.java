/*
 * Shows the signed-in user's addresses and, on leaving, hands one address back to the calling
 * screen. onCreate injects the views, initWidget registers this activity as the UserProtocol
 * listener, and initData binds the shared list to the adapter. Each onResume clears that list and
 * requests the addresses again. OnMessageResponse routes server replies by URL suffix. The delete
 * and default-address replies act on the address stored through adapterOrUserAddress and then set
 * it back to null.
 */
package com.telleria.shopping.activity.user;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivitySupport;
import com.telleria.shopping.R;
import com.telleria.shopping.StateCode;
import com.telleria.shopping.adapter.user.AddressAdapter;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.weiget.dialog.BaseDialog;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.UserAddressModel;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.UserProtocol;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class AddressActivity extends ActivitySupport implements
		BusinessResponse {

	@ViewInject(R.id.bar_right_layout)
	LinearLayout mRightBarLayout;

	/**
	 * Not injected: initWidget fills this from the bar layout it inflates.
	 */
	HandyTextView mAdd;

	@ViewInject(R.id.bar_left_text_layout_title)
	private HandyTextView mTitle;


	@ViewInject(R.id.address_list)
	ListView mAddressList;
	
	@ViewInject(R.id.view_loading)
	View mLoadView;
	
	@ViewInject(R.id.view_null)
	View mNullView;

	AddressAdapter 			mAddressAdapter;
	
	/**
	 * Target of a pending delete or set-default request; the matching reply reads it and then
	 * clears it.
	 */
	private UserAddressModel mUserAddress;

	private UserProtocol mUserProtocol;

	/**
	 * The same instance is given to the adapter, so clear and addAll here change what the list
	 * shows.
	 */
	private List<UserAddressModel> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		ViewUtils.inject(this);
		// initWidget creates mUserProtocol and initData creates list; onResume, which follows
		// onCreate, needs both.
		initWidget();
		initData();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		// Inflating with mRightBarLayout as root attaches the layout and returns that root, so
		// findViewById searches inside the bar.
		mAdd = (HandyTextView) getLayoutInflater().inflate(
				R.layout.navigation_address_right, mRightBarLayout)
				.findViewById(R.id.bar_right_btn);
		mAdd.setText(getResources().getString(R.string.add));
		
		mUserProtocol = new UserProtocol(this);
		mUserProtocol.addResponseListener(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		int userId = getLoginConfig();
		// Emptied first so the reply's addresses are not added on top of the old ones; a
		// successful delete also reaches this step.
		list.clear();
		mUserProtocol.requestAddressList(userId + "");
		mLoadView.setVisibility(View.VISIBLE);
		
	}

	@Override
	public void initData() {
		super.initData();
		mTitle.setText(getString(R.string.persion_address));
		list = new ArrayList<UserAddressModel>();
		mAddressAdapter = new AddressAdapter(this, list);
		mAddressList.setAdapter(mAddressAdapter);
	}

	/**
	 * Returning from the editor triggers onResume, which reloads the list.
	 */
	@OnClick({ R.id.bar_left_back, R.id.bar_right_layout })
	public void viewClick(View view) {
		switch (view.getId()) {
		case R.id.bar_left_back:
			onBackPressed();
			break;
		case R.id.bar_right_layout:
			Intent intent = new Intent(AddressActivity.this,
					AddressEditActivity.class);
			startActivity(intent);
			break;
		}
	}
	

	@Override
	public void onBackPressed() {
		// Return the address matching ADDRESS_ID, otherwise the default one
		if(!ToolsKit.isEmpty(list)) {
			// Defaults to 0 when no id was passed. With addresses 3 (state 1) and 5, ADDRESS_ID 5
			// returns address 5, while ADDRESS_ID 7 falls back to address 3. If several have state
			// 1, the last one wins. If neither case matches, the result carries no ADDRESS extra.
			int ID = getIntent().getIntExtra("ADDRESS_ID", 0);
			Intent intent = new Intent();
			boolean isFlag = false;
			UserAddressModel mUserAddressModel = null;
			for (UserAddressModel userAddress : list) {
				int state = userAddress.getState();
				if(ID == userAddress.getAddressId()) {
					intent.putExtra("ADDRESS", userAddress);
					isFlag = true;
				}
				if(state == 1) {
					mUserAddressModel = userAddress;
				}
			}
			if(!isFlag && mUserAddressModel !=null) {
				intent.putExtra("ADDRESS", mUserAddressModel);
			}
			setResult(RESULT_OK,intent);
		} else  {
			// With no addresses, the caller still gets RESULT_OK, holding an empty
			// UserAddressModel.
			Intent intent = new Intent();
			intent.putExtra("ADDRESS", new UserAddressModel());
			setResult(RESULT_OK,intent);
		}
		finish();
	}

	public void adapterOrUserAddress(UserAddressModel userAddress) {
		mUserAddress = userAddress;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status)
			throws JSONException {
		if (url.endsWith("user/getUserAddressList")) {
			mLoadView.setVisibility(View.GONE);
			dismissLoading();
			// A null reply shows the empty view and offers to add an address.
			if (jo == null) {
				addNullAddress();
			} else if (jo instanceof Entity) {
				// An Entity reply carries only a server message, so the list stays as it is.
				Entity mEntity = (Entity) jo;
				msg(mEntity.getMsg());
			} else {
				mAddressAdapter.clear();
				List<UserAddressModel> mUserAddress = (List<UserAddressModel>) jo;
				// An empty result shows the empty view, but unlike a null reply it opens no
				// dialog.
				if(ToolsKit.isEmpty(mUserAddress)) {
					mNullView.setVisibility(View.VISIBLE);
				} else {
					mNullView.setVisibility(View.GONE);
					list.addAll(mUserAddress);
				}
				mAddressAdapter.notifyDataSetChanged();	
			}
		} else if (url.endsWith("user/deleteUserAddress")) {
			if(jo == null) {
				msg(getString(R.string.rquest_data_exception));
				mAddressAdapter.notifyDataSetChanged();
			} else if (jo instanceof Entity) {
				Entity mEntity = (Entity) jo;
				msg(mEntity.getMsg());
				// Reloads only when a delete target was recorded; onResume clears and re-requests
				// the list.
				if(mUserAddress!=null) {
					onResume();
				}
				this.mUserAddress = null;
				mAddressAdapter.notifyDataSetChanged();
			}
		}
		else if (url.endsWith("user/updateAddressDefault")) {
			if(jo == null) {
				msg(getString(R.string.rquest_data_exception));
				mAddressAdapter.notifyDataSetChanged();
			} else if (jo instanceof Entity) {
				Entity mEntity = (Entity) jo;
				msg(mEntity.getMsg());
				// On success, every address is reset to 0 and the stored target set to 1, so that
				// one shows as the default; this needs adapterOrUserAddress to have been called
				// first.
				if(mEntity.getStatusCode() == StateCode.PHONE_USER_DEFAULT_ADDRESS_OK) {
					if(!ToolsKit.isEmpty(list)) {
						for (UserAddressModel userAddress : list) {
							userAddress.setState(0);
						}
					}
					this.mUserAddress.setState(1);
				}
				mAddressAdapter.notifyDataSetChanged();
				this.mUserAddress = null;
			}
		}
	}
	
	/**
	 * Shows the empty view and a dialog; OK opens AddressEditActivity, and cancel only closes the
	 * dialog.
	 */
	public void addNullAddress() {
		mNullView.setVisibility(View.VISIBLE);
		Resources mResources = getContext().getResources();
		String title = mResources.getString(R.string.account_cancel_hint);
		String message = mResources.getString(R.string.address_item_add);
		String ok = mResources.getString(R.string.ok);
		String cancel = mResources.getString(R.string.cancel);
		BaseDialog mBaseDialog = BaseDialog.getDialog(getContext(), title, 
			   message, ok, 
			   new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(AddressActivity.this,AddressEditActivity.class);
						startActivity(intent);
						dialog.dismiss();
					}
				}, cancel, 
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		mBaseDialog.show();
	}
}
