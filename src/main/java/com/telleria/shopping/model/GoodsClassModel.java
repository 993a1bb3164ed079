/*
 * A goods category read from JSON; list holds child categories of the same type, so a tree of any
 * depth parses.
 */
package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 商品分类
 */
public class GoodsClassModel {

	@Expose
	@SerializedName("id")
	private int id;
	@Expose
	@SerializedName("name")
	private String name;
	@Expose
	@SerializedName("list")
	private List<GoodsClassModel> list;
	/**
	 * Has no Gson annotations; callers set it, for example to mark a selected category.
	 */
	private boolean state;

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

	public List<GoodsClassModel> getList() {
		return list;
	}

	public void setList(List<GoodsClassModel> list) {
		this.list = list;
	}

	public boolean isState() {
		return state;
	}

	public void setState(boolean state) {
		this.state = state;
	}
}
