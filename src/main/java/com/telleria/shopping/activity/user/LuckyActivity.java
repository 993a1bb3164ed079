/*
 * Shows today's lottery prize with a join button and a list of recommended shops. initData
 * registers this activity as the listener on two protocol objects and requests today's lottery. If
 * a saved location exists, it also asks for shops near the newest one. OnMessageResponse sorts
 * replies by URL suffix: lottery info fills the views and sets the button from btnState, a join
 * reply switches the button to the joined state on success, and a shop reply replaces the list
 * contents. The click handler reads mLucky, which only the lottery-info reply sets.
 */
package com.telleria.shopping.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivitySupport;
import com.telleria.shopping.Constant;
import com.telleria.shopping.R;
import com.telleria.shopping.StateCode;
import com.telleria.shopping.adapter.shop.TabHomeShopAdapter;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.weiget.NoScrollListView;
import com.telleria.shopping.library.weiget.ToastView;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.LocationModel;
import com.telleria.shopping.model.LuckyModel;
import com.telleria.shopping.model.ShopModel;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.ShopsProtocol;
import com.telleria.shopping.model.protocol.SysProtocol;
import com.telleria.shopping.util.SQLiteDataBaseHelper;
import com.telleria.shopping.widget.sys.PopupWindowShareLucky;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 摇摇有好礼
 * 
 */
public class LuckyActivity extends ActivitySupport implements BusinessResponse {

	@ViewInject(R.id.top_img)
	private ImageView mTopImage;
	@ViewInject(R.id.act_name)
	private HandyTextView mActName;
	@ViewInject(R.id.act_oldprice)
	private HandyTextView mOldPrice;
	@ViewInject(R.id.act_nowprice)
	private HandyTextView mNowPrice;
	@ViewInject(R.id.act_shop)
	private HandyTextView mFromeShop;
	@ViewInject(R.id.act_time)
	private HandyTextView mTime;
	@ViewInject(R.id.content)
	private HandyTextView mAttention;
	@ViewInject(R.id.act_state)
	private Button mSubmit;
	@ViewInject(R.id.inner_list)
	private NoScrollListView mListView;
	@ViewInject(R.id.bar_right_layout)
	private LinearLayout mRightBarLayout;
	@ViewInject(R.id.bar_left_text_layout_title)
	private HandyTextView mLeftTextView;
	private HandyTextView mRecord;
	private BitmapUtils mBitmapUtils;
	/**
	 * Set only by the lottery-info reply. Both the button click and the join reply read its
	 * btnState and lottery id.
	 */
	private LuckyModel mLucky;
	private SysProtocol mSysProtocol;
	private ShopsProtocol mShopsProtocol;
	private TabHomeShopAdapter mAdapter;
	/**
	 * This same list instance is handed to the adapter, so updates must clear and refill it in
	 * place and then notify the adapter. Assigning a new list would leave the adapter showing the
	 * old one.
	 */
	private List<ShopModel> mEntity = new ArrayList<ShopModel>();
	/**
	 * Rebuilt on every lottery-info reply so that it carries the current lottery id. Button state
	 * 2 shows it.
	 */
	PopupWindowShareLucky mPopupWindowShareApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lucky);
		ViewUtils.inject(this);
		initWidget();
		initData();
	}

	@Override
	public void initWidget() {
		super.initWidget();
		mRecord = (HandyTextView) getLayoutInflater().inflate(
				R.layout.navigation_address_right, mRightBarLayout)
				.findViewById(R.id.bar_right_btn);
		mRecord.setText(getResources().getString(R.string.lucky_record));
	}

	@Override
	public void initData() {
		super.initData();
		// Stays unclickable until the lottery-info reply sets state 1 or 2. State 3 keeps it
		// unclickable and hidden.
		mSubmit.setClickable(false);
		mSysProtocol = new SysProtocol(this);
		mSysProtocol.addResponseListener(this);
		mShopsProtocol = new ShopsProtocol(this);
		mShopsProtocol.addResponseListener(this);
		mBitmapUtils = new BitmapUtils(this, Constant.CACHE_DIR_PATH);
		// The same placeholder covers both loading and failure, so a broken image URL looks like
		// one that is still loading.
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.topimg_loading);
		mBitmapUtils.configDefaultLoadingImage(R.drawable.topimg_loading);
		mLeftTextView.setText(getResources().getString(R.string.lucky));
		// The reply comes back through OnMessageResponse with a URL ending in
		// sys/getSysLotteryInfo.
		mSysProtocol.luckyToday(getLoginConfig());
		mAdapter = new TabHomeShopAdapter(this, mEntity);
		mListView.setAdapter(mAdapter);
		// 读取上次定位的地址
		SQLiteDataBaseHelper<LocationModel> dbase = (SQLiteDataBaseHelper<LocationModel>) SQLiteDataBaseHelper
				.getInstance(this);
		// Sorting by date descending and limiting to one row picks the most recent saved location.
		// With no rows, no shop request is sent and the list stays empty.
		List<LocationModel> mLocationModels = dbase.findAll(Selector
				.from(LocationModel.class).orderBy("date", true).limit(1));
		if (!ToolsKit.isEmpty(mLocationModels)) {
			LocationModel mLocation = mLocationModels.get(0);
			mShopsProtocol.requestRecommendShopInLucky(mLocation.getLatitude(),
					mLocation.getLongitude());
		}
	}

	@OnClick({ R.id.bar_right_layout, R.id.bar_left_back, R.id.act_state, 2130903272 })
	public void viewClick(View view) {
		switch (view.getId()) {

		case R.id.bar_left_back:
			onBackPressed();
			break;
		case R.id.bar_right_layout:
			Intent intent = new Intent(this, LuckyRecordActivity.class);
			startActivity(intent);
			break;
			
		case R.id.act_state:
			// State 1 sends a join request and shows the loading indicator, which the join reply
			// dismisses. State 2 opens the share popup. Any other state does nothing.
			switch (mLucky.getBtnState()) {
			case 1:
				mSysProtocol.submitLucky(getLoginConfig(), mLucky.getLotteryId());
				showLoading();
				break;
			case 2:
				mPopupWindowShareApp.show();
				break;
			}
		default:
			break;
		}
	}

	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status)
			throws JSONException {
		// A reply that is an Entity only carries a message to show. A LuckyModel carries the prize
		// to display.
		if (url.endsWith("sys/getSysLotteryInfo")) {
			if (jo != null) {
				if (jo instanceof Entity) {
					Entity mEntity = (Entity) jo;
					msg(mEntity.getMsg());
				} else if (jo instanceof LuckyModel) {
					mLucky = (LuckyModel) jo;
					mBitmapUtils.display(mTopImage, mLucky.getGoodsImg());
					mActName.setText(mLucky.getGoodsName());
					mFromeShop.setText(mLucky.getSupportHost());
					// Both prices are boxed numbers, converted to float before
					// ToolsKit.stringPrice formats them.
					mOldPrice.setText(ToolsKit.stringPrice(mLucky.getOldPrice()
							.floatValue()));
					mNowPrice.setText(ToolsKit.stringPrice(mLucky.getNowPrice()
							.floatValue()));
					mTime.setText(mLucky.getSubTime());
					// The rule text is HTML, so Html.fromHtml renders its markup instead of
					// showing the tags.
					mAttention.setText(Html.fromHtml(mLucky.getRule()));
					mPopupWindowShareApp = new PopupWindowShareLucky(
							LuckyActivity.this, 5, mLucky.getLotteryId());
					// Maps btnState to the button: 1 shows the join text and enables it, 2 shows
					// the joined text on an orange background and stays clickable for sharing, 3
					// shows the ended text on gray and hides the button.
					switch (mLucky.getBtnState()) {
					case 1:
						mSubmit.setText(getResources().getString(
								R.string.lucky_join));
						mSubmit.setClickable(true);
						mSubmit.setVisibility(View.VISIBLE);
						break;
					case 2:
						mSubmit.setText(R.string.lucky_isjoined);
						mSubmit.setClickable(true);
						mSubmit.setBackgroundResource(R.drawable.orange_button_out);
						mSubmit.setVisibility(View.VISIBLE);
						break;
					case 3:
						mSubmit.setText(R.string.lucky_end);
						mSubmit.setClickable(false);
						mSubmit.setBackgroundResource(R.drawable.gray_button_out);
						mSubmit.setVisibility(View.GONE);
						break;
					}
				}
			}
		} else if (url.endsWith("user/addLogSysLottery")) {
			// Dismissed before any checks, so the indicator closes even when the reply is null or
			// is an error.
			dismissLoading();
			if (jo == null) {
				msg(getString(R.string.rquest_data_exception));
			} else {
				if (jo instanceof Entity) {
					Entity mEntity = (Entity) jo;
					msg(mEntity.getMsg());
					// Only the LOTTERY_JOIN_OK status code updates mLucky to state 2 locally. The
					// next click then opens the share popup without fetching the lottery again.
					if (mEntity.getStatusCode() == StateCode.LOTTERY_JOIN_OK) {
						mLucky.setBtnState(2);
						mSubmit.setText(R.string.lucky_isjoined);
						mSubmit.setClickable(true);
						mSubmit.setBackgroundResource(R.drawable.orange_button_out);
						mSubmit.setVisibility(View.VISIBLE);
					}
				}
			}
		} else if (url.endsWith("shop/getShopRandomRecommend")) {
			// An Entity here is shown as a toast. A List replaces the shop list contents.
			if (jo instanceof Entity) {
				Entity mEntity = (Entity) jo;
				ToastView.makeText(LuckyActivity.this, mEntity.getMsg()).show();
			} else if (jo instanceof List) {
				try {
					List<ShopModel> mShopConfig = (List<ShopModel>) jo;
					if (mShopConfig != null) {
						mEntity.clear();
						mEntity.addAll(mShopConfig);
						mAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					// Any failure while copying the shops is rethrown wrapped in a
					// ChannelProgramException together with this activity.
					throw new ChannelProgramException(this, e);
				}
			}
		}
	}
}
