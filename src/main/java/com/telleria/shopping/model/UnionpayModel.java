/*
 * Carries the single "unionpayNotifyUrl" string from an order reply. It is Serializable so it can
 * be passed between components, and toString prints that one field.
 */
package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 
 * @ClassName: UnionpayModel
 * @Description: 提交订单成功 获取url
 */
public class UnionpayModel implements Serializable  {

	@Expose
	@SerializedName("unionpayNotifyUrl")
	private String unionpayNotifyUrl;

	/**
	 * Returns null when the reply had no such key.
	 */
	public String getUnionpayNotifyUrl() {
		return unionpayNotifyUrl;
	}

	public void setUnionpayNotifyUrl(String unionpayNotifyUrl) {
		this.unionpayNotifyUrl = unionpayNotifyUrl;
	}

	@Override
	public String toString() {
		return "UnionpayModel [unionpayNotifyUrl=" + unionpayNotifyUrl + "]";
	}
}
