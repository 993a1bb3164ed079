/*
 * A delivery option from JSON, serializable. expressPrice is a Float, so it stays null when the
 * JSON omits it.
 */
package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 配送方式
 */
public class ExpressModel implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	@SerializedName("expressId")
	private int expressId;
	@Expose
	@SerializedName("expressName")
	private String expressName;
	@Expose
	@SerializedName("expressPrice")
	private Float expressPrice;
	@Expose
	@SerializedName("msg")
	private String msg;
	/**
	 * No Gson annotations; callers set it through setStatus.
	 */
	private int status;

	public int getExpressId() {
		return expressId;
	}

	public void setExpressId(int expressId) {
		this.expressId = expressId;
	}

	public String getExpressName() {
		return expressName;
	}

	public void setExpressName(String expressName) {
		this.expressName = expressName;
	}

	public Float getExpressPrice() {
		return expressPrice;
	}

	public void setExpressPrice(Float expressPrice) {
		this.expressPrice = expressPrice;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
