/*
 * Binds one checkout row per shop in a PaymentActivity list: shop name, item count, totals after
 * coupon and freight, the delivery or pickup choice, free-shipping hints, a note field and a
 * nested goods list backed by BalanceShopAdapter. getView reuses a HodlerView per row and hands it
 * to viewWithData. On every bind, viewWithData reads the ShopModel, writes the coupon id back to
 * it and asks the PaymentFragment to recompute payment totals. Note edits return to the ShopModel
 * through EditChangedListener, keyed by the position tag set before each bind. A shared click
 * listener toggles a row's goods list or starts the pickup or coupon screen.
 */
package com.telleria.shopping.adapter.pay;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.telleria.shopping.Constant;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.pay.CouponBalanceActivity;
import com.telleria.shopping.activity.pay.PaymentActivity;
import com.telleria.shopping.activity.pay.StorePickupActivity;
import com.telleria.shopping.fragment.pay.PaymentFragment;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.weiget.NoScrollListView;
import com.telleria.shopping.model.CouponModel;
import com.telleria.shopping.model.ShopCarModel;
import com.telleria.shopping.model.ShopModel;
import com.telleria.shopping.model.ShopOderModel;

import java.util.ArrayList;
import java.util.List;

public class BalancePayAdapter extends ArrayAdapter<ShopModel>{

	/**
	 * Held as PaymentActivity rather than a plain Context because the click handler calls its
	 * startActivityForResult and getLoginConfig.
	 */
	private PaymentActivity mContext;
	private LayoutInflater mInflater; 
	private BitmapUtils mBitmapUtils;
	/**
	 * Fragment that binding calls for payTotalInfo and that clicks query for the order object and
	 * the coupon list; only the constructors that receive a fragment set it.
	 */
	private PaymentFragment mBalanceOrderInfo;
	
	public BalancePayAdapter(PaymentActivity context,
							 List<ShopModel> objects) {
		super(context,R.layout.item_checkout, objects);
		init(context);
	}
	
	public BalancePayAdapter(PaymentActivity context,
			 List<ShopModel> objects,PaymentFragment mFragmentSupport) {
		super(context,R.layout.item_checkout, objects);
		init(context);
		this.mBalanceOrderInfo = mFragmentSupport;
	}
	
	/**
	 * Takes the context from the fragment's activity, which must be a PaymentActivity for the cast
	 * to succeed; the ListView argument is not kept.
	 */
	public BalancePayAdapter(PaymentFragment mFragmentSupport,
			 List<ShopModel> objects,ListView listView) {
		super(mFragmentSupport.getActivity(),R.layout.item_checkout, objects);
		this.mContext = (PaymentActivity) mFragmentSupport.getActivity();
		init(mContext);
		this.mBalanceOrderInfo = mFragmentSupport;
	}
	
	/**
	 * Shared by the constructors: keeps the inflater and context and builds an image loader
	 * caching under Constant.CACHE_DIR_PATH that shows fail_default both while loading and on
	 * failure.
	 */
	private void init(PaymentActivity cxt){
		mInflater = LayoutInflater.from(cxt);
		mContext = cxt;
		mBitmapUtils = new BitmapUtils(cxt, Constant.CACHE_DIR_PATH);
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.fail_default);
		mBitmapUtils.configDefaultLoadingImage(R.drawable.fail_default);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HodlerView mHodlerView;
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.item_checkout, null);
			mHodlerView = new HodlerView();
			mHodlerView.mShopRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.amount_ll_bg);
			// The shop header starts with a Boolean tag, which viewWithData replaces with the row
			// position before the click listener reads it as an Integer.
			mHodlerView.mShopRelativeLayout.setTag(false);
			mHodlerView.mShopImageView = (ImageView) convertView.findViewById(R.id.shop_img);
			mHodlerView.mArrowImageView = (ImageView) convertView.findViewById(R.id.iv_arrow_next);
			mHodlerView.mShopNameTextView = (HandyTextView) convertView.findViewById(R.id.tv_shopname);
			mHodlerView.mShopNumTextView = (HandyTextView) convertView.findViewById(R.id.num);
			mHodlerView.mShopTotalTextView = (HandyTextView) convertView.findViewById(R.id.tv_sumprice);
			mHodlerView.mThriftTextView = (HandyTextView) convertView.findViewById(R.id.cheap);
			mHodlerView.mPickupRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.rl_sendby);
			mHodlerView.mSendTypeName = (TextView) convertView.findViewById(R.id.tv_sendby);
			mHodlerView.mTimeTextView = (TextView) convertView.findViewById(R.id.tv_time);
			mHodlerView.mPrivilegeRelativeLayout = (RelativeLayout)convertView.findViewById(R.id.view_yh);
			mHodlerView.mPrivilegeTextView = (TextView) convertView.findViewById(R.id.yhxx);
			mHodlerView.mConponPriceTextView =(HandyTextView)convertView.findViewById(R.id.conpon_price);
			mHodlerView.mMailRelativeLayout = (RelativeLayout) convertView.findViewById(R.id.view_by);
			
			mHodlerView.mNeedTextView = (HandyTextView) convertView.findViewById(R.id.baoyou_need);
			mHodlerView.mWuliuxinxi =  (HandyTextView) convertView.findViewById(R.id.byxx);
			mHodlerView.mInfoEditText = (EditText) convertView.findViewById(R.id.note);
			// The watcher is attached once per inflated view, not per bind; it reads the field's
			// position tag when the text changes, so a recycled view follows whichever row it
			// currently shows.
			mHodlerView.mInfoEditText.addTextChangedListener(new EditChangedListener(mHodlerView.mInfoEditText));
			convertView.setTag(mHodlerView);
			mHodlerView.mListView = (NoScrollListView) convertView.findViewById(R.id.goodslist);
			convertView.setTag(mHodlerView);
		}else {
			mHodlerView = (HodlerView) convertView.getTag();
		}
		// 备注输入框记住所属条目的位置
		mHodlerView.mInfoEditText.setTag(position);
	    // viewWithData calls setText on the note field, which fires EditChangedListener; setting
	    // the tag first makes that write-back reach this position's ShopModel rather than the row
	    // the view showed before.
	    viewWithData(position,convertView,parent,mHodlerView);
		return convertView;
	}

	private void viewWithData(final int position,View convertView,ViewGroup parent,
			HodlerView mHodlerView){
		final ShopModel mShopCar = getItem(position);
		// When tempOpen is true the goods list is hidden and a right arrow shown; when false the
		// list is visible with a down arrow.
		boolean isOpen = mShopCar.isTempOpen();
		if(isOpen){
			mHodlerView.mListView.setVisibility(View.GONE);
			mHodlerView.mArrowImageView.setImageResource(R.drawable.arrow_right);
		}else {
			mHodlerView.mListView.setVisibility(View.VISIBLE);
			mHodlerView.mArrowImageView.setImageResource(R.drawable.arrow_down_);
		}
		mHodlerView.mShopNameTextView.setText(mShopCar.getShopName());
		String totalKey = mContext.getResources().getString(R.string.shopping_total_key);
		String pieceKey = mContext.getResources().getString(R.string.shopping_piece_key);
		int shopNum = mShopCar.getAllCount();
		// Builds the count label by concatenation, e.g. 3 items give totalKey + "3" + pieceKey.
		mHodlerView.mShopNumTextView.setText(totalKey+shopNum+pieceKey);
		String moneyKey = mContext.getResources().getString(R.string.money);
		
		float tprice = mShopCar.getTotalPrice();
		String price = ToolsKit.stringPrice(tprice);
		mHodlerView.mShopTotalTextView.setText(moneyKey+price);
		// Savings default to zero and are replaced only when a coupon with a non-null price is
		// present.
		mHodlerView.mThriftTextView.setText(moneyKey+"0");
		
		String sendType = mContext.getResources().getString(R.string.checkout_sendtype);
		String takeTime = mShopCar.getTakeTime();
		float expressPrice = mShopCar.getExpressPrice();
		String expressName = mShopCar.getExpressName();
		int expressId = mShopCar.getExpressId();
		String payType = mContext.getString(R.string.send_pay);
		// A pickup time takes precedence over express delivery. The time label set in these
		// branches is replaced later by the freight block, except a pickup time.
		if(!ToolsKit.isEmpty(takeTime)){
			// 已选择提货时间
			mHodlerView.mTimeTextView.setText(takeTime);
			mHodlerView.mSendTypeName.setText(expressName+"");
		}else if(expressPrice >=0 && expressId > 0 && mShopCar.getIsHaveExpriessPrice() > 0){
			// 已选择快递且有运费
			mHodlerView.mSendTypeName.setText(expressName+"");
			mHodlerView.mTimeTextView.setText(moneyKey+expressPrice);
			// Freight joins the displayed total only under this branch's condition: a non-negative
			// price, a positive express id and a positive free-shipping value; e.g. goods 50 and
			// freight 8 show 58.
			String expressTotlePrice = ToolsKit.stringPrice(tprice+expressPrice);
			mHodlerView.mShopTotalTextView.setText(moneyKey+expressTotlePrice);
		}else {
			// With no pickup time and no chargeable express, the time label is cleared and the
			// generic delivery prompt is shown.
			mHodlerView.mTimeTextView.setText("");
			mHodlerView.mSendTypeName.setText(sendType);
		}
		
		CouponModel mCouponModel = mShopCar.getCouponModel();
		
		// A coupon replaces the total computed above, recomputing it from the goods price so
		// freight is not counted twice.
		if(mCouponModel != null){
			mHodlerView.mPrivilegeTextView.setText(mCouponModel.getTitle());
			mHodlerView.mConponPriceTextView.setText(moneyKey+mCouponModel.getPrice());
			// Binding writes the coupon id back into the ShopModel, so the model carries the
			// coupon as soon as this row has been drawn.
			mShopCar.setCouponId(mCouponModel.getCouponId());
			Integer thrifPrice = mCouponModel.getPrice();
			if(thrifPrice!=null){
				// 优惠金额不超过商品总价
				float thPrice;
				// Savings are capped at the goods price: goods 30 with a coupon of 50 give 30,
				// with a coupon of 10 give 10.
				if(tprice-thrifPrice<=0){
					thPrice=tprice;
				}else {
					thPrice=thrifPrice;
				}
				mHodlerView.mThriftTextView.setText(ToolsKit.stringPrice(thPrice));
			}
			// A null coupon price counts as 0, and the result is floored at 0 before freight;
			// goods 30, coupon 50 and freight 8 give 8 when the freight condition holds, otherwise
			// 0.
			float totalPrice =tprice-(thrifPrice!=null?thrifPrice:0);
			if(totalPrice<=0)
				totalPrice=0;
			if(expressPrice >=0 && expressId > 0 && mShopCar.getIsHaveExpriessPrice() > 0){
				totalPrice+=expressPrice;
			}
			mHodlerView.mShopTotalTextView.setText(moneyKey+ToolsKit.stringPrice(totalPrice));
		}
		
		String needKey  = mContext.getString(R.string.checkout_need);
		String needVal  = mContext.getString(R.string.checkout_can_free);
		String freeSend = mContext.getString(R.string.checkout_free_send);
		String wuliu=mContext.getString(R.string.order_send_pay);
		// -1：收运费；0：免运费；其他：还差多少金额可免运费
		float need = mShopCar.getIsHaveExpriessPrice();
		// The freight label written here replaces what the delivery branches set above: the
		// charged and shortfall cases show the express price, the free case shows the
		// free-shipping text.
		if(need==-1){
			mHodlerView.mTimeTextView.setText(moneyKey+expressPrice);
			mHodlerView.mWuliuxinxi.setText(wuliu);
			mHodlerView.mNeedTextView.setText("");
		}else if(need==0){
			mHodlerView.mTimeTextView.setText(freeSend);
			mHodlerView.mNeedTextView.setText(freeSend);
			mHodlerView.mWuliuxinxi.setText(wuliu);
		}else {
			mHodlerView.mTimeTextView.setText(moneyKey+expressPrice);
			mHodlerView.mWuliuxinxi.setText(wuliu);
			// Formats the remaining amount to two decimals, e.g. 20 becomes needKey + "20.00" +
			// needVal.
			mHodlerView.mNeedTextView.setText(needKey+String.format("%.2f", need) +needVal);
		}
		if(!ToolsKit.isEmpty(takeTime)){
			mHodlerView.mTimeTextView.setText(takeTime);
		}
		
		// Runs on every row bind, after this row's coupon id was stored, so the fragment's totals
		// are recomputed each time the list redraws.
		mBalanceOrderInfo.payTotalInfo();
		String des = mShopCar.getDescription();
		// Always sets the note so a recycled field never keeps another row's text; the setText
		// fires EditChangedListener, which stores the same text back.
		if(!ToolsKit.isEmpty(des)){
			mHodlerView.mInfoEditText.setText(des);
		}else {
			mHodlerView.mInfoEditText.setText("");
		}
		
		List<ShopCarModel> mShopCarModels = mShopCar.getValidateGood(); 
		// A new BalanceShopAdapter is built on each bind; a null adapter clears goods left from a
		// recycled row.
		if(!ToolsKit.isEmpty(mShopCarModels)){
			BalanceShopAdapter mBalanceShopAdapter = new BalanceShopAdapter(mContext, mShopCarModels);
			mHodlerView.mListView.setAdapter(mBalanceShopAdapter);
		}else {
			mHodlerView.mListView.setAdapter(null);
		}
		
		int isCounpon = mShopCar.getIsCoupon();
		// The coupon row is shown only when isCoupon is exactly 1.
		if(isCounpon == 1){
			mHodlerView.mPrivilegeRelativeLayout.setVisibility(View.VISIBLE);
		}else {
			mHodlerView.mPrivilegeRelativeLayout.setVisibility(View.GONE);
		}
		mHodlerView.mListView.setTag(true);
		// Position tags let the shared listener find the ShopModel; the mail row gets the listener
		// but no tag.
		mHodlerView.mShopRelativeLayout.setTag(position);
		mHodlerView.mShopRelativeLayout.setOnClickListener(mOnClickListener);
		mHodlerView.mPrivilegeRelativeLayout.setTag(position);
		mHodlerView.mPrivilegeRelativeLayout.setOnClickListener(mOnClickListener);
		mHodlerView.mMailRelativeLayout.setOnClickListener(mOnClickListener);
		mHodlerView.mPickupRelativeLayout.setTag(position);
		mHodlerView.mPickupRelativeLayout.setOnClickListener(mOnClickListener);
	}
	
	/**
	 * Caches a row's child views so findViewById runs only when a view is inflated; it is stored
	 * as the convertView tag.
	 */
	private  class HodlerView {
		RelativeLayout mShopRelativeLayout;
		ImageView mShopImageView;
		ImageView mArrowImageView;
		HandyTextView mShopNameTextView;
		HandyTextView  mShopNumTextView;
		HandyTextView  mShopTotalTextView;
		HandyTextView mThriftTextView;
		RelativeLayout mPickupRelativeLayout;
		TextView mTimeTextView;
		public TextView mSendTypeName;
		RelativeLayout mPrivilegeRelativeLayout;
		RelativeLayout mMailRelativeLayout;
		
		TextView mPrivilegeTextView;
		public HandyTextView mConponPriceTextView;
		public HandyTextView mNeedTextView;
		
		HandyTextView mWuliuxinxi ;
		EditText mInfoEditText;
		NoScrollListView mListView;
	}
	
	
	/**
	 * 将备注输入同步到对应条目的描述中
	 */
	  class EditChangedListener implements TextWatcher { 
		/**
		 * Field whose Integer position tag selects the ShopModel that receives the typed text.
		 */
		EditText mEditText;
	        public EditChangedListener(EditText editText) { 
	               mEditText = editText; 
	        } 
	        private CharSequence temp;
	          
	        private final int charMaxNum = 100;  
	  
	        private int editStart;      
	        private int editEnd; 
	          
	        @Override 
	        public void beforeTextChanged(CharSequence s, int start, int count,int after) { 
	               temp = s; 
	               
	        } 
	  
	        @Override 
	        public void onTextChanged(CharSequence s, int start, int before, int count) { 
	        	
	        } 
	  
	        @Override 
	        public void afterTextChanged(Editable s) { 
	               Integer tag = (Integer)mEditText.getTag();
	               // A missing tag skips the write-back; otherwise every change overwrites the
	               // item's description with the full current text.
	               if(tag!=null){
	            	   ShopModel mShopCar = getItem(tag);
	            	   mShopCar.setDescription(s.toString());
	               }
	        } 
	        
	 }

	  /**
	   * One listener serves every row, telling views apart by id and reading the row position from
	   * the clicked view's tag.
	   */
	  View.OnClickListener mOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.amount_ll_bg:
				int clickPosition = (Integer) v.getTag();
				ShopModel mShopCar = getItem(clickPosition);
				boolean isOpen = mShopCar.isTempOpen();
				// Flips tempOpen and redraws the whole list, which shows or hides that row's
				// goods.
				if(isOpen){
					mShopCar.setTempOpen(false);
				}else {
					mShopCar.setTempOpen(true);
				}
				notifyDataSetChanged();
				break;
			case R.id.rl_sendby:
				int pos = (Integer)v.getTag();
				ShopModel shopCar = getItem(pos);
				int backPayType = 0;
				Intent storeIntent = new Intent(getContext(),StorePickupActivity.class);
				// The PAYTYPE extra is added only when the fragment returns an order object; the
				// chosen ShopModel is always sent as SHOPCAR.
				ShopOderModel shopOder =	(ShopOderModel) mBalanceOrderInfo.getObject();	
				if(shopOder != null){
					backPayType = shopOder.getPayType();
					storeIntent.putExtra("PAYTYPE", backPayType);
				}
				storeIntent.putExtra("SHOPCAR", shopCar);
				// Both the pickup screen and the coupon screen are started with request code 12.
				mContext.startActivityForResult(storeIntent, 12);
				break;
			case R.id.view_yh:
				int postion = (Integer) v.getTag();
				ShopModel shop = getItem(postion);
				float tprice = shop.getTotalPrice();
				Intent intent = new Intent(getContext(),CouponBalanceActivity.class);
				// Sends the goods total before coupon and freight, the shop id, the login user id
				// and, when ToolsKit.isEmpty reports it non-empty, the fragment's coupon id list.
				intent.putExtra("price", tprice);
				intent.putExtra("shopId", shop.getShopId());
				int userId = mContext.getLoginConfig();
				intent.putExtra("userID", userId);
				ArrayList<Integer> couponSet = mBalanceOrderInfo.couponList();
				if(!ToolsKit.isEmpty(couponSet)){
					intent.putIntegerArrayListExtra("couponIds", couponSet);
				}
				mContext.startActivityForResult(intent, 12);
				break;
			}
		}
	};
}
