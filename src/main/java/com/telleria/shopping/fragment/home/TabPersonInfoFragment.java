/*
 * Shows the signed-in shopper's profile tab: name, level badges, balance, score, avatar and
 * per-status order counts, plus entry points to orders, address, coupons, service calls, sharing
 * and avatar upload. Each time the tab is resumed or made visible, initPersonInfo reads the stored
 * login and either shows the login prompt or asks LoginProtocol and OrderProtocol for fresh data.
 * Their replies come back through OnMessageResponse, which fills the widgets and reopens the
 * canRequest gate. Avatar pictures come back through onActivityResult, go to FileProtocol for
 * upload, and the upload result comes back through onActivityCallBack.
 */
package com.telleria.shopping.fragment.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.Constant;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.order.OrderListActivity;
import com.telleria.shopping.activity.order.RefundListActivity;
import com.telleria.shopping.activity.sys.OpinionsActivity;
import com.telleria.shopping.activity.user.AccountActivity;
import com.telleria.shopping.activity.user.AddressActivity;
import com.telleria.shopping.activity.user.CouponListActivity;
import com.telleria.shopping.activity.user.GcodeActivity;
import com.telleria.shopping.activity.user.HomeActivity;
import com.telleria.shopping.activity.user.LoginActivity;
import com.telleria.shopping.activity.user.RecordShopsActivity;
import com.telleria.shopping.activity.user.RegisterActivity;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.fragment.FragmentSupport;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.utils.NSLog;
import com.telleria.shopping.library.utils.ToolsFile;
import com.telleria.shopping.library.utils.ToolsJson;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.utils.ToolsPhoto;
import com.telleria.shopping.library.utils.ToolsSecret;
import com.telleria.shopping.library.weiget.CircularImageView;
import com.telleria.shopping.library.weiget.FlowLayout;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.weiget.ToastView;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.OrderCountModel;
import com.telleria.shopping.model.UserInfoModel;
import com.telleria.shopping.model.protocol.FileProtocol;
import com.telleria.shopping.model.protocol.LoginProtocol;
import com.telleria.shopping.model.protocol.OrderProtocol;
import com.telleria.shopping.model.protocol.SysProtocol;
import com.telleria.shopping.widget.common.CallDialog;
import com.telleria.shopping.widget.sys.PopupWindowShareApp;
import com.telleria.shopping.widget.user.PopupWindowPhoneFragment;

import java.io.File;

import org.json.JSONException;

/**
 * Depends on being attached to HomeActivity: nearly every method uses mHomeActivity for context,
 * login state, loading dialogs and messages.
 */
public class TabPersonInfoFragment extends FragmentSupport {
	HomeActivity mHomeActivity;
	@ViewInject(R.id.user_header)
	private CircularImageView mCircleImageView;
	@ViewInject(R.id.user_name)
	private HandyTextView mNickName;
	@ViewInject(R.id.user_balance)
	private HandyTextView mBalance;
	@ViewInject(R.id.user_info)
	private View mAccountInfo;
	@ViewInject(R.id.person_info_header_accountinfo)
	private View mAccountInfoClick;
	@ViewInject(R.id.login_view)
	private View mLoginView;
	@ViewInject(R.id.view_lv_img)
	private FlowLayout mLvImgLayout;
	@ViewInject(R.id.login)
	private Button mLogin;
	@ViewInject(R.id.user_lv)
	private HandyTextView mLevel;
	@ViewInject(R.id.user_deposit)
	private HandyTextView mDeposit;
	@ViewInject(R.id.persion_info_obligation_number)
	private TextView mObligationNum;
	@ViewInject(R.id.persion_info_shipments_number)
	private TextView mShipmentsNum;
	@ViewInject(R.id.persion_info_receiving_number)
	private TextView mReceivingNum;
	@ViewInject(R.id.persion_info_refund_number)
	private TextView mRefundNum;
	@ViewInject(R.id.persion_info_evaluate_number)
	private TextView mEvaluateNum;
	private BitmapUtils mBitmapUtils;
	private PopupWindowPhoneFragment mPopupWindowPhone;
	private FileProtocol mFileProtocol;
	private LoginProtocol mLoginProtocol;
	private SysProtocol mSysProtocol;
	private OrderProtocol mOrderProtocol;
	private PopupWindowShareApp mPopupWindowShareApp;
	/**
	 * Last user info received from getUserBaseInfo; null until the first reply, so the balance
	 * check treats a missing model as a zero balance.
	 */
	private UserInfoModel mUserInfoModel;

	/**
	 * Gate that lets only one round of profile and order-count requests be in flight:
	 * initPersonInfo clears it, and any server reply in OnMessageResponse sets it again.
	 */
	private boolean canRequest = true;

	/**
	 * Intent extra key telling the order list which tab to open: 0 all, 1 awaiting payment, 2
	 * awaiting shipment, 3 awaiting receipt, 4 awaiting evaluation, 5 returns and exchanges.
	 */
	public static final String ORDER_PAY_POSITION = "orderPayPosition";

	/**
	 * Stores obj in the inherited object field only when that field is still unset.
	 */
	public static FragmentSupport newInstance(Object obj) {
		TabPersonInfoFragment f = new TabPersonInfoFragment();
		if (f.object == null) {
			f.object = obj;
		}
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// mHomeActivity is left null for any other host activity.
		if (activity instanceof HomeActivity) {
			mHomeActivity = (HomeActivity) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_tab_person_info,
				container, false);
		// Fills the @ViewInject fields and binds the @OnClick handler; it must run before
		// initWidget, which touches the injected views.
		ViewUtils.inject(this, view);
		initWidget();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		initPersonInfo();
	}

	/**
	 * 初始化控件
	 */
	private void initWidget() {
		// Account areas stay unclickable until a user info reply arrives and OnMessageResponse
		// turns them back on, so AccountActivity never opens without data.
		mAccountInfo.setClickable(false);
		mAccountInfoClick.setClickable(false);
		// Avatars are cached under the header cache directory, and the default avatar shows both
		// while loading and when loading fails.
		mBitmapUtils = new BitmapUtils(mHomeActivity,
				Constant.CACHE_DIR_PATH_HEADER);
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.wd_touxiang);
		mBitmapUtils.configDefaultLoadingImage(R.drawable.wd_touxiang);
		mLoginProtocol = new LoginProtocol(mHomeActivity);
		mSysProtocol = new SysProtocol(mHomeActivity);
		// Registering as listener is what routes these protocols' replies into OnMessageResponse.
		mLoginProtocol.addResponseListener(this);
		mSysProtocol.addResponseListener(this);
		mOrderProtocol = new OrderProtocol(mHomeActivity);
		mOrderProtocol.addResponseListener(this);
	}

	/**
	 * 数据初始化
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Only the visible transition loads data; becoming hidden does nothing.
		if (isVisibleToUser) {
			initData();
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		// Built here rather than in initWidget, so the share popup and the upload protocol exist
		// only after the tab has been shown at least once.
		mPopupWindowShareApp = new PopupWindowShareApp(mHomeActivity, 2);
		mFileProtocol = new FileProtocol(mHomeActivity, this);
		initPersonInfo();
	}

	/**
	 * 页面点击事件
	 * 
	 * @param view
	 */
	@OnClick({ R.id.account_address, R.id.persion_info_obligation, R.id.persion_info_shipments,
			R.id.persion_info_receiving, R.id.persion_info_evaluate, R.id.persion_info_refund,
			R.id.user_header, R.id.persion_info_gcode, R.id.persion_info_record, R.id.account_kiting,
			R.id.persion_info_customer, R.id.persion_info_coupon, R.id.login, R.id.regist,
			R.id.options_share, R.id.options_idea, R.id.person_info_header_accountinfo,
			R.id.include_persion_content_top_id })
	public void viewClick(View view) {
		Intent intent;
		// Most entries check getLoginConfig() != 0 as the signed-in test and otherwise open
		// LoginActivity with request code 11, which makes onActivityResult reload the profile on
		// return.
		switch (view.getId()) {
		case R.id.login:
			SharedPreferences mSharedPreferences = mHomeActivity
					.getLoginUserSharedPre();
			// Falls back to this activity's private preferences (mode 0) when no login preferences
			// object is available.
			if (mSharedPreferences == null) {
				mSharedPreferences = mHomeActivity.getPreferences(0);
			}
			String sid = mSharedPreferences.getString("userName", null);
			String uid = mSharedPreferences.getString("userUId", null);
			// Opens the login screen only if the stored user name or user id is missing; a
			// signed-in user's tap does nothing.
			if (ToolsKit.isEmpty(sid) || ToolsKit.isEmpty(uid)) {
				intent = new Intent(mHomeActivity, LoginActivity.class);
				startActivityForResult(intent, 11);
			}

			break;
		case R.id.options_idea:
			intent = new Intent(mHomeActivity, OpinionsActivity.class);
			mHomeActivity.startActivity(intent);
			break;
		case R.id.options_share:
			mPopupWindowShareApp.show();
			break;
		case R.id.include_persion_content_top_id:
			// 全部
			if (mHomeActivity.getLoginConfig() != 0) {
				intent = new Intent(mHomeActivity, OrderListActivity.class);
				intent.putExtra(ORDER_PAY_POSITION, 0);
				startActivity(intent);
			} else {
				intent = new Intent(mHomeActivity, LoginActivity.class);
				startActivityForResult(intent, 11);
			}
			break;
		case R.id.user_header:
			uploadHeader();
			break;
		case R.id.person_info_header_accountinfo:
			intent = new Intent(mHomeActivity, AccountActivity.class);
			// Hands over the last loaded profile; request code 12 is used here, while
			// onActivityResult reloads on a result code of 12.
			intent.putExtra("userInfo", mUserInfoModel);
			startActivityForResult(intent, 12);
			break;
		case R.id.account_address:
			if (mHomeActivity.getLoginConfig() != 0) {
				intent = new Intent(mHomeActivity, AddressActivity.class);
				mHomeActivity.startActivity(intent);
			} else {
				intent = new Intent(mHomeActivity, LoginActivity.class);
				startActivityForResult(intent, 11);
			}
			break;
		case R.id.account_kiting:
			// Withdrawal needs a positive balance; it shows loading and asks for the service phone
			// with type 2, and the getServerPhone reply dismisses the loading and offers a call
			// dialog.
			float balance = mUserInfoModel != null ? mUserInfoModel.getBalance() : 0;
			if (balance > 0) {
				mHomeActivity.showLoading();
				mSysProtocol.requestServicePhone(2);
			} else {
				ToastView.makeText(mHomeActivity,
						getString(R.string.null_balance)).show();
			}
			break;
		case R.id.persion_info_gcode:
			if (mHomeActivity.getLoginConfig() != 0) {
				intent = new Intent(mHomeActivity, GcodeActivity.class);
				mHomeActivity.startActivity(intent);
			} else {
				intent = new Intent(mHomeActivity, LoginActivity.class);
				startActivityForResult(intent, 11);
			}
			break;
		case R.id.persion_info_coupon:
			if (mHomeActivity.getLoginConfig() != 0) {
				intent = new Intent(mHomeActivity, CouponListActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(mHomeActivity, LoginActivity.class);
				startActivityForResult(intent, 11);
			}
			break;
		case R.id.persion_info_record:
			if (mHomeActivity.getLoginConfig() != 0) {
				intent = new Intent(mHomeActivity, RecordShopsActivity.class);
				startActivity(intent);
			} else {
				intent = new Intent(mHomeActivity, LoginActivity.class);
				startActivityForResult(intent, 11);
			}
			break;
		case R.id.persion_info_customer:
			mHomeActivity.showLoading();
			// Customer service uses the same phone request with type 1, with no login check.
			mSysProtocol.requestServicePhone(1);
			break;
		case R.id.regist:
			intent = new Intent(mHomeActivity, RegisterActivity.class);
			startActivity(intent);
			break;
		case R.id.persion_info_obligation:
			// 待付款
			if (mHomeActivity.getLoginConfig() != 0) {
				intent = new Intent(mHomeActivity, OrderListActivity.class);
				intent.putExtra(ORDER_PAY_POSITION, 1);
				startActivity(intent);
			} else {
				intent = new Intent(mHomeActivity, LoginActivity.class);
				startActivityForResult(intent, 11);
			}
			break;
		case R.id.persion_info_shipments:
			// 待发货
			if (mHomeActivity.getLoginConfig() != 0) {
				intent = new Intent(mHomeActivity, OrderListActivity.class);
				intent.putExtra(ORDER_PAY_POSITION, 2);
				startActivity(intent);
			} else {
				intent = new Intent(mHomeActivity, LoginActivity.class);
				startActivityForResult(intent, 11);
			}
			break;
		case R.id.persion_info_receiving:
			// 待收货
			if (mHomeActivity.getLoginConfig() != 0) {
				intent = new Intent(mHomeActivity, OrderListActivity.class);
				intent.putExtra(ORDER_PAY_POSITION, 3);
				startActivity(intent);
			} else {
				intent = new Intent(mHomeActivity, LoginActivity.class);
				startActivityForResult(intent, 11);

			}
			break;
		case R.id.persion_info_evaluate:
			// 待评价
			if (mHomeActivity.getLoginConfig() != 0) {
				intent = new Intent(mHomeActivity, OrderListActivity.class);
				intent.putExtra(ORDER_PAY_POSITION, 4);
				startActivity(intent);
			} else {
				intent = new Intent(mHomeActivity, LoginActivity.class);
				startActivityForResult(intent, 11);
			}
			break;
		case R.id.persion_info_refund:
			// 退换货
			if (mHomeActivity.getLoginConfig() != 0) {
				intent = new Intent(mHomeActivity, RefundListActivity.class);
				intent.putExtra(ORDER_PAY_POSITION, 5);
				startActivity(intent);
			} else {
				intent = new Intent(mHomeActivity, LoginActivity.class);
				startActivityForResult(intent, 11);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status)
			throws JSONException {
		Entity mEntity = null;
		// Any reply reopens the request gate, so a later resume or visibility change can request
		// again.
		canRequest = true;
		try {
			// Replies are told apart by URL suffix; an Entity reply is kept but shows nothing for
			// user info, and it shows its message for the phone request.
			if (url.endsWith("user/getUserBaseInfo")) {
				if (jo == null) {
					mHomeActivity.msg(mHomeActivity
							.getString(R.string.rquest_data_exception));
					return;
				} else if (jo instanceof Entity) {
					mEntity = (Entity) jo;
				} else if (jo instanceof UserInfoModel) {
					String lv = mHomeActivity.getResources().getString(
							R.string.lv);
					String sign = mHomeActivity.getResources().getString(
							R.string.money);
					mUserInfoModel = (UserInfoModel) jo;
					// An empty user name falls back to the phone number stored at login.
					if (ToolsKit.isEmpty(mUserInfoModel.getUserName())) {
						mNickName.setText(mHomeActivity.getLoginUserPhone());
					} else {
						mNickName.setText(mUserInfoModel.getUserName());
					}
					mLevel.setText(lv + mUserInfoModel.getLevel().toString());
					addLvImg(mLvImgLayout, mUserInfoModel.getLevel());
					// Money sign plus two decimals, e.g. a balance of 12.5 shows as the sign
					// followed by 12.50.
					mBalance.setText(sign
							+ String.format("%.2f", mUserInfoModel.getBalance()));
					mDeposit.setText(mUserInfoModel.getScore());
					mBitmapUtils.display(mCircleImageView,
							mUserInfoModel.getImg());
					mAccountInfo.setClickable(true);
					mAccountInfoClick.setClickable(true);
				}
			} else if (url.endsWith("dic/getServerPhone")) {
				mHomeActivity.dismissLoading();
				if (jo == null) {
					mHomeActivity.msg(mHomeActivity
							.getString(R.string.rquest_data_exception));
					return;
				} else if (jo instanceof Entity) {
					mEntity = (Entity) jo;
					mHomeActivity.msg(mEntity.getMsg());
				} else if (jo instanceof String) {
					String tel = jo.toString();
					new CallDialog(mHomeActivity, tel).show();
				}
			} else if (url.endsWith("order/getOrderHint")) {
				// Each order badge is shown with its count only when the count is above zero and
				// hidden otherwise, e.g. 3 waiting payments shows "3" and 0 hides the badge.
				if (jo != null && !(jo instanceof Entity)
						&& jo instanceof OrderCountModel) {
					OrderCountModel mOrderCountModel = (OrderCountModel) jo;
					if (mOrderCountModel.getOrderWaitPayCount() > 0) {
						mObligationNum.setVisibility(View.VISIBLE);
						mObligationNum.setText(mOrderCountModel
								.getOrderWaitPayCount() + "");
					} else {
						mObligationNum.setVisibility(View.GONE);
					}

					if (mOrderCountModel.getOrderWaitSendCount() > 0) {
						mShipmentsNum.setVisibility(View.VISIBLE);
						mShipmentsNum.setText(mOrderCountModel
								.getOrderWaitSendCount() + "");
					} else {
						mShipmentsNum.setVisibility(View.GONE);
					}

					if (mOrderCountModel.getOrderWaitReceiveCount() > 0) {
						mReceivingNum.setVisibility(View.VISIBLE);
						mReceivingNum.setText(mOrderCountModel
								.getOrderWaitReceiveCount() + "");
					} else {
						mReceivingNum.setVisibility(View.GONE);
					}
					if (mOrderCountModel.getOrderWaitEvaluateCount() > 0) {
						mEvaluateNum.setVisibility(View.VISIBLE);
						mEvaluateNum.setText(mOrderCountModel
								.getOrderWaitEvaluateCount() + "");
					} else {
						mEvaluateNum.setVisibility(View.GONE);
					}
					if (mOrderCountModel.getOrderChangeCount() > 0) {
						mRefundNum.setVisibility(View.VISIBLE);
						mRefundNum.setText(mOrderCountModel
								.getOrderChangeCount() + "");
					} else {
						mRefundNum.setVisibility(View.GONE);
					}
				}
			}
		} catch (Exception e) {
			// Any failure while handling a reply is rethrown wrapped with the current activity.
			throw new ChannelProgramException(getActivity(), e);
		}
	}

	/**
	 * 添加等级图片
	 * 
	 * @param mFlowLayout
	 * @param level
	 */
	private void addLvImg(FlowLayout mFlowLayout, int level) {
		// Clears old badges first so repeated replies don't stack images.
		mFlowLayout.removeAllViews();
		// Level is split into units of 6, and five units make a top badge: lv_c per 30 levels,
		// lv_b per remaining 6, lv_a per remaining level; e.g. level 47 gives 1 lv_c (47/6=7,
		// 7/5=1), 2 lv_b (7%5=2) and 5 lv_a (47%6=5), and level 0 adds none.
		for (int i = 0; i < level / 6 / 5; i++) {
			ImageView iv = new ImageView(mHomeActivity);
			iv.setImageResource(R.drawable.lv_c);
			mFlowLayout.addView(iv);
		}
		for (int i = 0; i < level / 6 % 5; i++) {
			ImageView iv = new ImageView(mHomeActivity);
			iv.setImageResource(R.drawable.lv_b);
			mFlowLayout.addView(iv);
		}
		for (int i = 0; i < level % 6; i++) {
			ImageView iv = new ImageView(mHomeActivity);
			iv.setImageResource(R.drawable.lv_a);
			mFlowLayout.addView(iv);
		}
	}

	/**
	 * 修改头像
	 */

	@SuppressLint("HandlerLeak")
	private void uploadHeader() {
		SharedPreferences mSharedPreferences = mHomeActivity
				.getLoginUserSharedPre();
		String sid = mSharedPreferences.getString("userName", null);
		String uid = mSharedPreferences.getString("userUId", null);
		// Signed-out users only get a toast; signed-in users get the photo source popup, which is
		// kept so the upload callback can dismiss it.
		if (ToolsKit.isEmpty(sid) || ToolsKit.isEmpty(uid)) {
			String msg = getResources().getString(R.string.login_hint);
			ToastView.makeText(mHomeActivity, msg).show();
		} else {
			mPopupWindowPhone = new PopupWindowPhoneFragment(mHomeActivity,
					this);
			mPopupWindowPhone.show();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Returning from login (request 11) or any activity giving result code 12 reloads the
		// profile before the photo cases below are checked.
		if (requestCode == 11) {
			initPersonInfo();
		}
		if (resultCode == 12) {
			initPersonInfo();
		}
		switch (requestCode) {
		// Request 0 is a picked gallery image; the content URI is turned into a file path by
		// querying the media DATA column.
		case 0:
			// 相册 图库
			if (data != null && resultCode == Activity.RESULT_OK) {
				// Returns early when no image URI came back, and stops with a toast when no SD
				// card is present.
				if (data.getData() == null) {
					return;
				}
				boolean sd = ToolsFile.isSdcardExist();
				if (!sd) {
					String sdHint = mHomeActivity.getResources().getString(
							R.string.sdcard_error);
					ToastView.makeText(mHomeActivity, sdHint).show();
					break;
				}
				Uri uri = data.getData();
				String[] proj = { MediaStore.Images.Media.DATA };
				Cursor cursor = mHomeActivity.managedQuery(uri, proj, null,
						null, null);
				if (cursor != null) {
					int column_index = cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					if (cursor.getCount() > 0) {
						if (cursor.moveToFirst()) {
							String path = cursor.getString(column_index);
							Bitmap mBitmap = ToolsPhoto
									.getBitmapFromFile(path);
							// A large bitmap goes to ToolsPhoto.cropPhotoFragment and nothing is
							// uploaded here; only small enough images go straight to FileProtocol.
							if (ToolsPhoto.bitmapIsLarge(mBitmap)) {
								ToolsPhoto.cropPhotoFragment(mHomeActivity,
										this, path);
								return;
							}
							if (path != null) {
								mFileProtocol.uploadImage(
										mHomeActivity.getLoginConfig(),
										new File(path));
							}
						}
					}
				}
			}
			break;
		// Request 1 is a camera shot stored at the path HomeActivity keeps, with the same large
		// image check as the gallery case.
		case 1:
			// 相机
			if (resultCode == Activity.RESULT_OK) {
				String path = mHomeActivity.mCameraImagePath;
				Bitmap mBitmap = ToolsPhoto.getBitmapFromFile(path);
				if (ToolsPhoto.bitmapIsLarge(mBitmap)) {
					ToolsPhoto.cropPhotoFragment(mHomeActivity, this, path);
				} else {
					if (mHomeActivity.mCameraImagePath != null) {
						mFileProtocol.uploadImage(mHomeActivity
								.getLoginConfig(), new File(path));
					}
				}
			}
			// The camera path is cleared whatever the result, so a later result cannot reuse a
			// stale file.
			mHomeActivity.mCameraImagePath = null;
			break;
		// Requests 2 and 3 carry a ready file path in the "path" extra; request 2 uploads any
		// non-null path, request 3 only a non-empty one.
		case 2:
			if (resultCode == Activity.RESULT_OK) {
				String path = data.getStringExtra("path");
				NSLog.e(this, "path:" + path);
				if (path != null) {
					mFileProtocol.uploadImage(mHomeActivity.getLoginConfig(),
							new File(path));
				}
			}
			break;
		case 3:
			if (resultCode == Activity.RESULT_OK) {
				String path = data.getStringExtra("path");
				NSLog.e(this, "path:" + path);
				if (!ToolsKit.isEmpty(path)) {
					mFileProtocol.uploadImage(mHomeActivity.getLoginConfig(),
							new File(path));
				}
			}
			break;
		}
	}

	/**
	 * init personal info
	 */
	private void initPersonInfo() {
		// Stored user name and user id together decide signed-in state; if either is missing, the
		// login prompt shows and all order badges are hidden.
		SharedPreferences mSharedPreferences = mHomeActivity
				.getLoginUserSharedPre();
		String sid = mSharedPreferences.getString("userName", null);
		String uid = mSharedPreferences.getString("userUId", null);
		if (ToolsKit.isEmpty(sid) || ToolsKit.isEmpty(uid)) {
			mAccountInfo.setVisibility(View.GONE);
			mLoginView.setVisibility(View.VISIBLE);
			mObligationNum.setVisibility(View.GONE);
			mShipmentsNum.setVisibility(View.GONE);
			mReceivingNum.setVisibility(View.GONE);
			mEvaluateNum.setVisibility(View.GONE);
			mRefundNum.setVisibility(View.GONE);
		} else {
			mAccountInfo.setVisibility(View.VISIBLE);
			mLoginView.setVisibility(View.GONE);
			// The gate is cleared even when no request was sent, and it opens again only when a
			// reply reaches OnMessageResponse.
			if (canRequest) {
				// User info is fetched by the stored user id, order counts by the login config
				// value, and HomeActivity is also asked to refresh its messages.
				mLoginProtocol.userInfo(uid);
				mOrderProtocol.requestOrderCount(mHomeActivity
						.getLoginConfig());
				mHomeActivity.refrushMsg();
			}
			canRequest = false;
		}
	}

	@Override
	public void onActivityCallBack(Object obj) {
		try {
			if (obj instanceof String) {
				ToastView.makeText(mHomeActivity, obj.toString()).show();
			} else if (obj instanceof Entity) {
				Entity mEntity = (Entity) obj;
				// The reply data goes through ToolsSecret.decode and then, if not empty, is parsed
				// as a JSON string to get the image URL.
				String imgUrl = ToolsSecret.decode(mEntity.getData());
				if (!ToolsKit.isEmpty(imgUrl)) {
					imgUrl = ToolsJson.parseObjecta(imgUrl, String.class);
				}
				// Shows the new avatar at once and stores its URL on the cached profile, so
				// AccountActivity receives the updated image without a reload.
				mBitmapUtils.display(mCircleImageView, imgUrl);
				if (mUserInfoModel != null) {
					mUserInfoModel.setImg(imgUrl);
				}
				if (mPopupWindowPhone != null) {
					mPopupWindowPhone.dismiss();
				}
				ToastView.makeText(mHomeActivity, mEntity.getMsg()).show();
			}
		} catch (Exception e) {
			// Failures are rethrown wrapped with the current activity, matching OnMessageResponse.
			throw new ChannelProgramException(getActivity(), e);
		}
	}

}
