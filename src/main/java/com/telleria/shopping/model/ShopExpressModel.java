/*
 * For one shop, the amount still missing before delivery is free, carried by the JSON keys shopId
 * and price.
 */
package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 店铺还差多少免配送费
 */
public class ShopExpressModel {

	@Expose
	@SerializedName("shopId")
	private int shopId;
	@Expose
	@SerializedName("price")
	private float price;

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}
}
