/*
 * A user's delivery address, mapped field for field to JSON keys and Serializable as a whole.
 * Besides the contact name, phone, address text and postal code, it holds the numeric area id, a
 * state code and listMapArea, a nested area structure.
 */
package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * 收货地址
 */
public class UserAddressModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * addressId is a boxed Integer, so an absent key leaves it null, while the int fields fall
	 * back to 0.
	 */
	@Expose
	@SerializedName("addressId")
	private Integer addressId;
	@Expose
	@SerializedName("userId")
	private int userId;
	@Expose
	@SerializedName("areaId")
	private int areaId;
	@Expose
	@SerializedName("userName")
	private String userName;
	@Expose
	@SerializedName("tel")
	private String tel;
	@Expose
	@SerializedName("address")
	private String address;
	@Expose
	@SerializedName("postalcode")
	private String postalcode;
	@Expose
	@SerializedName("state")
	private int state;
	/**
	 * Each list element maps a string key to an inner map of string to string. Gson builds this
	 * shape from a JSON array of objects whose values are themselves objects with string values.
	 */
	@Expose
	@SerializedName("listMapArea")
	private List<Map<String, Map<String, String>>> listMapArea;

	public Integer getAddressId() {
		return addressId;
	}

	public void setAddressId(Integer addressId) {
		this.addressId = addressId;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public int getAreaId() {
		return areaId;
	}

	public void setAreaId(int areaId) {
		this.areaId = areaId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPostalcode() {
		return postalcode;
	}

	public void setPostalcode(String postalcode) {
		this.postalcode = postalcode;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public List<Map<String, Map<String, String>>> getListMapArea() {
		return listMapArea;
	}

	public void setListMapArea(List<Map<String, Map<String, String>>> listMapArea) {
		this.listMapArea = listMapArea;
	}
}
