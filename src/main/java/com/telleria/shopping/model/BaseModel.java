/*
 * A shared id and name item that several models extend, serializable and mapped from the JSON keys
 * id and name.
 */
package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 通用 id/名称 项
 */
public class BaseModel implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	@SerializedName("id")
	private int id;
	@Expose
	@SerializedName("name")
	private String name;
	/**
	 * status, icon and hidePay carry no Gson annotations; in this class icon and hidePay are set
	 * only through the constructors.
	 */
	private int status;
	private int icon;
	private int hidePay;

	public BaseModel() {
	}

	/**
	 * Builds an item locally, for example a menu entry with an icon, rather than from JSON.
	 */
	public BaseModel(int id, String name, int icon) {
		this.id = id;
		this.name = name;
		this.icon = icon;
	}

	public BaseModel(int id, String name, int icon, int hidePay) {
		this(id, name, icon);
		this.hidePay = hidePay;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getIcon() {
		return icon;
	}

	public int getHidePay() {
		return hidePay;
	}
}
