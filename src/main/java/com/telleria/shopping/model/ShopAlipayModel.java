/*
 * Holds the payment data for one order. Gson reads and writes it through the
 * @Expose/@SerializedName pairs, and it is Serializable so it can be passed between screens. The
 * order number, pay type, offline flags, total, user-consume data, shop list and pay object travel
 * in JSON. payPrice has no @Expose, so it is filled only through its setter.
 */
package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * @ClassName: ShopAlipayModel
 * @Description: 对接支付宝接口使用
 */
public class ShopAlipayModel implements Serializable{

	private static final long serialVersionUID = 1L;
	@Expose
	@SerializedName("orderNo")
	private String orderNo;//订单号
	@Expose
	@SerializedName("isOffline")
	private int isOffline;//1:微信线下0:购物车过来的
	@Expose
	@SerializedName("isAlowOffline")
	private Integer isAlowOffline;//1:线下0:不支持1:支持
	@Expose
	@SerializedName("isHavePayPwd")
	private int isHavePayPwd;//0,没有1,有支付宝2
	@Expose
	@SerializedName("payType")
	private int  payType;//0,支付宝1,微信
	
	private float  payPrice;//实际支付显示
	
	@Expose
	@SerializedName("totalPrice")
	private float totalPrice;
	@Expose
	@SerializedName("phoneUserConsume")
	private PhoneUserConsumeModel phoneUserConsume;
	@Expose
	@SerializedName("shopList")
	private List<ShopTemp>         shopList;
	/**
	 * Mapped to the JSON key "payObj". The accessors drop the m prefix and are named getPayModel
	 * and setPayModel.
	 */
	@Expose
	@SerializedName("payObj")
	private PayModel               mPayModel;
	
	
	
	public int getIsOffline() {
		return isOffline;
	}

	public void setIsOffline(int isOffline) {
		this.isOffline = isOffline;
	}

	/**
	 * Boxed, so it returns null when the reply has no such key. Unboxing it into an int without a
	 * null check throws a NullPointerException.
	 */
	public Integer getIsAlowOffline() {
		return isAlowOffline;
	}

	public void setIsAlowOffline(Integer isAlowOffline) {
		this.isAlowOffline = isAlowOffline;
	}

	public int getIsHavePayPwd() {
		return isHavePayPwd;
	}

	public void setIsHavePayPwd(int isHavePayPwd) {
		this.isHavePayPwd = isHavePayPwd;
	}

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public float getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(float totalPrice) {
		this.totalPrice = totalPrice;
	}

	public PhoneUserConsumeModel getPhoneUserConsume() {
		return phoneUserConsume;
	}

	public void setPhoneUserConsume(PhoneUserConsumeModel phoneUserConsume) {
		this.phoneUserConsume = phoneUserConsume;
	}

	public List<ShopTemp> getShopList() {
		return shopList;
	}

	public void setShopList(List<ShopTemp> shopList) {
		this.shopList = shopList;
	}

	public PayModel getPayModel() {
		return mPayModel;
	}

	public void setPayModel(PayModel payModel) {
		this.mPayModel = payModel;
	}

	public float getPayPrice() {
		return payPrice;
	}

	public void setPayPrice(float payPrice) {
		this.payPrice = payPrice;
	}

	@Override
	public String toString() {
		// Leaves out isOffline, isAlowOffline, isHavePayPwd and payPrice, so logged output does
		// not show them.
		return "ShopAlipayModel [orderNo=" + orderNo + ", totalPrice="
				+ totalPrice + ", phoneUserConsume=" + phoneUserConsume
				+ ", shopList=" + shopList + ", mPayModel=" + mPayModel
				+ ", payType=" + payType + "]";
	}
	
}
