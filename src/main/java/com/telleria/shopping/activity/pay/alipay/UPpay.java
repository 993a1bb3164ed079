/*
 * Starts a UnionPay payment. start() joins the product names into a subject, converts the price to
 * fen, shows loading and asks the server through PayProtocol.upPay for a transaction number. The
 * reply arrives in OnMessageResponse, registered as the protocol listener in the constructor,
 * which turns the "result" code and "tn" into a message for uhandler. uhandler launches the
 * UnionPay plugin for code 1, and offers install and download when the plugin is missing or
 * outdated. It shows messages for codes 2–5, and for codes 7 and 8 it updates the Download
 * progress views and hands the downloaded package to the installer.
 */
package com.telleria.shopping.activity.pay.alipay;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.unionpay.UPPayAssistEx;
import com.telleria.shopping.R;
import com.telleria.shopping.activity.pay.OptionPayActivity;
import com.telleria.shopping.library.http.query.callback.AjaxStatus;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.model.Entity;
import com.telleria.shopping.model.ShopAlipayModel;
import com.telleria.shopping.model.ShopTemp;
import com.telleria.shopping.model.async.BusinessResponse;
import com.telleria.shopping.model.protocol.PayProtocol;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银联支付宝类
 *
 */
public class UPpay implements BusinessResponse {

	private OptionPayActivity mPayActivity;
	private ShopAlipayModel mShopAlipayModel;
	private PayProtocol mPayProtocol;

	/**
	 * Passed as the last argument of UPPayAssistEx.startPay.
	 */
	private String mMode = "00";//"00"-启动银联正式环境 "01"-连接银联测试环境
	private static final int PLUGIN_VALID = 0;
	/**
	 * These are return values of UPPayAssistEx.startPay; only the not-installed and need-upgrade
	 * values trigger the install dialog.
	 */
	private static final int PLUGIN_NOT_INSTALLED = -1;
	private static final int PLUGIN_NEED_UPGRADE = 2;

	/**
	 * Constructor
	 *
	 * @param pay
	 * @param alpayModel
	 */
	public UPpay(OptionPayActivity pay, ShopAlipayModel alpayModel) {
		mPayActivity = pay;
		mShopAlipayModel = alpayModel;
		// Registering this object as the listener is what routes the server reply to
		// OnMessageResponse.
		mPayProtocol = new PayProtocol(pay);
		mPayProtocol.addResponseListener(this);
	}

	/**
	 * Returns null only when mShopAlipayModel is null, and an empty string when there are no
	 * products; start() returns in both cases.
	 */
	private String stringAppenShopName() {

		if (mShopAlipayModel == null) {
			return null;
		}

		StringBuilder shopNamesBuf = new StringBuilder();
		List<ShopTemp> mShopTemps = mShopAlipayModel.getShopList();
		if (!ToolsKit.isEmpty(mShopTemps)) {
			int size = mShopTemps.size();
			for (int i = 0; i < size; i++) {
				ShopTemp shopTemp = mShopTemps.get(i);
				String name = shopTemp.getName();
				shopNamesBuf.append(name);
				if (i < (size - 1)) {
					shopNamesBuf.append(",");
				}
			}
		}

		return shopNamesBuf.toString();
	}


	/**
	 * Start
	 */
	public void start() {

		String subject = stringAppenShopName();
		if (ToolsKit.isEmpty(subject)) {
			return;
		}

		String orderNo = mShopAlipayModel.getOrderNo();
		// 金额以分为单位
		String orderAmount = String.format("%.0f", mShopAlipayModel.getPayPrice() * 100);

		// The loading indicator is cleared in OnMessageResponse and again in uhandler.
		mPayActivity.showLoading();
		mPayProtocol.upPay(subject, orderNo, orderAmount);
	}

	@Override
	public void OnMessageResponse(String url, Object jo, AjaxStatus status)
			throws JSONException {

		// Dismissed first so every reply path, including errors, clears the indicator shown in
		// start().
		mPayActivity.dismissLoading();

		String result = null;

		Message msg;
		try {
			// Only the transaction-number request is handled; replies for other URLs are ignored.
			if (url.endsWith("pay/getUnionpayTN")) {

				if (jo == null) {
					mPayActivity.msg(mPayActivity.getString(R.string.rquest_data_exception));
				} else if (jo instanceof Entity) {
					Entity mEntity = (Entity) jo;
					mPayActivity.msg(mEntity.getMsg());
				} else {
					// Anything other than null or Entity is cast to JSONObject carrying "tn" and a
					// numeric "result"; the code becomes msg.what and tn travels in msg.obj.
					JSONObject jsObj = (JSONObject) jo;
					String tn = jsObj.getString("tn");
					result = jsObj.getString("result");
					msg = uhandler.obtainMessage();
					msg.what = Integer.parseInt(result);
					msg.obj = tn;
					uhandler.sendMessage(msg);
				}
			}
		} catch (Exception e) {
			// When the block above fails, for example {"result":"2"} with no "tn" makes getString
			// throw, optInt reads 2 and uhandler shows the parameter-error message. A missing or
			// non-numeric result yields -1 and falls through to the Entity or generic error text.
			int code = jo instanceof JSONObject ? ((JSONObject) jo).optInt("result", -1) : -1;
			if (code >= 0) {
				msg = uhandler.obtainMessage();
				msg.what = code;
				uhandler.sendMessage(msg);
			} else if (jo instanceof Entity) {
				mPayActivity.msg(((Entity) jo).getMsg());
			} else {
				mPayActivity.msg(mPayActivity.getString(R.string.rquest_data_exception));
			}
		}
	}

	//启动支付控件
	private Handler uhandler = new Handler() {
		// Dismisses loading for every message, progress updates included.
		public void handleMessage(Message msg) {
			mPayActivity.dismissLoading();
			switch (msg.what) {
				case 1:
					String tn = null;
					tn = (String) msg.obj;
					// Starts the UnionPay plugin with the server's transaction number and mMode;
					// the return value tells whether the plugin is usable.
					int ret = UPPayAssistEx.startPay(mPayActivity, null, null, tn, mMode);
					if (ret == PLUGIN_NEED_UPGRADE
							|| ret == PLUGIN_NOT_INSTALLED) {
						AlertDialog.Builder builder = new AlertDialog.Builder(mPayActivity);
						builder.setTitle("提示");
						builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
						// This button calls installUPPayPlugin and starts a Download that is
						// handed uhandler for its progress and completion messages.
						builder.setNegativeButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int which) {
										UPPayAssistEx.installUPPayPlugin(mPayActivity);

										Download demo = new Download();
										demo.beginDownload(mPayActivity, uhandler);

										dialog.dismiss();

									}
								});
						// The other button only closes the dialog, so the payment is not started.
						builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
												int which) {
								dialog.dismiss();

							}
						});
						builder.create().show();
					}
					break;
				case 2:
					mPayActivity.msg("参数错误");
					break;
				case 3:
					mPayActivity.msg("订单金额错误");
					break;
				case 4:
					mPayActivity.msg("该订单已支付");
					break;
				case 5:
					mPayActivity.msg("该订单不存在");
					break;
				case 6:
					// Code 6 is consumed without showing anything.
					break;
				case 7:
					// arg1 is a percentage that drives both views, e.g. arg1 = 40 sets the bar to
					// 40 and ends the label with 40%.
					Download.getProgressBar().setProgress(msg.arg1);
					Download.getTextView().setText("已为您加载了" + msg.arg1 + "%");
					break;
				case 8:
					// Hands UPPayPluginExPro.apk from the external-storage root to the package
					// installer in a new task, then closes the download dialog.
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(
							Uri.fromFile(new File(Environment.getExternalStorageDirectory(),
									"UPPayPluginExPro.apk")), "application/vnd.android.package-archive");
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mPayActivity.startActivity(intent);
					Download.dialog.dismiss();
					break;

				default:
					break;
			}
		}
	};
}
