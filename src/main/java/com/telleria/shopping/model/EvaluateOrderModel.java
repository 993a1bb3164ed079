/*
 * An order evaluation with its scores, message and anonymity flag, mapped to JSON keys. sendType
 * has only a setter, so it is written for sending but never read here.
 */
package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 订单评价
 */
public class EvaluateOrderModel {

	@Expose
	@SerializedName("orderId")
	private int orderId;
	@Expose
	@SerializedName("message")
	private String message;
	@Expose
	@SerializedName("sendType")
	private int sendType;
	/**
	 * class is a Java keyword, so the field is named class_ and mapped to the JSON key class.
	 */
	@Expose
	@SerializedName("class")
	private int class_;
	@Expose
	@SerializedName("expressScore")
	private int expressScore;
	@Expose
	@SerializedName("qualityScore")
	private int qualityScore;
	@Expose
	@SerializedName("serviceScore")
	private int serviceScore;
	/**
	 * A String rather than a boolean, so the JSON carries whatever text the caller sets.
	 */
	@Expose
	@SerializedName("isAnonymity")
	private String isAnonymity;

	public int getOrderId() {
		return orderId;
	}

	public void setOrderId(int orderId) {
		this.orderId = orderId;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setSendType(int sendType) {
		this.sendType = sendType;
	}

	public int getClass_() {
		return class_;
	}

	public void setClass_(int class_) {
		this.class_ = class_;
	}

	public int getExpressScore() {
		return expressScore;
	}

	public void setExpressScore(int expressScore) {
		this.expressScore = expressScore;
	}

	public int getQualityScore() {
		return qualityScore;
	}

	public void setQualityScore(int qualityScore) {
		this.qualityScore = qualityScore;
	}

	public int getServiceScore() {
		return serviceScore;
	}

	public void setServiceScore(int serviceScore) {
		this.serviceScore = serviceScore;
	}

	public String getIsAnonymity() {
		return isAnonymity;
	}

	public void setIsAnonymity(String isAnonymity) {
		this.isAnonymity = isAnonymity;
	}
}
