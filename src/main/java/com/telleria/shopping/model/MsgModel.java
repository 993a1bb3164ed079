/*
 * A message read from JSON. orderId is an Integer, so it is null for messages without an order,
 * while messageId and isRead default to 0 when absent. publishTime stays as text.
 */
package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 消息
 */
public class MsgModel {

	@Expose
	@SerializedName("messageId")
	private int messageId;
	@Expose
	@SerializedName("orderId")
	private Integer orderId;
	@Expose
	@SerializedName("logo")
	private String logo;
	@Expose
	@SerializedName("publishTime")
	private String publishTime;
	@Expose
	@SerializedName("message")
	private String message;
	@Expose
	@SerializedName("isRead")
	private int isRead;

	public int getMessageId() {
		return messageId;
	}

	public void setMessageId(int messageId) {
		this.messageId = messageId;
	}

	public Integer getOrderId() {
		return orderId;
	}

	public void setOrderId(Integer orderId) {
		this.orderId = orderId;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}
}
