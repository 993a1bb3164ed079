/*
 * A new-year order as the server returns it: id, total price, state code, creation time and its
 * goods lines. OrderProtocol.requestOrderNewyear decodes a List of these through a TypeToken, and
 * cancelOrderNewYear sends back only the id.
 */
package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 年货订单
 */
public class OrderNewyearModel {

	@Expose
	@SerializedName("id")
	private int id;
	@Expose
	@SerializedName("orderPrice")
	private float orderPrice;
	@Expose
	@SerializedName("orderState")
	private int orderState;
	/**
	 * createTime stays the raw server string, and nothing here parses it into a date.
	 */
	@Expose
	@SerializedName("createTime")
	private String createTime;
	@Expose
	@SerializedName("goods")
	private List<OrderNewyearGoodsModel> goods;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public float getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(float orderPrice) {
		this.orderPrice = orderPrice;
	}

	public int getOrderState() {
		return orderState;
	}

	public void setOrderState(int orderState) {
		this.orderState = orderState;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public List<OrderNewyearGoodsModel> getGoods() {
		return goods;
	}

	public void setGoods(List<OrderNewyearGoodsModel> goods) {
		this.goods = goods;
	}
}
