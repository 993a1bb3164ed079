/*
 * Presents the signed-in user's account details from a UserInfoModel passed in the userInfo extra,
 * and sends each entry to another screen, a web page or an action. An avatar change starts in
 * uploadHeader, which opens a photo popup. onActivityResult then turns a gallery, camera or crop
 * result into a file path, crops large images and uploads through FileProtocol, and
 * onActivityCallBack shows the returned image. Withdrawal asks SysProtocol for a service phone,
 * and OnMessageResponse offers to call it. Result code 12 is set on logout, nickname change and
 * avatar update, so the caller can tell that the account changed.
 */
package com.telleria.shopping.activity.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telleria.shopping.ActivitySupport;
import com.telleria.shopping.Constant;
import com.telleria.shopping.ProtocolUrl;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.sys.WebActivity;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.utils.NSLog;
import com.telleria.shopping.library.utils.ToolsFile;
import com.telleria.shopping.library.utils.ToolsJson;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.library.utils.ToolsPhoto;
import com.telleria.shopping.library.utils.ToolsSecret;
import com.telleria.shopping.library.weiget.CircularImageView;
import com.telleria.shopping.library.weiget.HandyTextView;
import com.telleria.shopping.library.weiget.NumberProgressBar;
import com.telleria.shopping.library.weiget.ToastView;
import com.telleria.shopping.library.weiget.dialog.BaseDialog;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.UserInfoModel;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.FileProtocol;
import com.telleria.shopping.model.protocol.SysProtocol;
import com.telleria.shopping.util.CollectUtil;
import com.telleria.shopping.widget.user.PopupWindowPhone;

import java.io.File;

import org.json.JSONException;

public class AccountActivity extends ActivitySupport implements
		BusinessResponse {

	@ViewInject(R.id.bar_left_text_layout_title)
	private HandyTextView mTitle;
	@ViewInject(R.id.persion_info_header_upload)
	private View mHeadView;
	@ViewInject(R.id.account_nickname)
	private HandyTextView mNickName;
	@ViewInject(R.id.user_header)
	private CircularImageView mCircleImageView;
	@ViewInject(R.id.head_img_hint)
	private View mHeadHint;
	@ViewInject(R.id.account_info_credit)
	private HandyTextView mCredit;
	@ViewInject(R.id.account_info_balance)
	private HandyTextView mBalance;
	@ViewInject(R.id.account_info_lv)
	private HandyTextView mLevel;
	@ViewInject(R.id.account_info_exp)
	private HandyTextView mExp;
	@ViewInject(R.id.account_info_progress)
	private NumberProgressBar mExpProgress;
	@ViewInject(R.id.account_info_exp_before)
	private HandyTextView mBeforeExp;
	@ViewInject(R.id.account_info_exp_next)
	private HandyTextView mNextExp;
	@ViewInject(R.id.account_packet)
	private HandyTextView mPacket;
	@ViewInject(R.id.account_info_score)
	private HandyTextView mScore;

	/**
	 * Caches avatar images in the header cache directory and falls back to the default avatar
	 * drawable when a load fails.
	 */
	private BitmapUtils mBitmapUtils;

	private FileProtocol mFileProtocol;
	private SysProtocol mSysProtocol;

	/**
	 * Created in uploadHeader and dismissed in onActivityCallBack after a successful upload.
	 */
	private PopupWindowPhone mPopupWindowPhone;

	/**
	 * Set once in initData from the intent. The withdrawal click reads its balance later, so it
	 * must be present before any click.
	 */
	private UserInfoModel mUserInfoModel;

	// 拍照图片的路径
	public String mCameraImagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);
		ViewUtils.inject(this);
		initWidget();
		initData();
	}

	@Override
	public void initWidget() {
		super.initWidget();
	}

	@Override
	public void initData() {
		super.initData();
		mBitmapUtils = new BitmapUtils(this, Constant.CACHE_DIR_PATH_HEADER);
		mBitmapUtils.configDefaultLoadFailedImage(R.drawable.wd_touxiang);
		mFileProtocol = new FileProtocol(this);
		mSysProtocol = new SysProtocol(this);
		// Registering this activity as a listener is what routes the service-phone reply into
		// OnMessageResponse.
		mSysProtocol.addResponseListener(this);

		mTitle.setText(getResources().getString(R.string.account));

		// The userInfo extra is required, since every line below reads from it.
		mUserInfoModel = (UserInfoModel) getIntent().getSerializableExtra(
				"userInfo");
		String sign = getResources().getString(R.string.money);
		// For example, a balance of 12.5 shows as the money sign followed by 12.50.
		mBalance.setText(sign
				+ String.format("%.2f", mUserInfoModel.getBalance()));
		mLevel.setText(mUserInfoModel.getLevel().toString());
		mExp.setText(mUserInfoModel.getExp().toString());
		// The bar runs from 0 to 30 to match the two fixed labels set below, and its progress is
		// taken from the level.
		mExpProgress.setMax(30);
		mExpProgress.setProgress(mUserInfoModel.getLevel());
		mBeforeExp.setText("0");
		mNextExp.setText("30");
		mPacket.setText(sign
				+ String.format("%.2f", mUserInfoModel.getRedPacket()));
		mScore.setText(mUserInfoModel.getScore());
		// When there is no avatar URL, the upload hint is shown in place of the header view.
		if (ToolsKit.isEmpty(mUserInfoModel.getImg())) {
			mHeadHint.setVisibility(View.VISIBLE);
			mHeadView.setVisibility(View.GONE);
		} else {
			mHeadHint.setVisibility(View.GONE);
			mHeadView.setVisibility(View.VISIBLE);
		}
		mBitmapUtils.display(mCircleImageView, mUserInfoModel.getImg());
		if (!ToolsKit.isEmpty(mUserInfoModel.getUserName())) {
			mNickName.setText(mUserInfoModel.getUserName());
		}

		mCredit.setText(mUserInfoModel.getCreditPrice());
	}

	// 退出登录提示Dialog确认事件
	DialogInterface.OnClickListener exitListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			CollectUtil util = new CollectUtil();
			util.collect();
			cancelPushTag();
			// Writing null removes each of these keys, which logs the user out; uploadHeader
			// treats an empty userName or userUId as not logged in.
			SharedPreferences.Editor editor = getLoginUserSharedPre().edit();
			editor.putString("userName", null);
			editor.putString("userPId", null);
			editor.putString("userUId", null);
			editor.commit();
			// Setting 12 before onBackPressed makes it the result the caller receives.
			setResult(12);
			onBackPressed();
		}
	};

	// 提示Dialog取消事件
	DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			CollectUtil util = new CollectUtil();
			util.collect();
			dialog.dismiss();
		}
	};

	@OnClick({ R.id.bar_left_back, R.id.account_exit, R.id.account_whats_credit,
			R.id.view_head, R.id.head_img_hint, R.id.view_nickname,
			R.id.account_address, R.id.account_safe, R.id.account_info_howtolvup,
			R.id.account_info_lv, R.id.account_score_record, R.id.account_kiting })
	public void viewClick(View view) {
		switch (view.getId()) {
		// 返回
		case R.id.bar_left_back:
			onBackPressed();
			break;
		case R.id.account_exit: {// 退出登录
			CollectUtil util = new CollectUtil();
			util.collect();
			Resources mResources = getResources();
			String title = mResources.getString(R.string.account_cancel_hint);
			String ok = mResources.getString(R.string.ok);
			String cancel = mResources.getString(R.string.cancel);
			String message = mResources
					.getString(R.string.account_cancel_affirm);
			// Confirm runs exitListener; cancel runs cancelListener, which only dismisses the
			// dialog.
			final Dialog dialog = BaseDialog.getDialog(this, title, message,
					ok, exitListener, cancel, cancelListener);
			dialog.show();
		}
			break;
		case R.id.account_whats_credit: {// 玉珠是什么
			Intent intent = new Intent(this, WebActivity.class);
			// Each web entry builds its address as ROOT_WEB_URL plus a slash and a page path, and
			// opens it in WebActivity with a title.
			intent.putExtra(
					"url",
					new StringBuilder(ProtocolUrl.ROOT_WEB_URL).append("/")
							.append("phone/yuyuejing.html").toString());
			intent.putExtra("title", getString(R.string.account_credit_what));
			startActivity(intent);
		}
			break;
		case R.id.view_head:// 修改头像
			uploadHeader();
			break;
		case R.id.head_img_hint:// 修改头像
			uploadHeader();
			break;
		case R.id.view_nickname: {// 修改用户名
			Intent intent = new Intent(this, UserInfoActivity.class);
			intent.putExtra("nickName", mNickName.getText().toString());
			// Request code 9 ties this launch to the nickname branch of onActivityResult.
			startActivityForResult(intent, 9);
		}
			break;
		case R.id.account_address: {// 收件地址
			Intent intent = new Intent(this, AddressActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.account_safe: {// 安全中心
			Intent intent = new Intent(this, SafeCenterActivity.class);
			startActivity(intent);
		}
			break;
		case R.id.account_info_howtolvup:// 如何升级
		{
			Intent intent = new Intent(this, WebActivity.class);
			intent.putExtra("url",
					new StringBuilder(ProtocolUrl.ROOT_WEB_URL).append("/")
							.append("phone/how_upgrade.jsp").toString());
			intent.putExtra("title", getResources().getString(R.string.account_lv_up));
			startActivity(intent);
		}
			break;
		case R.id.account_score_record:{// 积分记录
			Intent intent = new Intent(this, WebActivity.class);
			// The login id becomes the userId query value; for example, id 42 gives a url ending
			// in log_user_score.jsp?userId=42.
			intent.putExtra("url",
					new StringBuilder(ProtocolUrl.ROOT_WEB_URL).append("/")
							.append("phone/user/log_user_score.jsp?")
							.append("userId=")
							.append(getLoginConfig()).toString());
			intent.putExtra("title", getResources().getString(R.string.account_score_history));
			startActivity(intent);
		}
		break;
		case R.id.account_kiting:{// 提现
			// Only a positive balance sends the request. The loading indicator stays until
			// OnMessageResponse dismisses it.
			if(mUserInfoModel.getBalance()>0){
				showLoading();
				mSysProtocol.requestServicePhone(2);
			}else{
				ToastView.makeText(this, getString(R.string.null_balance)).show();
			}
		}
		
			break;

		default:
			break;
		}
	}

	// 修改头像
	@SuppressLint("HandlerLeak")
	private void uploadHeader() {
		// A user counts as logged in only when both userName and userUId are non-empty. Otherwise
		// a login hint is shown and no popup opens.
		SharedPreferences mSharedPreferences = getLoginUserSharedPre();
		String sid = mSharedPreferences.getString("userName",
				null);
		String uid = mSharedPreferences.getString("userUId",
				null);
		if (ToolsKit.isEmpty(sid) || ToolsKit.isEmpty(uid)) {
			String msg = getResources().getString(R.string.login_hint);
			msg(msg);
		} else {
			mPopupWindowPhone = new PopupWindowPhone(this);
			// 显示窗口
			mPopupWindowPhone.showAtLocation(
					(View) findViewById(R.id.persion_root_layout), Gravity.BOTTOM
							| Gravity.CENTER_HORIZONTAL, 0, 0); // 设置layout在PopupWindow中显示的位置
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// A gallery result needs a result intent carrying a uri and a present SD card. The image
		// file path is read from the MediaStore DATA column of the first row.
		case 0:// 相册
			if (data != null && resultCode == RESULT_OK
					&& data.getData() != null) {
				if (!ToolsFile.isSdcardExist()) {
					ToastView.makeText(
							this,
							getResources()
									.getString(R.string.sdcard_error)).show();
					break;
				}

				// 获得图片的uri
				Uri uri = data.getData();
				// 获得图片的绝对路径
				String[] proj = { MediaStore.Images.Media.DATA };
				
				Cursor cursor = managedQuery(uri, proj, null, null, null); 
				if(cursor!=null){
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					if(cursor.getCount()>0){
						if(cursor.moveToFirst()){
							String path = cursor.getString(column_index);
							Bitmap bitmap = ToolsPhoto.getBitmapFromFile(path);
							// 剪切
							if (ToolsPhoto.bitmapIsLarge(bitmap)) {
								ToolsPhoto.cropPhoto(this, this, path);
							} else if (path != null) {
								mFileProtocol.uploadImage(getLoginConfig(), new File(path));
							}
						}
					}
				}
			}
			break;
		case 1:// 拍照
			// A camera result depends on the capture path having been stored in the public
			// mCameraImagePath before the camera ran.
			if (resultCode == RESULT_OK && mCameraImagePath != null) {
				String path = mCameraImagePath;
				Bitmap bitmap = ToolsPhoto.getBitmapFromFile(path);
				// 剪切
				if (ToolsPhoto.bitmapIsLarge(bitmap)) {
					ToolsPhoto.cropPhoto(this, this, path);
				} else if (mCameraImagePath != null) {
					mFileProtocol.uploadImage(getLoginConfig(), new File(path));
				}
			}
			// The path is cleared on every outcome, including cancel, so a later result cannot
			// reuse an old capture path.
			mCameraImagePath = null;
			break;
		case 2:// 剪切
			if (resultCode == RESULT_OK) {
				// A RESULT_OK crop result is expected to carry an intent with a path extra.
				String path = data.getStringExtra("path");
				NSLog.e(this, "path:" + path);
				if (path != null) {
					mFileProtocol.uploadImage(getLoginConfig(), new File(path));
				}
			}
			break;
		case 3:// 剪切
			if (resultCode == RESULT_OK) {
				String path = data.getStringExtra("path");
				NSLog.e(this, "path:" + path);
				// This works like the branch above, except that an empty path is rejected as well
				// as null.
				if (!ToolsKit.isEmpty(path)) {
					mFileProtocol.uploadImage(getLoginConfig(), new File(path));
				}
			}
			break;
		case 9: {
			if (data != null) {
				if (!ToolsKit.isEmpty(data.getStringExtra("nickName"))) {
					mNickName.setText(data.getStringExtra("nickName"));
				}
				// 12 is set whenever a result intent comes back, even if the nickname extra was
				// empty.
				setResult(12);
			}
		}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityCallBack(Object obj) {
		try {
			// A String outcome is shown as a toast message, while an Entity carries the new avatar
			// address.
			if (obj instanceof String) {
				ToastView.makeText(this, obj.toString()).show();
			} else {
				if (obj instanceof Entity) {
					Entity mEntity = (Entity) obj;
					// The entity payload is decoded by ToolsSecret and then parsed from JSON into
					// a plain String URL.
					String imgUrl = ToolsSecret.decode(mEntity.getData());
					imgUrl = ToolsJson.parseObjecta(imgUrl, String.class);
					mBitmapUtils.display(mCircleImageView, imgUrl);
					mHeadHint.setVisibility(View.GONE);
					mHeadView.setVisibility(View.VISIBLE);
					// mPopupWindowPhone is set in uploadHeader, which must have run before an
					// upload result reaches this line.
					mPopupWindowPhone.dismiss();
					ToastView.makeText(this, mEntity.getMsg()).show();
					setResult(12);
				}
			}
		} catch (Exception e) {
			// Any failure while handling the outcome is rethrown, wrapped in a
			// ChannelProgramException together with this activity.
			throw new ChannelProgramException(this, e);
		}
	}

	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status)
			throws JSONException {
		try {
			// Only the service-phone reply is handled and other urls are ignored. Every branch of
			// this reply first dismisses the loading indicator started for withdrawal.
			if (url.endsWith("dic/getServerPhone")) {
				dismissLoading();
				if (jo == null) {
					ToastView.makeText(this,
							getString(R.string.rquest_data_exception)).show();
				} else {
					if (jo instanceof Entity) {
						Entity mEntity = (Entity) jo;
						ToastView.makeText(this, mEntity.getMsg()).show();
					} else if (jo instanceof String) {
						Resources mResources = getResources();
						String title = mResources.getString(R.string.account_cancel_hint);
						String ok = mResources.getString(R.string.ok);
						String cancel = mResources.getString(R.string.cancel);
						String tel = jo.toString();
						String messageTixian = mResources.getString(R.string.account_tixian);
						final Dialog dialog = BaseDialog.getDialog(this, title,
								messageTixian, ok, new TiXianListener(tel),
								cancel, cancelListener);
						dialog.show();
					}
				}
			}
		} catch (Exception e) {
			throw new ChannelProgramException(this, e);
		}
	}

	/**
	 * Holds the phone number for one withdrawal dialog. Confirming places the call directly with
	 * ACTION_CALL rather than opening the dialer.
	 */
	class TiXianListener implements DialogInterface.OnClickListener {
		String tel;

		public TiXianListener(String tel) {
			this.tel = tel;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			CollectUtil util = new CollectUtil();
			util.collect();
			Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
			startActivity(intent);
			dialog.dismiss();
		}
		
	}
}
