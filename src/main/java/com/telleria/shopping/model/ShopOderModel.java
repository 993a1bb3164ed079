/*
 * Models a shop order for JSON through Gson. It holds the pay type, total goods price, user id,
 * and the delivery address both as a full UserAddressModel and as its id. It also holds one
 * ShopModel per shop under "vsiList". All fields are boxed, so any key absent from the JSON reads
 * back as null.
 */
package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ShopOderModel implements Serializable{

	private static final long serialVersionUID = 100L;
	
	@Expose
	@SerializedName("payType")
	private Integer payType;
	@Expose
	@SerializedName("totalGoodPrice")
	private Float totalGoodPrice;
	@Expose
	@SerializedName("userAddress")
	private UserAddressModel userAddress;
	@Expose
	@SerializedName("userId")
	private Integer userId;
	@Expose
	@SerializedName("userAddressId")
	private Integer userAddressId;
	/**
	 * Shares the key "vsiList" with SupermarketModel, but here Gson builds ShopModel elements, so
	 * shop fields such as expressId and couponId are kept.
	 */
	@Expose
	@SerializedName("vsiList")
	private List<ShopModel> vsiList;
	
	
	public UserAddressModel getUserAddress() {
		return userAddress;
	}


	public Integer getPayType() {
		return payType;
	}


	public void setPayType(Integer payType) {
		this.payType = payType;
	}


	public Float getTotalGoodPrice() {
		return totalGoodPrice;
	}


	public void setTotalGoodPrice(Float totalGoodPrice) {
		this.totalGoodPrice = totalGoodPrice;
	}


	public Integer getUserId() {
		return userId;
	}


	public void setUserId(Integer userId) {
		this.userId = userId;
	}


	public Integer getUserAddressId() {
		return userAddressId;
	}


	public void setUserAddressId(Integer userAddressId) {
		this.userAddressId = userAddressId;
	}


	public List<ShopModel> getVsiList() {
		return vsiList;
	}


	public void setVsiList(List<ShopModel> vsiList) {
		this.vsiList = vsiList;
	}


	public void setUserAddress(UserAddressModel userAddress) {
		this.userAddress = userAddress;
	}
	
	
}
