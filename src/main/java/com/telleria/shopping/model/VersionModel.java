/*
 * The server's answer to a version check: a state code, a url and a message, read from the JSON
 * keys state, url and msg with no checks on any of them.
 */
package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 版本更新
 */
public class VersionModel {

	@Expose
	@SerializedName("state")
	private int state;
	@Expose
	@SerializedName("url")
	private String url;
	@Expose
	@SerializedName("msg")
	private String msg;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
