/*
 * One goods line of a new-year order, filled from the JSON keys good, count and price.
 * OrderNewyearModel keeps a list of these in its goods field, and that list is decoded from the
 * reply to OrderProtocol.requestOrderNewyear.
 */
package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 年货订单商品
 */
public class OrderNewyearGoodsModel {

	@Expose
	@SerializedName("good")
	private NewyearGoodBean good;
	@Expose
	@SerializedName("count")
	private int count;
	@Expose
	@SerializedName("price")
	private float price;

	public NewyearGoodBean getGood() {
		return good;
	}

	public void setGood(NewyearGoodBean good) {
		this.good = good;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}
}
