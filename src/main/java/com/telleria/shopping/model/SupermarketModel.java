/*
 * Wraps a shop list reply parsed by Gson. Its int userId stays 0 when the key is missing.
 */
package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 *
 * @ClassName: SupermarketModel
 * @Description: 获取超市列表或优惠券商家列表等
 */
public class SupermarketModel {

	/**
	 * With a plain Gson instance the elements are built as ShopBaseModel, so fields that only
	 * ShopModel declares are not kept.
	 */
	@Expose
	@SerializedName("vsiList")
	private List<ShopBaseModel> vsiList;	//商家列表
	@Expose
	@SerializedName("userId")
	private int userId;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
	
	public List<ShopBaseModel> getVsiList() {
		return vsiList;
	}

	public void setVsiList(List<ShopBaseModel> vsiList) {
		this.vsiList = vsiList;
	}
}
