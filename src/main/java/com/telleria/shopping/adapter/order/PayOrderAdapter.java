/*
 * Binds a list of PayOrderStateModel orders into order rows, showing shop name, price, item count,
 * up to four goods images, a state label, and two action buttons whose text and visibility depend
 * on the numeric order state and pay type. Tapping a row opens OrderDtailActivity. The right and
 * left buttons share one listener each; the listener reads the row position from the button's tag
 * and then either starts the refund or evaluate activity, or asks for confirmation in a dialog
 * before calling an OrderProtocol request. Responses to those requests go to the TabOrderFragment
 * passed in. The adapter also reads that fragment's orderType and mLoadView while binding rows and
 * handling clicks.
 */
package com.telleria.shopping.adapter.order;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.telleria.shopping.ActivityFragmentSupport;
import com.telleria.shopping.Constant;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.order.EvaluateActivity;
import com.telleria.shopping.activity.order.OrderDtailActivity;
import com.telleria.shopping.activity.order.RefundActivity;
import com.telleria.shopping.fragment.order.TabOrderFragment;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.weiget.dialog.BaseDialog;
import com.telleria.shopping.model.PayOrderStateModel;
import com.telleria.shopping.model.ShopCarModel;
import com.telleria.shopping.model.protocol.OrderProtocol;

import java.util.List;

public class PayOrderAdapter extends ArrayAdapter<PayOrderStateModel> {
	
	/**
	 * Set up in init with a cache directory, one placeholder for both loading and failure, and a
	 * square size cap.
	 */
	private BitmapUtils mBitmapUtils;
	private LayoutInflater mInflater;
	/**
	 * Currency text from resources, put in front of every price shown.
	 */
	private String mMoneyUnit;
	/**
	 * Kept as ActivityFragmentSupport rather than plain Context because the confirm dialogs call
	 * its getLoginConfig and showLoading.
	 */
	private ActivityFragmentSupport mContext;
	/**
	 * Receives protocol responses, and supplies orderType (label visibility) and mLoadView (shown
	 * before some requests).
	 */
	private TabOrderFragment mTabOrderFragment;
	/**
	 * One instance per adapter, used by both button listeners, so every request from any row
	 * reports to the same listener.
	 */
	private OrderProtocol mOrderProtocol;
	
	public PayOrderAdapter(ActivityFragmentSupport context, List<PayOrderStateModel> objects,TabOrderFragment orderFragment) {
		super(context,R.layout.item_order, objects);
		// This must be assigned before init runs, because init registers it as the protocol's
		// response listener; in the other order, null would be registered.
		mTabOrderFragment=orderFragment;
		init(context);
	}

	private void init(ActivityFragmentSupport context) {
		mContext=context;
		mInflater = LayoutInflater.from(context);
		mMoneyUnit = context.getResources().getString(R.string.money);
		mOrderProtocol=new OrderProtocol(mContext);
		// Results of the requests fired by the button listeners are handled by the fragment, not
		// by this adapter.
		mOrderProtocol.addResponseListener(mTabOrderFragment);
		//图片的工具类
		mBitmapUtils = new BitmapUtils(context, Constant.CACHE_DIR_PATH);
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.fail_default);
		mBitmapUtils.configDefaultLoadingImage(R.drawable.fail_default);
		// getDimension returns pixels as a float and the cast truncates, so 80.6 becomes 80; the
		// same value caps both width and height.
		int imgSize=(int)context.getResources().getDimension(R.dimen.order_goods_img);
		mBitmapUtils.configDefaultBitmapMaxSize(imgSize, imgSize);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// View-holder pattern: the child views are looked up once when a row is inflated and
		// cached in its tag; a recycled row gets its holder back from the tag.
		HodlerView mHodlerView;
		if (convertView==null) {
			mHodlerView=new HodlerView();
			// Inflating with a null root means the layout_ attributes on the XML root are not
			// resolved against the list.
			convertView=mInflater.inflate(R.layout.item_order, null);
			mHodlerView.mShopNameTextView=(HandyTextView)convertView.findViewById(R.id.item_order_shopname);
			mHodlerView.mTotalPriceTextView=(HandyTextView) convertView.findViewById(R.id.item_order_totalprice);
			mHodlerView.mTotalNumTextView=(HandyTextView) convertView.findViewById(R.id.item_order_totalnum);
			mHodlerView.mSubmitTextView=(TextView) convertView.findViewById(R.id.item_order_pay);
			mHodlerView.mLeftTextView=(TextView) convertView.findViewById(R.id.item_order_left);
			mHodlerView.mGoodsAImageView=(ImageView) convertView.findViewById(R.id.item_order_goods1);
			mHodlerView.mGoodsBImageView=(ImageView) convertView.findViewById(R.id.item_order_goods2);
			mHodlerView.mGoodsCImageView=(ImageView) convertView.findViewById(R.id.item_order_goods3);
			mHodlerView.mGoodsDImageView=(ImageView) convertView.findViewById(R.id.item_order_goods4);
			mHodlerView.mMoreTextView=(TextView) convertView.findViewById(R.id.item_order_goods_more);
			mHodlerView.mToatalText=(TextView)convertView.findViewById(R.id.text_total);
			mHodlerView.mStateText=(HandyTextView)convertView.findViewById(R.id.text_state);
			convertView.setTag(mHodlerView);
		}else{
			mHodlerView=(HodlerView)convertView.getTag();
		}
		// Binding runs on every call, fresh or recycled, so every field it touches must be set in
		// all branches or old row data would remain.
		viewWithData(position, convertView, parent, mHodlerView);
		return convertView;
	}
	
	private void viewWithData(int position, View convertView, ViewGroup parent,
			HodlerView mHodlerView) {
		PayOrderStateModel payOrderStateModel = getItem(position);
		String shopName = payOrderStateModel.getShopName();
		//店面名称
		if (!ToolsKit.isEmpty(shopName)) {
			mHodlerView.mShopNameTextView.setText(shopName);
		}else{
			mHodlerView.mShopNameTextView.setText("");
		}
		//总价格
		float totalPrice = payOrderStateModel.getTotalPrice();
		// A positive total shows as unit plus two decimals, so 12.5 becomes unit + "12.50"; zero
		// or negative shows unit + "0". String.format uses the default locale, so the decimal
		// separator follows it.
		if (totalPrice>0) {
			mHodlerView.mTotalPriceTextView.setText(new StringBuilder(mMoneyUnit).append(String.format("%.2f",totalPrice)));
		} else {
			mHodlerView.mTotalPriceTextView.setText(new StringBuilder(mMoneyUnit).append("0"));
		}
		//共几件商品
		mHodlerView.
		mTotalNumTextView.
		setText(new StringBuilder().append(payOrderStateModel.getTotalCount()));
		
		// The loop visits every goods item, but only indices 0 to 3 touch views. Each step resets
		// all four visibilities, so the last index reached decides how many images show. For
		// example, two goods end at i=1: A and B are visible, C and D are gone.
		List<ShopCarModel> shopCarModels = payOrderStateModel.getOrderGood();
		if (!ToolsKit.isEmpty(shopCarModels)) {
			int size=shopCarModels.size();
			for (int i = 0; i <size; i++) {
				ShopCarModel shopCarModel = shopCarModels.get(i);
				String icon = shopCarModel.getImg();
				if (i==0) {
					mHodlerView.mGoodsAImageView.setVisibility(View.VISIBLE);
					mHodlerView.mGoodsBImageView.setVisibility(View.GONE);
					mHodlerView.mGoodsCImageView.setVisibility(View.GONE);
					mHodlerView.mGoodsDImageView.setVisibility(View.GONE);
					imgIcon(mHodlerView.mGoodsAImageView, icon);
				}else if (i==1) {
					mHodlerView.mGoodsAImageView.setVisibility(View.VISIBLE);
					mHodlerView.mGoodsBImageView.setVisibility(View.VISIBLE);
					mHodlerView.mGoodsCImageView.setVisibility(View.GONE);
					mHodlerView.mGoodsDImageView.setVisibility(View.GONE);
					imgIcon(mHodlerView.mGoodsBImageView, icon);
				}else if (i==2) {
					mHodlerView.mGoodsAImageView.setVisibility(View.VISIBLE);
					mHodlerView.mGoodsBImageView.setVisibility(View.VISIBLE);
					mHodlerView.mGoodsCImageView.setVisibility(View.VISIBLE);
					mHodlerView.mGoodsDImageView.setVisibility(View.GONE);
					imgIcon(mHodlerView.mGoodsCImageView, icon);
				}else if(i==3){
					mHodlerView.mGoodsAImageView.setVisibility(View.VISIBLE);
					mHodlerView.mGoodsBImageView.setVisibility(View.VISIBLE);
					mHodlerView.mGoodsCImageView.setVisibility(View.VISIBLE);
					mHodlerView.mGoodsDImageView.setVisibility(View.VISIBLE);
					imgIcon(mHodlerView.mGoodsDImageView, icon);
				}
			}
			// Items past the fourth are never drawn; the "more" view appears only when size
			// exceeds 4, so exactly four goods fill all slots with no indicator.
			if (size>4) {
				mHodlerView.mMoreTextView.setVisibility(View.VISIBLE);
			}else{
				mHodlerView.mMoreTextView.setVisibility(View.GONE);
			}
		}else{
			// A null or empty list hides all four images and the indicator.
			mHodlerView.mGoodsAImageView.setVisibility(View.GONE);
			mHodlerView.mGoodsBImageView.setVisibility(View.GONE);
			mHodlerView.mGoodsCImageView.setVisibility(View.GONE);
			mHodlerView.mGoodsDImageView.setVisibility(View.GONE);
			mHodlerView.mMoreTextView.setVisibility(View.GONE);
		}
		//订单状态
		orderState(mHodlerView,payOrderStateModel);
		// A new listener is created on every bind, capturing this row's position.
		convertView.setOnClickListener(new ItemClickListener(getContext(), position));
		//右边按钮
		mHodlerView.mSubmitTextView.setTag(position);
		mHodlerView.mSubmitTextView.setOnClickListener(mOnClickListener);
		//左边按钮
		mHodlerView.mLeftTextView.setTag(position);
		mHodlerView.mLeftTextView.setOnClickListener(mOnClickListenerLeft);
	}
	
	/**
	 * An empty URL shows the goods_fail drawable at once; otherwise BitmapUtils loads the image
	 * into the view, using the configured placeholders.
	 */
	private void imgIcon(ImageView imageView,String icon){
		 if (!ToolsKit.isEmpty(icon)) {
			 mBitmapUtils.display(imageView, icon);
		} else {
			imageView.setImageResource(R.drawable.goods_fail);
		}
	}
	
	//订单状态
	private void orderState(HodlerView mHodlerView,PayOrderStateModel payOrderStateModel){
		// The first switch sets the right button and state label, and the second sets the left
		// button. For states matched by neither switch, nothing changes.
		int type=payOrderStateModel.getPayType();
		int orderState=payOrderStateModel.getOrderState();
		//设置按钮样式
		mHodlerView.mSubmitTextView.setBackgroundResource(0);
		mHodlerView.mSubmitTextView.setTextColor(mContext.getResources().getColor(R.color.text_color_a));
		switch (orderState) {
		// The right button is visible only for 4, 8/13/25, 10 and 14/17, which are exactly the
		// states mOnClickListener acts on.
		case 4:
			mHodlerView.mSubmitTextView.setVisibility(View.VISIBLE);
			mHodlerView.mSubmitTextView.setBackgroundResource(R.drawable.ddxq_nobutton_item);
			mHodlerView.mSubmitTextView.setText(mContext.getResources().getString(R.string.order_state_obligation));
			mHodlerView.mSubmitTextView.setTextColor(mContext.getResources().getColor(R.color.white));
			mHodlerView.mStateText.setText(mContext.getResources().getString(R.string.order_state_paying));
			break;
		case 1:
		case 5:
		case 7:
		case 26:
			mHodlerView.mSubmitTextView.setVisibility(View.GONE);
			mHodlerView.mSubmitTextView.setText(mContext.getResources().getString(R.string.order_state_stock_up));
			mHodlerView.mStateText.setText(mContext.getResources().getString(R.string.order_state_stock_up));
			break;
		case 2:
		case 6:
			mHodlerView.mSubmitTextView.setVisibility(View.GONE);
			mHodlerView.mSubmitTextView.setText(mContext.getResources().getString(R.string.order_state_stockout));
			mHodlerView.mStateText.setText(mContext.getResources().getString(R.string.order_state_stockout));
			break;
		case 8:
		case 13:
		case 25:
			mHodlerView.mSubmitTextView.setVisibility(View.VISIBLE);
			mHodlerView.mSubmitTextView.setBackgroundResource(R.drawable.ddxq_nobutton_item);
			mHodlerView.mSubmitTextView.setText(mContext.getResources().getString(R.string.order_state_ok_take));
			mHodlerView.mSubmitTextView.setTextColor(mContext.getResources().getColor(R.color.white));
			mHodlerView.mStateText.setText(mContext.getResources().getString(R.string.order_newyear_state_sended));
			break;
		case 10:
			mHodlerView.mSubmitTextView.setVisibility(View.VISIBLE);
			mHodlerView.mSubmitTextView.setText(mContext.getResources().getString(R.string.order_state_apply_refund));
			mHodlerView.mSubmitTextView.setBackgroundResource(R.drawable.btn_gray);
			mHodlerView.mStateText.setText(mContext.getResources().getString(R.string.order_state_ispay));
			break;
		case 11:
			mHodlerView.mSubmitTextView.setVisibility(View.GONE);
			mHodlerView.mSubmitTextView.setText(mContext.getResources().getString(R.string.order_state_refunding));
			mHodlerView.mStateText.setText(mContext.getResources().getString(R.string.order_state_refunding));
			break;
		case 3:
		case 9:
		case 12:
			mHodlerView.mSubmitTextView.setVisibility(View.GONE);
			mHodlerView.mSubmitTextView.setText(mContext.getResources().getString(R.string.order_state_close));
			mHodlerView.mStateText.setText(mContext.getResources().getString(R.string.order_state_close));
			break;
		case 14:
		case 17:
			mHodlerView.mSubmitTextView.setVisibility(View.VISIBLE);
			mHodlerView.mSubmitTextView.setBackgroundResource(R.drawable.btn_gray);
			mHodlerView.mSubmitTextView.setText(mContext.getResources().getString(R.string.evaluate));
			mHodlerView.mStateText.setText(mContext.getResources().getString(R.string.order_state_wait_evaluate));
			break;
		case 15:
		case 20:
			mHodlerView.mSubmitTextView.setVisibility(View.GONE);
			mHodlerView.mSubmitTextView.setText(mContext.getResources().getString(R.string.order_state_success));
			mHodlerView.mStateText.setText(mContext.getResources().getString(R.string.order_state_success));
			break;
		case 18:
			mHodlerView.mSubmitTextView.setVisibility(View.GONE);
			mHodlerView.mSubmitTextView.setText(mContext.getResources().getString(R.string.order_state_audit));
			mHodlerView.mStateText.setText(mContext.getResources().getString(R.string.order_state_audit));
			break;
		case 21:
		case 22:
		case 23:
		case 24:
			mHodlerView.mSubmitTextView.setVisibility(View.GONE);
			mHodlerView.mSubmitTextView.setText(mContext.getResources().getString(R.string.order_state_update));
			mHodlerView.mStateText.setText(mContext.getResources().getString(R.string.order_state_update));
			break;
		default:
			break;
		}
		//根据订单类型来显示状态
		if (mTabOrderFragment.orderType==0) {
			mHodlerView.mStateText.setVisibility(View.VISIBLE);
		}else{
			mHodlerView.mStateText.setVisibility(View.GONE);
		}
		//设置左边按钮
		switch (orderState) {
		case 1:
		case 2:
		case 4:
		case 21:
		case 24:
		case 26:
			mHodlerView.mLeftTextView.setVisibility(View.VISIBLE);
			mHodlerView.mLeftTextView.setText(mContext.getResources().getString(R.string.order_state_cancel));
			break;
		case 3:
		case 9:
		case 12:
			mHodlerView.mLeftTextView.setVisibility(View.VISIBLE);
			mHodlerView.mLeftTextView.setText(mContext.getResources().getString(R.string.order_state_delete));
			break;
		case 5:
		case 6:
		case 7:
		case 13:
		case 25:
			mHodlerView.mLeftTextView.setVisibility(View.VISIBLE);
			// Pay type 1 offers a refund and any other type offers a cancel. The left listener
			// tests the same field, so for state 13 with type 1 the left button reads refund and
			// opens RefundActivity.
			if (type==1) {
				mHodlerView.mLeftTextView.setText(mContext.getResources().getString(R.string.order_state_apply_refund));
			}else{
				mHodlerView.mLeftTextView.setText(mContext.getResources().getString(R.string.order_state_cancel));
			}
			break;
		case 8:
		case 22:
		case 23:
			mHodlerView.mLeftTextView.setVisibility(View.VISIBLE);
			mHodlerView.mLeftTextView.setText(mContext.getResources().getString(R.string.order_state_apply_refund));
			break;
		case 10:
			mHodlerView.mLeftTextView.setVisibility(View.GONE);
			break;
		case 11:
			mHodlerView.mLeftTextView.setVisibility(View.GONE);
			break;
		case 14:
		case 17:
			mHodlerView.mLeftTextView.setVisibility(View.VISIBLE);
			mHodlerView.mLeftTextView.setText(mContext.getResources().getString(R.string.order_state_delete));
			break;
		case 15:
		case 20:
			mHodlerView.mLeftTextView.setVisibility(View.VISIBLE);
			mHodlerView.mLeftTextView.setText(mContext.getResources().getString(R.string.order_state_delete));
			break;
		case 18:
			mHodlerView.mLeftTextView.setVisibility(View.GONE);
			break;
		default:
			break;
		}
		//判断付款方式
		if (type==2) {
			mHodlerView.mToatalText.setText(mContext.getString(R.string.order_pay));
		}else{
			mHodlerView.mToatalText.setText(mContext.getString(R.string.order_total));
		}
	}
	
	//Item的监听
	private class ItemClickListener implements View.OnClickListener{
		private int position;
		 Intent intent;
		 Context context;
		 public ItemClickListener(Context context,int position) {
			 intent=new Intent(context, OrderDtailActivity.class);
			 this.context=context;
			 this.position=position;
		}
		@Override
		public void onClick(View v) {
			// Uses the field position captured at bind time, before the local of the same name
			// hides it.
			PayOrderStateModel payOrderStateModel = getItem(position);
			intent.putExtra("PAY_ORDER_DTAIL", payOrderStateModel);
			// Forwards the hosting activity's "orderPayPosition" extra, defaulting to 0. The cast
			// throws ClassCastException if the adapter's context is not an Activity.
			int position = ((Activity)getContext()).getIntent().getIntExtra("orderPayPosition", 0);
			intent.putExtra("orderPayPosition", position);
			context.startActivity(intent);
		}
	}
	
	/**
	 * Shared by every row's right button. It reads the state at click time, not at bind time, and
	 * does nothing for states outside the four branches.
	 */
	View.OnClickListener mOnClickListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			final int postion=(Integer)v.getTag();
			final PayOrderStateModel payOrderStateModel = getItem(postion);
			int orderState = payOrderStateModel.getOrderState();
			if (orderState==4) {
				// The fragment's load view is shown before the request; the fragment's response
				// handling is what must hide it again.
				mTabOrderFragment.mLoadView.setVisibility(View.VISIBLE);
				// Pending payment sends the order number, while confirm-receipt below sends the
				// numeric id.
				mOrderProtocol.requestOrderNo(payOrderStateModel.getOrderNo());
			}else if (orderState==10) {
				Intent refundIntent=new Intent(mContext, RefundActivity.class);
				refundIntent.putExtra("PAY_ORDER_DTAIL", payOrderStateModel);
				refundIntent.putExtra("orderKey", TabOrderFragment.ORDER_LIST);
				mContext.startActivity(refundIntent);
			}else if (orderState==8||orderState==13||orderState==25) {
				//确认收货
				Resources mResources=mContext.getResources();
				String title=mResources.getString(R.string.account_cancel_hint);
				String message=mResources.getString(R.string.pay_ok_cargo);
				String ok=mResources.getString(R.string.ok);
				String cancel=mResources.getString(R.string.cancel);
				BaseDialog.getDialog(mContext, title, message, ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						mTabOrderFragment.mLoadView.setVisibility(View.VISIBLE);
						final int orderId=payOrderStateModel.getId();
						mOrderProtocol.requestOrderAffirmCancel(orderId);
					}
				}, cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
			}else if(orderState==14||orderState==17){
				//去评价
				Intent intent=new Intent(mContext, EvaluateActivity.class);
				intent.putExtra("PAY_ORDER_DTAIL", payOrderStateModel);
				intent.putExtra("orderKey", TabOrderFragment.ORDER_LIST);
				mContext.startActivity(intent);
			}
			
		}
	};
	
	/**
	 * Shared by every row's left button. Unlike the right listener, it signals work through
	 * mContext.showLoading() after each request instead of the fragment's load view.
	 */
	View.OnClickListener mOnClickListenerLeft=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			final int postion=(Integer)v.getTag();
			final PayOrderStateModel payOrderStateModel = getItem(postion);
			int type=payOrderStateModel.getPayType();
			int orderState = payOrderStateModel.getOrderState();
			Resources mResources=mContext.getResources();
			String title=mResources.getString(R.string.account_cancel_hint);
			String ok=mResources.getString(R.string.ok);
			String cancel=mResources.getString(R.string.cancel);
			// The case groups mirror the left-button switch in orderState; states 10, 11 and 18
			// fall to default because the button is hidden for them.
			switch (orderState) {
				//取消
			case 1:
			case 2:
			case 4:
			case 21:
			case 24:
			case 26:
				String message=mResources.getString(R.string.order_state_cancel_hint);
				BaseDialog.getDialog(mContext, title, message, ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
						int orderId=payOrderStateModel.getId();
						// The user id comes from getLoginConfig and is sent along with two null
						// arguments to the cancel request.
						int	userId=mContext.getLoginConfig();
						
						mOrderProtocol.requestOrderUpdateCancel(orderId, userId, null, null);
						mContext.showLoading();
						
					}
				}, cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
				// Without this break, the cancel case would fall into the delete dialog as well.
				break;
				//删除
			case 3:
			case 9:
			case 12:
				// Closed orders (3, 9, 12) get a delete confirmation; the request is sent only
				// from the positive button.
				String deleteClosedHint=mResources.getString(R.string.order_state_delete_hint);
				BaseDialog.getDialog(mContext, title, deleteClosedHint, ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
						int orderId=payOrderStateModel.getId();
						mOrderProtocol.requestOrderDelete(orderId);
						mContext.showLoading();
					}
				}, cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
				break;
			case 5:
			case 6:
			case 7:
			case 13:
			case 25:
				// Same pay-type test as the label in orderState: type 1 goes to RefundActivity
				// without a dialog, and other types confirm a cancel first.
				if (type==1) {
					Intent refundIntent=new Intent(mContext, RefundActivity.class);
					refundIntent.putExtra("PAY_ORDER_DTAIL", payOrderStateModel);
					refundIntent.putExtra("orderKey", TabOrderFragment.ORDER_LIST);
					mContext.startActivity(refundIntent);
				}else{
					String cancelHint=mResources.getString(R.string.order_state_cancel_hint);
					BaseDialog.getDialog(mContext, title, cancelHint, ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							
							int orderId=payOrderStateModel.getId();
							int	userId=mContext.getLoginConfig();
							
							mOrderProtocol.requestOrderUpdateCancel(orderId, userId, null, null);
							mContext.showLoading();
							
						}
					}, cancel, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					}).show();
				}
				break;
				//申请退款
			case 8:
			case 22:
			case 23:
				Intent refundIntent=new Intent(mContext, RefundActivity.class);
				refundIntent.putExtra("PAY_ORDER_DTAIL", payOrderStateModel);
				refundIntent.putExtra("orderKey", TabOrderFragment.ORDER_LIST);
				mContext.startActivity(refundIntent);
				break;
			// Orders waiting for evaluation can also be deleted from the left button, while the
			// right button opens EvaluateActivity.
			case 14:
			case 17:
				String deleteUnratedHint=mResources.getString(R.string.order_state_delete_hint);
				BaseDialog.getDialog(mContext, title, deleteUnratedHint, ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						
						int orderId=payOrderStateModel.getId();
						mOrderProtocol.requestOrderDelete(orderId);
						mContext.showLoading();
						
					}
				}, cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
				break;
			// Completed orders (15, 20) use the same delete hint and request as the other delete
			// branches.
			case 15:
			case 20:
				String deleteFinishedHint=mResources.getString(R.string.order_state_delete_hint);
				BaseDialog.getDialog(mContext, title, deleteFinishedHint, ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						final int orderId=payOrderStateModel.getId();
						mOrderProtocol.requestOrderDelete(orderId);
						mContext.showLoading();
					}
				}, cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Holds the child views found once per inflated row; the holder is stored as that row's tag
	 * and read back in getView.
	 */
	private class HodlerView{
		HandyTextView mShopNameTextView,mTotalPriceTextView,mTotalNumTextView,mStateText;
		TextView mSubmitTextView,mLeftTextView,mToatalText;
		ImageView mGoodsAImageView,mGoodsBImageView,mGoodsCImageView,mGoodsDImageView,mShopImageView;
		TextView mMoreTextView;
	}
}
