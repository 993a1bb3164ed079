/*
 * A followed shop read from JSON: id, name, address, logo address, a float score, and three
 * integer flags, isOpen, isActivity and state. Their values pass through unchanged and callers
 * interpret them.
 */
package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 关注的店铺
 */
public class FocusShopModel {

	@Expose
	@SerializedName("shopId")
	private int shopId;
	@Expose
	@SerializedName("shopName")
	private String shopName;
	@Expose
	@SerializedName("address")
	private String address;
	@Expose
	@SerializedName("logo")
	private String logo;
	@Expose
	@SerializedName("score")
	private float score;
	@Expose
	@SerializedName("isOpen")
	private int isOpen;
	@Expose
	@SerializedName("isActivity")
	private int isActivity;
	@Expose
	@SerializedName("state")
	private int state;

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}

	public int getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(int isOpen) {
		this.isOpen = isOpen;
	}

	public int getIsActivity() {
		return isActivity;
	}

	public void setIsActivity(int isActivity) {
		this.isActivity = isActivity;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
