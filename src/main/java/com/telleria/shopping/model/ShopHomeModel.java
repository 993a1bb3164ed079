/*
 * Holds the home page reply as two lists parsed by Gson, under "shopTemplateList" and
 * "shopSceneList". Neither getter substitutes an empty list, so a key missing from the JSON leaves
 * its list null.
 */
package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 
 * @ClassName: ShopHomeModel
 * @Description: 主页对象
 */
public class ShopHomeModel {

	@Expose
	@SerializedName("shopTemplateList")
	private List<ShopModelModel> shopTemplateList;
	@Expose
	@SerializedName("shopSceneList")
	private List<ShopSceneModel> shopSceneList;

	public List<ShopSceneModel> getShopSceneList() {
		return shopSceneList;
	}
	
	public void setShopSceneList(List<ShopSceneModel> shopSceneList) {
		this.shopSceneList = shopSceneList;
	}

	public List<ShopModelModel> getShopTemplateList() {
		return shopTemplateList;
	}

	public void setShopTemplateList(List<ShopModelModel> shopTemplateList) {
		this.shopTemplateList = shopTemplateList;
	}
}
