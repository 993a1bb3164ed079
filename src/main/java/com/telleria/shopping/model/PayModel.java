/*
 * Groups the payment parameters for three channels, read by Gson from the keys unionpay, weixinpay
 * and alipay; any channel absent from the JSON stays null.
 */
package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Java serialization writes all three nested models, so each non-null one must be Serializable or
 * writeObject throws NotSerializableException.
 */
public class PayModel implements Serializable {
	
	private static final long serialVersionUID = 1L;

	@Expose
	@SerializedName("unionpay")
	private UnionpayModel mUnionpayModel;
	
	@Expose
	@SerializedName("weixinpay")
	private WeixinpayModel mWeixinpayModel;
	
	@Expose
	@SerializedName("alipay")
	private AlipayModel mAlipayModel;

	public UnionpayModel getUnionpayModel() {
		return mUnionpayModel;
	}

	public void setUnionpayModel(UnionpayModel unionpayModel) {
		mUnionpayModel = unionpayModel;
	}

	public WeixinpayModel getWeixinpayModel() {
		return mWeixinpayModel;
	}

	public void setWeixinpayModel(WeixinpayModel weixinpayModel) {
		this.mWeixinpayModel = weixinpayModel;
	}

	public AlipayModel getAlipayModel() {
		return mAlipayModel;
	}

	public void setAlipayModel(AlipayModel alipayModel) {
		mAlipayModel = alipayModel;
	}

	@Override
	public String toString() {
		// Relies on each nested model's own toString, and prints null for any missing channel.
		return "PayModel [mUnionpayModel=" + mUnionpayModel
				+ ", mWeixinpayModel=" + mWeixinpayModel + ", mAlipayModel="
				+ mAlipayModel + "]";
	}	
	
}
