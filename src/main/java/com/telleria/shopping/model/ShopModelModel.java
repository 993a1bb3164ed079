/*
 * A shop template as read from JSON: its own tempateId, a baseTemplateId, a name and the list of
 * ShopTemplateBean entries it offers.
 */
package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 店铺模板
 */
public class ShopModelModel {

	/**
	 * The field and its JSON key are both spelled tempateId, and ShopTemplateBean uses the same
	 * key, so renaming one side breaks the mapping.
	 */
	@Expose
	@SerializedName("tempateId")
	private int tempateId;
	@Expose
	@SerializedName("baseTemplateId")
	private int baseTemplateId;
	@Expose
	@SerializedName("name")
	private String name;
	@Expose
	@SerializedName("shopTemplateBeanList")
	private List<ShopTemplateBean> shopTemplateBeanList;

	public int getTempateId() {
		return tempateId;
	}

	public void setTempateId(int tempateId) {
		this.tempateId = tempateId;
	}

	public int getBaseTemplateId() {
		return baseTemplateId;
	}

	public void setBaseTemplateId(int baseTemplateId) {
		this.baseTemplateId = baseTemplateId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<ShopTemplateBean> getShopTemplateBeanList() {
		return shopTemplateBeanList;
	}

	public void setShopTemplateBeanList(List<ShopTemplateBean> shopTemplateBeanList) {
		this.shopTemplateBeanList = shopTemplateBeanList;
	}
}
