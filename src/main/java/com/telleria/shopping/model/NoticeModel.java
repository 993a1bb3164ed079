/*
 * A shop notice from JSON with a title, message and pTime text. The accessors are named getpTime
 * and setpTime to match the field.
 */
package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 店铺公告
 */
public class NoticeModel {

	@Expose
	@SerializedName("title")
	private String title;
	@Expose
	@SerializedName("message")
	private String message;
	@Expose
	@SerializedName("pTime")
	private String pTime;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getpTime() {
		return pTime;
	}

	public void setpTime(String pTime) {
		this.pTime = pTime;
	}
}
