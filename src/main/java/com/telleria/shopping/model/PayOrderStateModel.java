/*
 * Order confirmation data exchanged as JSON through Gson: shop and express names, price parts,
 * counts, order number, take time, description, a ShopCarModel goods list and a UserAddressModel.
 * Primitive fields read as 0 when their key is absent, while the strings, the list and the address
 * stay null. The icon field is local only, filled by callers rather than from JSON.
 */
package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 确认订单model
 * 
 */
public class PayOrderStateModel implements Serializable {

	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable as long as fields
	 * change compatibly.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * An int, so a missing id key leaves 0.
	 */
	@Expose
	@SerializedName("id")
	private int id;

	@Expose
	@SerializedName("shopName")
	private String shopName;

	@Expose
	@SerializedName("expressName")
	private String expressName;

	/**
	 * The class computes nothing from the price parts, so totalPrice is whatever the JSON supplies
	 * rather than a sum of the other fields.
	 */
	@Expose
	@SerializedName("goodPrice")
	private float goodPrice;

	@Expose
	@SerializedName("expressPrice")
	private float expressPrice;

	@Expose
	@SerializedName("balance")
	private float balance;

	@Expose
	@SerializedName("couponPrice")
	private float couponPrice;

	@Expose
	@SerializedName("totalCount")
	private int totalCount;

	@Expose
	@SerializedName("totalPrice")
	private float totalPrice;

	/**
	 * Stored as a string, so leading zeros or letters in the number survive unchanged.
	 */
	@Expose
	@SerializedName("orderNo")
	private String orderNo;

	@Expose
	@SerializedName("takeTime")
	private String takeTime;

	@Expose
	@SerializedName("description")
	private String description;

	/**
	 * Null when orderGood is missing; the getter and setter pass the same list reference, so edits
	 * made by a caller change this model.
	 */
	@Expose
	@SerializedName("orderGood")
	private List<ShopCarModel> orderGood;

	/**
	 * A nested object parsed by Gson; Java serialization of this model also needs UserAddressModel
	 * to be Serializable whenever it is non-null.
	 */
	@Expose
	@SerializedName("userAddress")
	private UserAddressModel userAddress;

	/**
	 * Stored as a raw string; no values are checked here.
	 */
	@Expose
	@SerializedName("opType")
	private String opType;

	@Expose
	@SerializedName("addressId")
	private int addressId;

	/**
	 * Integer codes with no validation here, so any integer from the JSON is accepted, as it is
	 * for orderState.
	 */
	@Expose
	@SerializedName("payType")
	private int payType;

	@Expose
	@SerializedName("orderState")
	private int orderState;

	/** icon */
	private String icon;

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public String getExpressName() {
		return expressName;
	}

	public void setExpressName(String expressName) {
		this.expressName = expressName;
	}

	public float getGoodPrice() {
		return goodPrice;
	}

	public void setGoodPrice(float goodPrice) {
		this.goodPrice = goodPrice;
	}

	public float getExpressPrice() {
		return expressPrice;
	}

	public void setExpressPrice(float expressPrice) {
		this.expressPrice = expressPrice;
	}

	public float getBalance() {
		return balance;
	}

	public void setBalance(float balance) {
		this.balance = balance;
	}

	public float getCouponPrice() {
		return couponPrice;
	}

	public void setCouponPrice(float couponPrice) {
		this.couponPrice = couponPrice;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public float getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(float totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getTakeTime() {
		return takeTime;
	}

	public void setTakeTime(String takeTime) {
		this.takeTime = takeTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public List<ShopCarModel> getOrderGood() {
		return orderGood;
	}

	public void setOrderGood(List<ShopCarModel> orderGood) {
		this.orderGood = orderGood;
	}

	public UserAddressModel getUserAddress() {
		return userAddress;
	}

	public void setUserAddress(UserAddressModel userAddress) {
		this.userAddress = userAddress;
	}

	public String getOpType() {
		return opType;
	}

	public void setOpType(String opType) {
		this.opType = opType;
	}

	public int getAddressId() {
		return addressId;
	}

	public void setAddressId(int addressId) {
		this.addressId = addressId;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public int getOrderState() {
		return orderState;
	}

	public void setOrderState(int orderState) {
		this.orderState = orderState;
	}

	@Override
	public String toString() {
		// Lists every field except icon under the label PayOrderModel, and prints nested objects
		// through their own toString.
		return "PayOrderModel [id=" + id + ", shopName=" + shopName
				+ ", expressName=" + expressName + ", goodPrice=" + goodPrice
				+ ", expressPrice=" + expressPrice + ", balance=" + balance
				+ ", couponPrice=" + couponPrice + ", totalCount=" + totalCount
				+ ", totalPrice=" + totalPrice + ", orderNo=" + orderNo
				+ ", takeTime=" + takeTime + ", description=" + description
				+ ", orderGood=" + orderGood + ", userAddress=" + userAddress
				+ ", opType=" + opType + ", addressId=" + addressId
				+ ", payType=" + payType + ", orderState=" + orderState + "]";
	}

}
