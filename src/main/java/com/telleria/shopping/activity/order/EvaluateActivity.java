/*
 * Collects a buyer's review of one order and sends it to the server. The order comes in as a
 * PayOrderStateModel intent extra and fills the header, up to four thumbnails and the totals. The
 * three rating bars, the good/normal/bad choice and the anonymity toggle each write their current
 * value into a field as the user changes them. Submitting builds an EvaluateOrderModel from those
 * fields and posts it through OrderProtocol. OnMessageResponse shows the server message and, on
 * success, either returns a result to the detail screen or reopens the order list on tab 4, then
 * finishes.
 */
package com.telleria.shopping.activity.order;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.lidroid.xutils.view.annotation.event.OnCompoundButtonCheckedChange;
import com.telleria.shopping.ActivitySupport;
import com.telleria.shopping.Constant;
import com.telleria.shopping.R;
import com.telleria.shopping.StateCode;
import com.telleria.shopping.fragment.order.TabOrderFragment;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.EvaluateOrderModel;
import com.telleria.shopping.model.PayOrderStateModel;
import com.telleria.shopping.model.ShopCarModel;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.OrderProtocol;

import java.util.List;

import org.json.JSONException;

/**
 * 订单评论
 */
@SuppressLint("ResourceAsColor")
public class EvaluateActivity extends ActivitySupport implements BusinessResponse {

	/** 中部标题 */
	@ViewInject(R.id.bar_left_text_layout_title)
	private HandyTextView mBarTitleHandyTextView;
	
	/**
	 * Loading overlay: hidden at start, shown while a review request is in flight, and hidden
	 * again on any response.
	 */
	@ViewInject(R.id.view_load)public View mLoadView;
	
	/** 右侧提交按钮栏 */
	@ViewInject(R.id.bar_right_layout)
	LinearLayout mRightBarLayout;

	/** 提交 */
	HandyTextView mSubmit;
	
	/**商品质量  */
	@ViewInject(R.id.ratingBar_quality)
	RatingBar mQualityRatingBar;
	/**服务评分  */
	@ViewInject(R.id.ratingBar_service)
	RatingBar mServiceRatingBar;
	/**物流速度  */
	@ViewInject(R.id.ratingBar_speed)
	RatingBar mSpeedRatingBar;
	/** 好 */
	@ViewInject(R.id.eva_good)
	View mGood;
	/** 一般 */
	@ViewInject(R.id.eva_normal)
	View mNormal;
	/** 差 */
	@ViewInject(R.id.eva_bad)
	View mBad;
	/**商品评价的消息  */
	@ViewInject(R.id.eva_msg)
	EditText mEdit;
	/** 好 */
	@ViewInject(R.id.eva_good_text)
	TextView mGoodsText;
	/** 一般 */
	@ViewInject(R.id.eva_normal_text)
	TextView mNormalText;
	/** 差 */
	@ViewInject(R.id.eva_bad_text)
	TextView mBadText;
	
	/** 商品图片1 */
	@ViewInject(R.id.evaluate_goods1)
	ImageView mGoodsAImageView;
	/** 商品图片2 */
	@ViewInject(R.id.evaluate_goods2)
	ImageView mGoodsBImageView;
	/** 商品图片3 */
	@ViewInject(R.id.evaluate_goods3)
	ImageView mGoodsCImageView;
	/** 商品图片4 */
	@ViewInject(R.id.evaluate_goods4)
	ImageView mGoodsDImageView;
	/** 更多图标 */
	@ViewInject(R.id.evaluate_goods_more)
	View mMoreImg;
	
	/** 商家名 */
	@ViewInject(R.id.evaluate_shopname)
	HandyTextView mShopNameTextView;
	
	/** 订单号 */
	@ViewInject(R.id.evaluate_no)
	HandyTextView mOrderNo;

	/** 商品项目数 */
	@ViewInject(R.id.evaluate_totalnum)
	HandyTextView mTotalNumTextView;

	/** 商品总金额 */
	@ViewInject(R.id.evaluate_totalprice)
	HandyTextView mTotalPriceTextView;
	
	/**是否匿名发布**/
	@ViewInject(R.id.eva_anonymity)
	ToggleButton mAnonymityToggleButton;
	
	/**订单列表信息**/
	private PayOrderStateModel payOrderStateModel;
	/**评论类型1好评 2中评 3差评**/
	private int evaluate = 1;
	/**评论语句**/
	private String defaultMsg = "好评";
	/**异步图片加载**/
	private BitmapUtils mBitmapUtils;
	
	/**从订单详情还是订单列表跳过来的**/
	private int orderList;
	/**是否匿名**/
	private Integer isAnonymity;
	/**商品评分**/
	private int qualityScore;
	/**服务评分**/
	private int serviceScore;
	/**快递速度**/
	private int expressScore;
	
	
	/**
	 * Created in initWidget with this activity registered as its listener, so server replies
	 * arrive in OnMessageResponse.
	 */
	private OrderProtocol mOrderProtocol;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate);
		// Must run before initWidget and initData, because both read the injected views and the
		// injected click handlers.
		ViewUtils.inject(this); // 注入view和事件
		initWidget();
		initData();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		mLoadView.setVisibility(View.GONE);
		// Origin marker. OnMessageResponse compares it with TabOrderFragment.ORDER_LIST; it is 0
		// when the extra is absent.
		orderList = getIntent().getIntExtra("orderKey", 0);
		
		LayoutInflater layoutInflater = getLayoutInflater();
		// Inflating with mRightBarLayout as root attaches the layout to the bar and returns the
		// bar itself, so the findViewById below searches inside it.
		View view = layoutInflater.inflate(R.layout.navigation_address_right,mRightBarLayout);

		mSubmit = (HandyTextView) view.findViewById(R.id.bar_right_btn);
		mSubmit.setText(getResources().getString(R.string.submit));
		
		// 设置标题
		mBarTitleHandyTextView.setText(getResources().getString(R.string.evaluate_send));
		
		// Must be supplied by the caller: shopInfoSetting and the submit click both read it
		// directly.
		payOrderStateModel = (PayOrderStateModel) getIntent().getSerializableExtra("PAY_ORDER_DTAIL");
		
		
		mOrderProtocol = new OrderProtocol(this);
		mOrderProtocol.addResponseListener(this);
		
	}

	@Override
	public void initData() {
		super.initData();
		// Thumbnails are cached under Constant.CACHE_DIR_PATH, and the same placeholder is shown
		// while loading and on failure.
		mBitmapUtils = new BitmapUtils(context, Constant.CACHE_DIR_PATH);
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.fail_default);
		mBitmapUtils.configDefaultLoadingImage(R.drawable.fail_default);
		// 支持异步加载后最大的高度与宽度
		int imgSize = (int) context.getResources().getDimension(R.dimen.order_goods_img);
		// Caps decoded bitmaps at the thumbnail dimension, so large product images are scaled down
		// before display.
		mBitmapUtils.configDefaultBitmapMaxSize(imgSize,imgSize);
		
		shopInfoSetting();
		// Seeds the fields from the widgets' initial states so an untouched form still submits
		// values. Anonymity is 1 for anonymous and 2 for named. Ratings are truncated, so 3.5
		// stars becomes 3.
		isAnonymity = mAnonymityToggleButton.isChecked()?1:2;
		qualityScore = (int) mQualityRatingBar.getRating();
		serviceScore = (int) mServiceRatingBar.getRating();
		expressScore = (int) mSpeedRatingBar.getRating();
		
		// Registered only after seeding, so the listener alone keeps the score fields in step from
		// here on.
		mQualityRatingBar.setOnRatingBarChangeListener(mOnRatingBarChangeListener);
		mServiceRatingBar.setOnRatingBarChangeListener(mOnRatingBarChangeListener);
		mSpeedRatingBar.setOnRatingBarChangeListener(mOnRatingBarChangeListener);
	}

	/**商家信息设置**/
	private void shopInfoSetting() {
		// 商家名称
		String mShopName = payOrderStateModel.getShopName();
		if (!ToolsKit.isEmpty(mShopName)) {
			mShopNameTextView.setText(mShopName);
		}
		// 订单总金额
		String moneyUnit = getResources().getString(R.string.money);
		// Two-decimal total prefixed with the currency string: a total of 12.5 shows as the
		// currency text followed by 12.50.
		mTotalPriceTextView.setText(moneyUnit+ String.format("%.2f", payOrderStateModel.getTotalPrice()));
		// 订单商品件数
		mTotalNumTextView.setText(payOrderStateModel.getTotalCount() + "");
		// 商品图片信息
		List<ShopCarModel> shopCarModels = payOrderStateModel.getOrderGood();
		// There are only four image slots. For an order with 6 items the more icon appears and
		// items 4 and 5 get no thumbnail.
		if(shopCarModels.size() > 4){
			mMoreImg.setVisibility(View.VISIBLE);
		}else{
			mMoreImg.setVisibility(View.GONE);
		}
		if (!ToolsKit.isEmpty(shopCarModels)) {
			int size = shopCarModels.size();
			ShopCarModel shopCarModel;
			// The loop visits every item, but only indexes 0 to 3 map to an ImageView; later items
			// are ignored.
			for (int i = 0; i < size; i++) {
				shopCarModel = shopCarModels.get(i);
				String icon = shopCarModel.getImg();
				if (i == 0) {
					imgIcon(mGoodsAImageView, icon);
				} else if (i == 1) {
					imgIcon(mGoodsBImageView, icon);
				} else if (i == 2) {
					imgIcon(mGoodsCImageView, icon);
				} else if (i == 3) {
					imgIcon(mGoodsDImageView, icon);
				}
			}
		}

		String orderNo = payOrderStateModel.getOrderNo();
		if (!ToolsKit.isEmpty(orderNo)) {
			mOrderNo.setText(orderNo);
		}
	}
	private void imgIcon(ImageView imageView, String icon) {
		// The image loads asynchronously into the view using the sizes and placeholders set in
		// initData.
		mBitmapUtils.display(imageView, icon);
	}
	
	@OnCompoundButtonCheckedChange(R.id.eva_anonymity)
	public void viewCheckedChange(CompoundButton buttonView, boolean isChecked){		
		// Uses the same 1/2 encoding as the initial seed in initData.
		isAnonymity = isChecked ? 1 : 2;
	}
	
	
	@OnClick({ R.id.bar_left_back, R.id.bar_right_layout,
		R.id.eva_good, R.id.eva_normal, R.id.eva_bad })
	public void viewClick(View view) {
		switch (view.getId()) {
		case R.id.bar_left_back:// 后退
			onBackPressed();
			break;
		// Submit: all values come from fields kept current by the listeners, not by reading the
		// widgets again.
		case R.id.bar_right_layout:// 提交
			EvaluateOrderModel mEvaluateOrderModel  = new EvaluateOrderModel();
			String message = mEdit.getText().toString();
			// A blank message falls back to the text of the selected review level, which is 好评
			// until another level is chosen.
			if(ToolsKit.isEmpty(message)){
				message = defaultMsg;
			}
			
			mEvaluateOrderModel.setMessage(message);
			// The send type is always 1 here. The review class is 1, 2 or 3 from the
			// good/normal/bad buttons.
			mEvaluateOrderModel.setSendType(1);
			mEvaluateOrderModel.setClass_(evaluate);
			mEvaluateOrderModel.setExpressScore(expressScore );
			mEvaluateOrderModel.setQualityScore(qualityScore);
			mEvaluateOrderModel.setServiceScore(serviceScore);
			// Sent as the string "1" or "2".
			mEvaluateOrderModel.setIsAnonymity(String.valueOf(isAnonymity));
			mEvaluateOrderModel.setOrderId(payOrderStateModel.getId());
			
			mLoadView.setVisibility(View.VISIBLE);
			mOrderProtocol.requestOrderEval(mEvaluateOrderModel);
			// Disabling the bar blocks repeat taps while the request runs. OnMessageResponse
			// re-enables it after a null or completed reply.
			mRightBarLayout.setClickable(false);
			
			break;
		// Each review button turns its own label red and the other two back to the normal text
		// colour. It also sets the class code and the default message used when the box is left
		// empty.
		case R.id.eva_good://好评
			mNormalText.setTextColor(getResources().getColor(R.color.text_color));
			mBadText.setTextColor(getResources().getColor(R.color.text_color));
			mGoodsText.setTextColor(getResources().getColor(R.color.red));
			evaluate = 1;
			defaultMsg = getString(R.string.evaluate_good);
			break;
		case R.id.eva_normal://中评
			mNormalText.setTextColor(getResources().getColor(R.color.red));
			mBadText.setTextColor(getResources().getColor(R.color.text_color));
			mGoodsText.setTextColor(getResources().getColor(R.color.text_color));
			evaluate = 2;
			defaultMsg = getString(R.string.evaluate_normal);
			break;
		case R.id.eva_bad://差评
			mNormalText.setTextColor(getResources().getColor(R.color.text_color));
			mBadText.setTextColor(getResources().getColor(R.color.red));
			mGoodsText.setTextColor(getResources().getColor(R.color.text_color));
			evaluate = 3;
			defaultMsg = getString(R.string.evaluate_bad);
			break;
		}
	}
	
	/**
	 * One listener is shared by all three bars and tells them apart by view id. Float ratings are
	 * truncated, so 4.5 becomes 4.
	 */
	RatingBar.OnRatingBarChangeListener mOnRatingBarChangeListener = new RatingBar.OnRatingBarChangeListener() {
		
		@Override
		public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
			
			switch (ratingBar.getId()) {
			case R.id.ratingBar_quality:
				qualityScore = (int)rating;
				break;
			case R.id.ratingBar_service:
				serviceScore = (int)rating;
				break;
			case R.id.ratingBar_speed:
				expressScore = (int)rating;
				break;
			}
		}
	};
	
	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status)
			throws JSONException {
		
		// Hidden for every reply URL, before the URL is checked.
		mLoadView.setVisibility(View.GONE);
		
		// Only replies from the add-evaluation endpoint are handled; others are ignored.
		if(url.endsWith("order/addOrderEval")){
			// A null reply shows a generic error and re-enables submit so the user can retry.
			if (jo == null) {
				msg(getString(R.string.rquest_data_exception));
				mRightBarLayout.setClickable(true);
				return ;
			}
			
			if(jo instanceof Entity){
				
				Entity mEntity = (Entity) jo;
				int code = mEntity.getStatusCode();
				// The server message is shown whether or not the code means success.
				msg(mEntity.getMsg());
				
				if(code == StateCode.ORDER_EVALUATE_ADD_OK){
					// Any origin other than the list tab gets a result code, so the detail screen
					// can react. A review started from the list instead reopens OrderListActivity.
					if(orderList != TabOrderFragment.ORDER_LIST){
						Intent intentClick = new Intent(this, OrderDtailActivity.class);
						setResult(OrderDtailActivity.ORDER_EVALUATE_RESULT_CODE, intentClick);
					}else{						
						Intent intent = new Intent(this, OrderListActivity.class);
						// Page index 4 is read as orderPayPosition by OrderListActivity.initData.
						// FLAG_ACTIVITY_CLEAR_TOP brings an existing list instance forward.
						intent.putExtra("orderPayPosition", 4);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
					}
					finish();
				}
				// Runs for every Entity reply. After a failure code this lets the user submit
				// again.
				mRightBarLayout.setClickable(true);
			}
		}
	}

	
}
