/*
 * Shows a list of AddressModel names in a popup three sevenths of the screen wide, and reports the
 * tapped entry to a caller-supplied AddressCallBack together with the layoutId given at
 * construction. Callers fill the list with setAddressModels after construction. They then either
 * call show, which opens a translucent dimming Dialog and places the popup over it once that
 * dialog is visible, or call showAsDropDown. On any dismissal the dialog is closed if one was
 * opened, and the activity window alpha is set back to 1.
 */
package com.telleria.shopping.widget.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.telleria.shopping.R;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.model.AddressModel;
import com.telleria.shopping.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

public class PopupWindowAddress extends PopupWindow {
	/**
	 * AddressCityAdapter holds this same list instance, so adding to it and notifying the adapter
	 * is enough to refresh the rows.
	 */
	List<AddressModel> mAddressModels = new ArrayList<AddressModel>();
	private AddressCityAdapter mAddressCityAdapter;
	Activity mActivity;
	private int layoutId;
	/**
	 * May stay null; a row tap then only dismisses the popup.
	 */
	private AddressCallBack mAddressCallBack;
	/**
	 * Set only by show; it stays null when the popup is opened with showAsDropDown, which is why
	 * the dismiss listener checks it.
	 */
	private Dialog dialog;

	/**
	 * Receives the tapped model and the layoutId passed to the constructor, so one callback can
	 * tell several of these popups apart.
	 */
	public interface AddressCallBack {
		public void callBack(BaseModel mBaseModel, int layoutId);
	}

	public PopupWindowAddress(Activity context, int layoutId) {
		super(context);
		mActivity = context;
		this.layoutId = layoutId;
		init(context);
	}

	/**
	 * Appends rather than replaces, so a second call keeps the earlier entries and any duplicates.
	 * It depends on init having created the adapter, which the constructor guarantees.
	 */
	public void setAddressModels(List<AddressModel> addressModels) {
		mAddressModels.addAll(addressModels);
		mAddressCityAdapter.notifyDataSetChanged();
	}

	@SuppressLint("InflateParams")
	private void init(final Activity context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View conentView = inflater.inflate(R.layout.common_listview, null);
		ListView mListView = (ListView) conentView.findViewById(R.id.listview);
		mAddressCityAdapter = new AddressCityAdapter(mActivity, mAddressModels);
		mListView.setAdapter(mAddressCityAdapter);
		setContentView(conentView);
		DisplayMetrics metric = new DisplayMetrics();
		context.getWindowManager().getDefaultDisplay().getMetrics(metric);
		int mScreenWidth = metric.widthPixels;

		// Integer division truncates: on a 1080 px wide screen, 1080 * 3 = 3240, and 3240 / 7
		// gives 462 px.
		this.setWidth(mScreenWidth * 3 / 7);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(0xB0000000);
		this.setBackgroundDrawable(dw);
		mListView.requestFocus();
		// Runs for every way the popup closes, including a row tap, a tap on the content view and
		// an outside touch.
		this.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				if (dialog != null) {
					dialog.dismiss();
				}
				WindowManager.LayoutParams lp = context.getWindow()
						.getAttributes();
				lp.alpha = 1f;
				context.getWindow().setAttributes(lp);
			}
		});
		conentView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PopupWindowAddress.this.dismiss();
			}
		});
	}

	@Override
	public void showAsDropDown(View anchor, int xoff, int yoff) {
		super.showAsDropDown(anchor, xoff, yoff);
		WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
		mActivity.getWindow().setAttributes(lp);
	}

	/**
	 * 显示popWndow
	 */
	public void show() {
		// The translucent full-screen dialog supplies a dim layer at 0.5 behind the popup, and its
		// empty content view later serves as the anchor for showAtLocation.
		dialog = new Dialog(mActivity, android.R.style.Theme_Translucent_NoTitleBar);

		final View emptyDialog = LayoutInflater.from(mActivity).inflate(R.layout.empty, null);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.5f;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		dialog.setContentView(emptyDialog);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				// Deferred to onShow because the empty view must be attached to the dialog window
				// before it can anchor the popup at the top left corner.
				showAtLocation(emptyDialog, Gravity.LEFT | Gravity.TOP, 0, 0);

			}
		});
		dialog.show();
	}

	public void setAddressCallBack(AddressCallBack mAddressCallBack) {
		this.mAddressCallBack = mAddressCallBack;
	}

	public class AddressCityAdapter extends ArrayAdapter<AddressModel> {
		private LayoutInflater inflater;

		public AddressCityAdapter(Context context, List<AddressModel> objects) {
			super(context, R.layout.item_address_city, objects);
			inflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HodlerView mHodlerView;
			if (convertView == null) {
				mHodlerView = new HodlerView();
				convertView = inflater.inflate(R.layout.item_address_city, null);
				mHodlerView.mTextView = (HandyTextView) convertView.findViewById(R.id.city_name);
				convertView.setTag(mHodlerView);
			} else {
				mHodlerView = (HodlerView) convertView.getTag();
			}
			final AddressModel mBaseModel = getItem(position);
			mHodlerView.mTextView.setText(mBaseModel.getName());
			// The listener is attached again on every bind, so a recycled row always reports the
			// item at its current position rather than the one it first showed.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (mAddressCallBack != null) {
						mAddressCallBack.callBack(mBaseModel, layoutId);
					}
					PopupWindowAddress.this.dismiss();
				}
			});
			return convertView;
		}

		private class HodlerView {
			HandyTextView mTextView;
		}

	}
}
