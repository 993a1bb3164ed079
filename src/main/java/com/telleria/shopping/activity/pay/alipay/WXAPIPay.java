package com.telleria.shopping.activity.pay.alipay;

import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.telleria.shopping.activity.pay.OptionPayActivity;
import com.telleria.shopping.model.PayModel;
import com.telleria.shopping.model.ShopAlipayModel;
import com.telleria.shopping.model.WeixinpayModel;

/**
 * 微信支付类
 */
public class WXAPIPay {

	private OptionPayActivity mPayActivity;
	private ShopAlipayModel mShopAlipayModel;

	public WXAPIPay(OptionPayActivity pay, ShopAlipayModel alpayModel) {
		mPayActivity = pay;
		mShopAlipayModel = alpayModel;
	}

	public void start() {
		PayModel mPayModel = mShopAlipayModel == null ? null : mShopAlipayModel.getPayModel();
		WeixinpayModel model = mPayModel == null ? null : mPayModel.getWeixinpayModel();
		if (model == null) {
			return;
		}
		IWXAPI api = WXAPIFactory.createWXAPI(mPayActivity, model.getAppId());
		api.registerApp(model.getAppId());
		PayReq req = new PayReq();
		req.appId = model.getAppId();
		req.partnerId = model.getPartnerId();
		req.prepayId = model.getPrepayId();
		req.nonceStr = model.getNonceStr();
		req.timeStamp = model.getTimeStamp();
		req.packageValue = model.getPackageValue();
		req.sign = model.getSign();
		api.sendReq(req);
	}
}
