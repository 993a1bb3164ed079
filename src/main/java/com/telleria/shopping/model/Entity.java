/*
 * Response envelope read by Gson from the JSON keys state, msg, data and success, with data kept
 * as a raw string. The public type field has no @Expose, so when Gson reads only exposed fields it
 * is set by code alone, through the constructor or directly.
 */
package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Entity implements Serializable{
	private static final long serialVersionUID = 1L;

	public static final int ITEM = 0;

	public static final int SECTION = 1;

	/**
	 * Holds ITEM (0) or SECTION (1); toString prints it alongside the parsed fields.
	 */
	public int type;

	@Expose
	@SerializedName(value="state")
	private int mStatusCode;
	
	@Expose
	@SerializedName(value="msg")
	private String mMsg;
	
	@Expose
	@SerializedName(value="data")
	private String data;
	
	@Expose
	@SerializedName(value="success")
	private int success;

	public Entity(int type) {
		super();
		this.type = type;
	}

	/**
	 * LoginEntity's implicit constructor calls this one; it leaves type at 0, which equals ITEM.
	 */
	public Entity() {
	}

	public int getStatusCode() {
		return mStatusCode;
	}

	public void setStatusCode(int statusCode) {
		mStatusCode = statusCode;
	}

	public String getMsg() {
		return mMsg;
	}

	public void setMsg(String msg) {
		mMsg = msg;
	}

	public String getData() {
		return data;
	}

	public void setData(String data) {
		this.data = data;
	}

	public int getSuccess() {
		return success;
	}

	public void setSuccess(int success) {
		this.success = success;
	}
	
	@Override
	public String toString() {
		return "Entity [type=" + type + ", mStatusCode=" + mStatusCode
				+ ", mMsg=" + mMsg + ", data=" + data + ", success=" + success
				+ "]";
	}
	
}
