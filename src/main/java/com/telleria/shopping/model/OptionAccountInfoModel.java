/*
 * Holds one account-balance option: id, name and price are set only at construction, and only
 * status can change afterwards. It has no JSON annotations, so code builds it directly.
 */
package com.telleria.shopping.model;

/**
 * 账户余额
 */
public class OptionAccountInfoModel {

	private int id;
	private String name;
	private float price;
	private int status;

	public OptionAccountInfoModel(int id, String name, float price, int status) {
		this.id = id;
		this.name = name;
		this.price = price;
		this.status = status;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public float getPrice() {
		return price;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
