/*
 * A coupon read from JSON, serializable so it can be stored or passed whole. price is an Integer,
 * so it stays null when the JSON omits it, while the int fields default to 0.
 */
package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 优惠券
 */
public class CouponModel implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	@SerializedName("couponId")
	private int couponId;
	@Expose
	@SerializedName("couponType")
	private int couponType;
	@Expose
	@SerializedName("price")
	private Integer price;
	@Expose
	@SerializedName("shopId")
	private int shopId;
	@Expose
	@SerializedName("state")
	private int state;
	@Expose
	@SerializedName("subString")
	private String subString;
	@Expose
	@SerializedName("title")
	private String title;
	@Expose
	@SerializedName("userPrice")
	private int userPrice;
	/**
	 * This public flag has no Gson annotations and no accessor; callers set it directly.
	 */
	public int isUse;

	public int getCouponId() {
		return couponId;
	}

	public void setCouponId(int couponId) {
		this.couponId = couponId;
	}

	public int getCouponType() {
		return couponType;
	}

	public void setCouponType(int couponType) {
		this.couponType = couponType;
	}

	public Integer getPrice() {
		return price;
	}

	public void setPrice(Integer price) {
		this.price = price;
	}

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getSubString() {
		return subString;
	}

	public void setSubString(String subString) {
		this.subString = subString;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getUserPrice() {
		return userPrice;
	}

	public void setUserPrice(int userPrice) {
		this.userPrice = userPrice;
	}
}
