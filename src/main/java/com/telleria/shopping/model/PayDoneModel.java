/*
 * Checkout result: Gson fills totalPrice and, from the key phoneUserAddress, the address, while
 * the response Entity is attached separately through setEntity.
 */
package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 结算model
 * 
 */
public class PayDoneModel implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	@SerializedName("totalPrice")
	private float totalPrice;

	@Expose
	@SerializedName("phoneUserAddress")
	private UserAddressModel mUserAddressModel;

	private Entity mEntity;

	public Entity getEntity() {
		return mEntity;
	}

	public void setEntity(Entity entity) {
		mEntity = entity;
	}

	public UserAddressModel getUserAddressModel() {
		return mUserAddressModel;
	}

	public void setUserAddressModel(UserAddressModel userAddressModel) {
		mUserAddressModel = userAddressModel;
	}

	public float getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(float totalPrice) {
		this.totalPrice = totalPrice;
	}

}
