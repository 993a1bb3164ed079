/*
 * A shop shown at payment, with name and price both kept as strings under the JSON keys name and
 * price. Because it is Serializable, it can be passed whole through Java serialization.
 */
package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 支付店铺
 */
public class ShopTemp implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	@SerializedName("name")
	private String name;
	@Expose
	@SerializedName("price")
	private String price;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}
}
