/*
 * A shop's basic data, used both as JSON, with every field named by @SerializedName, and as an
 * xUtils database row. id is the row key, shopId and shopName are stored in columns, and the
 * @Transient fields exist only in the JSON form.
 */
package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;
import java.util.List;

/**
 * 店铺基础信息
 */
public class ShopBaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	@SerializedName("id")
	@Id
	private int id;
	@Expose
	@SerializedName("shopId")
	@Column(column="shopId")
	private int shopId;
	@Expose
	@SerializedName("shopName")
	@Column(column="shopName")
	private String shopName;
	/**
	 * The database layer skips validateGood and the boxed totalWeight, so a row loaded from
	 * storage leaves both of them null.
	 */
	@Expose
	@SerializedName("validateGood")
	@Transient
	private List<ShopCarModel> validateGood;
	@Expose
	@SerializedName("totalWeight")
	@Transient
	private Float totalWeight;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public String getShopName() {
		return shopName;
	}

	public void setShopName(String shopName) {
		this.shopName = shopName;
	}

	public List<ShopCarModel> getValidateGood() {
		return validateGood;
	}

	public void setValidateGood(List<ShopCarModel> validateGood) {
		this.validateGood = validateGood;
	}

	public void setTotalWeight(Float totalWeight) {
		this.totalWeight = totalWeight;
	}
}
