/*
 * The Alipay payment parameters, filled by Gson from the JSON keys in each @SerializedName:
 * partner, notify URL, account and key. The fixed serialVersionUID keeps serialized copies
 * readable after compatible changes to the class.
 */
package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 支付宝支付参数
 */
public class AlipayModel implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	@SerializedName("partner")
	private String partner;
	@Expose
	@SerializedName("aliNotifyUrl")
	private String aliNotifyUrl;
	@Expose
	@SerializedName("aliAccount")
	private String aliAccount;
	/**
	 * Held as the plain string the JSON supplies; nothing here transforms it.
	 */
	@Expose
	@SerializedName("privateKey")
	private String privateKey;

	public String getPartner() {
		return partner;
	}

	public void setPartner(String partner) {
		this.partner = partner;
	}

	public String getAliNotifyUrl() {
		return aliNotifyUrl;
	}

	public void setAliNotifyUrl(String aliNotifyUrl) {
		this.aliNotifyUrl = aliNotifyUrl;
	}

	public String getAliAccount() {
		return aliAccount;
	}

	public void setAliAccount(String aliAccount) {
		this.aliAccount = aliAccount;
	}

	public String getPrivateKey() {
		return privateKey;
	}

	public void setPrivateKey(String privateKey) {
		this.privateKey = privateKey;
	}
}
