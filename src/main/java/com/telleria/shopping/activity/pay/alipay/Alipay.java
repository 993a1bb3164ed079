/*
 * Builds a signed Alipay mobile payment request from the order in ShopAlipayModel, runs the Alipay
 * SDK payment on a worker thread, and reacts to the returned status code on a Handler. start() is
 * the entry point. getAlipay walks ShopAlipayModel → PayModel → AlipayModel, and getNewOrderInfo
 * assembles the quoted key="value" parameter string. start then signs that string with the private
 * key and appends sign and sign_type. The worker thread parses the SDK reply through Result and
 * posts its status code as msg.what. mHandler opens PayDoneActivity on success, and clears the
 * shop-intent flag on the failure, cancel and network-error codes.
 */
package com.telleria.shopping.activity.pay.alipay;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;
import com.telleria.shopping.activity.pay.OptionPayActivity;
import com.telleria.shopping.activity.pay.PayDoneActivity;
import com.telleria.shopping.exception.ChannelProgramException;
import com.telleria.shopping.library.utils.ToolsKit;
import com.telleria.shopping.model.AlipayModel;
import com.telleria.shopping.model.PayModel;
import com.telleria.shopping.model.ShopAlipayModel;
import com.telleria.shopping.model.ShopTemp;
import com.telleria.shopping.model.alipay.Result;
import com.telleria.shopping.model.alipay.Rsa;

import java.net.URLEncoder;
import java.util.List;

/**
 * 支付宝类
 */
public class Alipay {

	/**
	 * Used as the PayTask context and as the target for setResult, navigation and the shop-intent
	 * flag.
	 */
	private OptionPayActivity mPayActivity;
	/**
	 * Supplies the order number, price, product list and nested Alipay credentials; when it is
	 * null, start() returns without doing anything.
	 */
	private ShopAlipayModel mShopAlipayModel;

	/**
	 * Constructor
	 * 
	 * @param pay
	 * @param alpayModel
	 */
	public Alipay(OptionPayActivity pay, ShopAlipayModel alpayModel) {
		mPayActivity = pay;
		mShopAlipayModel = alpayModel;
	}

	/**
	 * Returns null if any link in ShopAlipayModel → PayModel → AlipayModel is missing, and callers
	 * treat null as "cannot pay".
	 */
	private AlipayModel getAlipay() {

		if (mShopAlipayModel == null) {
			return null;
		}

		PayModel mPayModel = mShopAlipayModel.getPayModel();
		if (mPayModel == null) {
			return null;
		}

		AlipayModel mAlipayModel = mPayModel.getAlipayModel();
		if (mAlipayModel == null) {
			return null;
		}

		return mAlipayModel;
	}

	/**
	 * Appended after the signature, so it is not part of the signed content.
	 */
	private String getSignType() {
		return "sign_type=\"RSA\"";
	}

	/**
	 * Joins the pairs with &, wrapping each value in double quotes; returns null when no
	 * AlipayModel is reachable, which start() treats as a stop.
	 */
	private String getNewOrderInfo() {

		AlipayModel mAlipayModel = getAlipay();
		if (mAlipayModel == null) {
			return null;
		}

		// Product names become the subject, comma-separated with no trailing comma: ["Tea","Cup"]
		// gives "Tea,Cup", and an empty or null list leaves the subject empty.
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

		StringBuilder sb = new StringBuilder();
		//合作商用户ID
		sb.append("partner=\"");
		sb.append(mAlipayModel.getPartner());
		//商户唯一的订单号
		sb.append("\"&out_trade_no=\"");
		sb.append(mShopAlipayModel.getOrderNo());
		//商品名称
		sb.append("\"&subject=\"");
		sb.append(shopNamesBuf.toString());
		//商品描述
		sb.append("\"&body=\"");
		sb.append("orderinfo");
		//商品总金额
		sb.append("\"&total_fee=\"");
		// Always two decimal places, e.g. 12.5 becomes "12.50".
		sb.append(String.format("%.2f", mShopAlipayModel.getPayPrice()));
		//服务器异步通知页面路径
		sb.append("\"&notify_url=\"");
		// Only the notify URL is URL-encoded here, so characters such as & or = inside it cannot
		// split the pair syntax.
		sb.append(URLEncoder.encode(mAlipayModel.getAliNotifyUrl()));
		//接口名称，固定值
		sb.append("\"&service=\"mobile.securitypay.pay");
		//字符编码 <固定>
		sb.append("\"&_input_charset=\"UTF-8");
		//支付类型，固定值
		sb.append("\"&payment_type=\"1");
		//签署方商户号
		sb.append("\"&seller_id=\"");
		sb.append(mAlipayModel.getAliAccount());
		// 未付款交易的超时时间
		sb.append("\"&it_b_pay=\"1m");
		sb.append("\"");

		return sb.toString();
	}

	/**
	 * Start
	 */
	public void start() {

		// Read here so the worker thread can pass it to Result; its null case is stopped by the
		// empty-order check below, because getNewOrderInfo returns null under the same condition.
		AlipayModel mAlipayModel = getAlipay();

		String orderInfo = getNewOrderInfo();
		if (ToolsKit.isEmpty(orderInfo)) {
			return;
		}

		// The signature covers exactly the string built above, so nothing may be appended to
		// orderInfo before signing; the sign value is then URL-encoded and added together with
		// sign_type.
		String sign = Rsa.sign(orderInfo, mAlipayModel.getPrivateKey());
		sign = URLEncoder.encode(sign);
		orderInfo += "&sign=\"" + sign + "\"&" + getSignType();

		//完整的符合支付宝参数规范的订单信息
		final String payInfo = orderInfo;
		// PayTask.pay blocks until the Alipay flow ends, so it runs off the calling thread and
		// reports back through mHandler.
		Thread payThread = new Thread() {
			@Override
			public void run() {
				try {
					PayTask alipay = new PayTask(mPayActivity);
					String strRet = alipay.pay(payInfo);

					if (strRet != null) {
						Result result = new Result(strRet, mAlipayModel);
						if (result != null) {
							result.parseResult();
							// The parsed status code becomes msg.what, which mHandler switches on.
							int resultCode = result.parseResultStatus();
							Message msg = new Message();
							msg.what = resultCode;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					}

				} catch (Exception e) {
					throw new ChannelProgramException(mPayActivity, e);
				}
			}
		};

		payThread.start();

	}

	/**
	 * Built with no Looper argument, so it delivers on the looper of the thread that constructs
	 * Alipay; activity calls such as startActivity happen here rather than on payThread.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				//支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				case 9000: {
					// The result code is set before finish() so it is delivered when the activity
					// closes; the order number and the "alipay" type travel to PayDoneActivity.
					mPayActivity.setResult(4);
					String orderNo = mShopAlipayModel.getOrderNo();
					Intent intent = new Intent(mPayActivity, PayDoneActivity.class);
					intent.putExtra("ORDERNO", orderNo);
					intent.putExtra("PAY_TYPY", "alipay");
					mPayActivity.startActivity(intent);
					mPayActivity.finish();
					mPayActivity.getShopApplication().setShopIntent(false);
				}
					break;
				//正在处理中，支付结果未知（有可能已经支付成功），请查询商户订单列表中订单的支付状态
				case 8000: {
				}
					// The pending status leaves the shop-intent flag unchanged, unlike the codes
					// below.
					break;
				//支付失败
				case 4000: {
					// The failure, cancel and network-error codes only reset the shop-intent flag
					// and keep the payment screen open.
					mPayActivity.getShopApplication().setShopIntent(false);
				}
					break;
				//用户中途取消
				case 6001: {
					mPayActivity.getShopApplication().setShopIntent(false);
				}
					break;
				//网络连接出错
				case 6002: {
					mPayActivity.getShopApplication().setShopIntent(false);
				}
					break;

				default:
					break;
			}

		}

	};
}
