/*
 * A home template item; only getters exist, so Gson fills the fields reflectively.
 */
package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 首页活动模板项
 */
public class HomeActivityDetailModel {

	@Expose
	@SerializedName("logo")
	private String logo;
	@Expose
	@SerializedName("position")
	private int position;

	public String getLogo() {
		return logo;
	}

	public int getPosition() {
		return position;
	}
}
