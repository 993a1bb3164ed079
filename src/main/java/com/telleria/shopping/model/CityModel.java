/*
 * A city entry whose id is a String, unlike BaseModel's int id.
 */
package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 开通城市
 */
public class CityModel {

	@Expose
	@SerializedName("id")
	private String id;
	@Expose
	@SerializedName("name")
	private String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
