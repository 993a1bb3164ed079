/*
 * Lets the buyer choose, for one shop's order, between store pickup at a chosen hour and one of
 * the shop's express options, then hands the updated shop back to the calling activity. The
 * ShopModel held in the inherited object field is the shared state: initWithWidget fills the
 * express list from it, initWithData restores the earlier choice, and the click handlers and
 * dialog listener write the pickup time, express id and price into it. Pickup state lives in two
 * places that are kept in step: storeStatus and a Boolean tag on mImageView. Pressing store_btn
 * returns the shop through setResult only when storeStatus is not 0.
 */
package com.telleria.shopping.fragment.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.pay.PaymentActivity;
import com.telleria.shopping.activity.pay.StorePickupActivity;
import com.telleria.shopping.adapter.pay.StorePickupPayAdapter;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.fragment.FragmentSupport;
import com.telleria.shopping.library.utils.NSLog;
import com.telleria.shopping.library.utils.ToolsDate;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.weiget.dialog.BaseDialog;
import com.telleria.shopping.model.ExpressModel;
import com.telleria.shopping.model.ShopModel;
import com.telleria.shopping.widget.time.JudgeDate;
import com.telleria.shopping.widget.time.ScreenInfo;
import com.telleria.shopping.widget.time.WheelMain;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class StorePickupPayFragment extends FragmentSupport {
	/**
	 * Set in onAttach by a cast, so the host must be a StorePickupActivity or attaching throws
	 * ClassCastException.
	 */
	private StorePickupActivity mActivity;
	
	@ViewInject(R.id.listview)
	private ListView mListView;
	/** 自提点时间*/
	@ViewInject(R.id.store_ziti_time)
	private TextView mTimeTextView;
	@ViewInject(R.id.store_ziti_des)
	private TextView mTimeHintTextView;
	
	/**
	 * Its tag holds a Boolean "pickup checked" flag. initWithData always sets it through
	 * setStoreStutas, so the later (Boolean) casts do not see a null tag.
	 */
	@ViewInject(R.id.store_pickup_ziti_img)
	private ImageView mImageView;
	
	private StorePickupPayAdapter mStorePickupAdapter;
	/**
	 * The same list instance backs the adapter, so filling or changing its entries and calling
	 * notifyDataSetChanged is how the rows are refreshed.
	 */
	private List<ExpressModel> list = new ArrayList<ExpressModel>();
	
	/**
	 * Created each time the time dialog opens and read by mOnClickListener, so the dialog buttons
	 * depend on store_ziti_des having been clicked first.
	 */
	private WheelMain wheelMain;
	/*-1 自提选中, 0 未选择配送方式, 1 取消自提*/
	private int storeStatus;
	
	/**
	 * Uses the same pattern that getStoreTime checks with JudgeDate before parsing.
	 */
	@SuppressLint("SimpleDateFormat")
	DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	
	BaseDialog mBaseDialog;
	DialogInterface.OnClickListener mOnClickListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
			// The shop's opening hours are checked before the past-time check, and either failure
			// leaves the dialog open for another pick, since it breaks before dismiss.
			case 0:{//提交
				ShopModel shopModel = (ShopModel)object;
				String time = wheelMain.getTime();
				NSLog.e(this, "time:"+time);
				long end = ToolsDate.timeDay(time);
				boolean isShopServer = shopServerTime(shopModel, time);
				if(!isShopServer){
					break;
				}
				if(end < 0){
					String dated = getResources().getString(R.string.send_time_dated);
					mActivity.msg(dated);
					break;
				}
				mImageView.setTag(true);
				mImageView.setImageResource(R.drawable.radio_focus);
				
				mTimeTextView.setText(time);
				storeStatus = -1;
				NSLog.d(this, "end:"+end);
				storeZiti(shopModel, time);
				// Choosing pickup sets every express row to -1, so no express option stays
				// selected alongside it.
				setStoreAdapterStutas(-1);
				mStorePickupAdapter.notifyDataSetChanged();
				mBaseDialog.dismiss();
				
			}break;
			// Cancelling leaves the checked state as it was, re-deriving storeStatus from the tag:
			// -1 if pickup was checked, otherwise 0.
			case 1:{//取消
				boolean checked = (Boolean)mImageView.getTag();
				if(checked){
					storeStatus = -1;
					
					mImageView.setTag(true);
					mImageView.setImageResource(R.drawable.radio_focus);
				}else{
					storeStatus = 0;
					mImageView.setTag(false);
					mImageView.setImageResource(R.drawable.radio_unfocus);
				}
				mBaseDialog.dismiss();
				
			}break;
			default:
				break;
			}
		}
	};
	
	/**
	 * A new fragment always receives the given object. A fragment recreated without newInstance
	 * falls back to the intent extra in onAttach.
	 */
	public static FragmentSupport newInstance(Object object) {
		StorePickupPayFragment mStorePickupPayFragment = new StorePickupPayFragment();
		if (mStorePickupPayFragment.object == null) {
			mStorePickupPayFragment.object = object;
		}
		return mStorePickupPayFragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = (StorePickupActivity)activity;
		if (object == null)// a page restored after a rotation takes its shop from the intent
			object = activity.getIntent().getSerializableExtra("SHOPCAR");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_store_pickup, container, false);
		ViewUtils.inject(this, view);
		initWithWidget();
		initWithData();
		return view;
	}
	
	private void initWithWidget(){
		// A PAYTYPE of 2 hides the express list, leaving only pickup. When the extra is absent it
		// defaults to 1.
		int paytype = mActivity.getIntent().getIntExtra("PAYTYPE", 1);
		if(paytype == 2){
			mListView.setVisibility(View.GONE);
		}
		mStorePickupAdapter = new StorePickupPayAdapter(mActivity, list, this);
		mListView.setAdapter(mStorePickupAdapter);
		ShopModel shopModel=(ShopModel)object;
		if (shopModel != null) {
			List<ExpressModel> mExpressModels = shopModel.getExpressList();
			if (!ToolsKit.isEmpty(mExpressModels)) {
				mStorePickupAdapter.clear();
				list.addAll(mExpressModels);
				mStorePickupAdapter.notifyDataSetChanged();
			}
		}else{
			mActivity.msg("没有请求到配送信息...");
		}
	}
	
	/**
	 * An existing takeTime restores the pickup choice and its time. Otherwise the express entry
	 * whose id matches the shop's expressId is marked with status 1. An expressId of 0 or below
	 * means no express was chosen.
	 */
	private void initWithData(){
		ShopModel shopModel = (ShopModel)object;
		String takeTime = shopModel.getTakeTime();
		if(!ToolsKit.isEmpty(takeTime)){
			setStoreStutas(-1);
			mTimeTextView.setText(takeTime);
		}else{
			setStoreStutas(0);
			int eId = shopModel.getExpressId();
			if (eId > 0) {
				if (shopModel != null) {
					List<ExpressModel> mExpressModels = shopModel.getExpressList();
					if (!ToolsKit.isEmpty(mExpressModels)) {
						for (ExpressModel expressModel : mExpressModels) {
							if (expressModel.getExpressId() == eId) {
								expressModel.setStatus(1);
							    mStorePickupAdapter.notifyDataSetChanged();
								break;
							}
						}
					}
				}
			}
		}
	}
	
	//设置适配器的item
	public void setStoreAdapterStutas(int status){
		if(!ToolsKit.isEmpty(list)){
			for(ExpressModel expressModel:list){
				expressModel.setStatus(status);
			}
		}
	}
	//设置自提的选中状态
	public void setStoreStutas(int status){
		ShopModel shopModel= (ShopModel)object;
		if(status == 1){
			shopModel.setTakeTime(null);
			storeStatus = 1;
			mTimeTextView.setText("");
			
			mImageView.setTag(false);
			mImageView.setImageResource(R.drawable.radio_unfocus);
		}else if(status == -1){
			storeStatus = -1;
			shopModel.setExpressId(0);
			shopModel.setExpressPrice(-1);
			
			mImageView.setTag(true);
			mImageView.setImageResource(R.drawable.radio_focus);
		}else{
			storeStatus = 0;
			mImageView.setTag(false);
			mImageView.setImageResource(R.drawable.radio_unfocus);
		}
	}
	
	@OnClick({R.id.store_pickup_ziti,R.id.store_ziti_des,R.id.store_btn})
	public void viewClick(View view){
		switch (view.getId()) {
    case R.id.store_pickup_ziti:{//选择自提点击事件
    	// Works as a toggle. Unchecking drops the take time. Checking proposes a default hour
    	// built from the current time and accepts it only if it falls within the shop's hours.
    	boolean checked = (Boolean)mImageView.getTag();
    	final ShopModel shopModel = (ShopModel)object;
    	if(checked){
			storeStatus = 0;
			mImageView.setTag(false);
			
			shopModel.setTakeTime(null);
			mTimeTextView.setText("");
			mImageView.setImageResource(R.drawable.radio_unfocus);
		}
		else{
			String time = ToolsDate.parseDate(new Date(), "yyyy-MM-dd HH");
			String date = ToolsDate.addHourse(time, 1,"yyyy-MM-dd HH");
			boolean isShopServer = shopServerTime(shopModel, date);
			if(isShopServer){
				storeStatus = -1;
				mTimeTextView.setText(date);
				setStoreAdapterStutas(-1);
				mStorePickupAdapter.notifyDataSetChanged();
				storeZiti(shopModel, date);
				
				mImageView.setTag(true);
				mImageView.setImageResource(R.drawable.radio_focus);
			}else{
				storeStatus = 0;
				mImageView.setTag(false);
				shopModel.setTakeTime(null);
				mTimeTextView.setText("");
				mImageView.setImageResource(R.drawable.radio_unfocus);
			}
		}
    }break;
    case R.id.store_ziti_des:{
    	//初始化日期选择器
		View timepickerview = LayoutInflater.from(getActivity()).inflate(R.layout.timepicker, null);
		wheelMain = getStoreTime(timepickerview);
		mBaseDialog = new BaseDialog(getActivity());
		mBaseDialog.setDialogContentView(timepickerview);
		String title = getResources().getString(R.string.store_time);
		String ok = getResources().getString(R.string.ok);
		String cancel = getResources().getString(R.string.cancel);
		mBaseDialog.setTitle(title);
		mBaseDialog.setButton1(ok,mOnClickListener);
		mBaseDialog.setButton2(cancel,mOnClickListener);
		mBaseDialog.show();
    }break;
    case R.id.store_btn:{
    	// Only status 0 is refused here. Both -1 (pickup) and 1 (pickup cancelled) let the order
    	// return to PaymentActivity.
    	if(storeStatus == 0){
    		String send = getResources().getString(R.string.please_order_detail_send);
			mActivity.msg(send);
			return;
		}
    	
    	mActivity.rightBarVisibility(View.GONE);
    	// The shop is put back under the same "SHOPCAR" key that onAttach reads.
    	Intent intentClick = new Intent(mActivity,PaymentActivity.class);
    	ShopModel shop = (ShopModel)object;
    	intentClick.putExtra("SHOPCAR", shop);
    	mActivity.setResult(Activity.RESULT_OK, intentClick);
    	mActivity.finish();
    }break;
		default:
			break;
		}
	}
	
	/**
	 * Seeds the picker with the current date and time plus one hour. Calendar.MONTH is zero-based,
	 * so March is passed as 2. At 23:xx the hour passed becomes 24, with no rollover to the next
	 * day.
	 */
	private WheelMain getStoreTime(View timepickerview){
		ScreenInfo screenInfo = new ScreenInfo(getActivity());
		WheelMain wheelMain = new WheelMain(timepickerview,true);
		wheelMain.screenheight = screenInfo.getHeight();
		String time = ToolsDate.dateFormatNormal(new Date());
		Calendar calendar = Calendar.getInstance();
		if (JudgeDate.isDate(time, "yyyy-MM-dd HH:mm")) {
			try {
				calendar.setTime(dateFormat.parse(time));
			} catch (ParseException e) {
				// A parse failure is rethrown as ChannelProgramException and does not fall back to
				// the unparsed time.
				throw new ChannelProgramException(getActivity(), e);
			}
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		hour += 1;
		int min = calendar.get(Calendar.MINUTE);
		wheelMain.initDateTimePicker(year, month, day, hour, min);
		return wheelMain;
	}
	
	private boolean shopServerTime(ShopModel shopModel,String time){
		String startTime = shopModel.getOpenStartTime();
		String endTime = shopModel.getOpenEndTime();
		int startHouse = 0;
		int endHouse = 0; 
		// If neither opening time is set, both bounds stay 0, and a bound of 0 is skipped below.
		// As a result, a shop opening at hour 0 also gets no lower limit.
		if(!(ToolsKit.isEmpty(endTime)) || !(ToolsKit.isEmpty(startTime))){
			startHouse = ToolsDate.houseFormat(startTime, "HH:mm:ss");
			endHouse = ToolsDate.houseFormat(endTime, "HH:mm:ss");
		}
		int house = ToolsDate.houseFormat(time, "yyyy-MM-dd HH");
		// Both bounds are inclusive. If houseFormat gives 9 and 21, hour 21 passes and hour 22 is
		// rejected with a hint.
		if(  (startHouse != 0 && house < startHouse) || (endHouse != 0 && house > endHouse))
		{
			String send = getResources().getString(R.string.send_time_not);
			mActivity.msg(send);
			mTimeHintTextView.setText(getResources().getString(R.string.send_time_ziti_hint));
			return false;
		}
		return true;
	}
	
	/**
	 * Marks the order as a pickup by appending ":00:00" to the chosen time and setting the express
	 * name to the pickup label. It also resets the express id to 0 and the price to -1, the same
	 * values setStoreStutas(-1) writes.
	 */
	private void storeZiti(ShopModel shopModel,String time){
		time += ":00:00";
		shopModel.setTakeTime(time);
		shopModel.setExpressId(0);
		shopModel.setExpressPrice(-1);
		String name = getResources().getString(R.string.send_time_ziti);
		shopModel.setExpressName(name);
	}
}
