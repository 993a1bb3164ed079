/*
 * Content to share, mapped to the JSON keys title, msg and url. Each field is a plain string with
 * no checks, so any of them may be null.
 */
package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 分享内容
 */
public class ShareModel {

	@Expose
	@SerializedName("title")
	private String title;
	@Expose
	@SerializedName("msg")
	private String msg;
	@Expose
	@SerializedName("url")
	private String url;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
