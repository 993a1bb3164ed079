/*
 * One banner entry from JSON: an image address, an integer actionType whose meaning callers
 * decide, a target URL and a title.
 */
package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 广告图
 */
public class BannerModel {

	@Expose
	@SerializedName("img")
	private String img;
	@Expose
	@SerializedName("actionType")
	private int actionType;
	@Expose
	@SerializedName("url")
	private String url;
	@Expose
	@SerializedName("title")
	private String title;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getActionType() {
		return actionType;
	}

	public void setActionType(int actionType) {
		this.actionType = actionType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
