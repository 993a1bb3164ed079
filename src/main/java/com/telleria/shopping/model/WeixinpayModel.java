/*
 * The WeChat Pay parameters the server returns for one payment: app id, partner id, prepay id,
 * nonce, timestamp, package value and signature. Every value is kept as a string exactly as
 * received, and the class is Serializable, so it can be handed on whole.
 */
package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 微信支付参数
 */
public class WeixinpayModel implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	@SerializedName("appId")
	private String appId;
	@Expose
	@SerializedName("partnerId")
	private String partnerId;
	@Expose
	@SerializedName("prepayId")
	private String prepayId;
	@Expose
	@SerializedName("nonceStr")
	private String nonceStr;
	/**
	 * timeStamp stays a string, so no numeric conversion happens here.
	 */
	@Expose
	@SerializedName("timeStamp")
	private String timeStamp;
	@Expose
	@SerializedName("packageValue")
	private String packageValue;
	/**
	 * sign is stored as received; this class neither computes it nor checks it.
	 */
	@Expose
	@SerializedName("sign")
	private String sign;

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getPartnerId() {
		return partnerId;
	}

	public void setPartnerId(String partnerId) {
		this.partnerId = partnerId;
	}

	public String getPrepayId() {
		return prepayId;
	}

	public void setPrepayId(String prepayId) {
		this.prepayId = prepayId;
	}

	public String getNonceStr() {
		return nonceStr;
	}

	public void setNonceStr(String nonceStr) {
		this.nonceStr = nonceStr;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getPackageValue() {
		return packageValue;
	}

	public void setPackageValue(String packageValue) {
		this.packageValue = packageValue;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
