/*
 * A holiday goods item from JSON: a name and an image address.
 */
package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 年货商品
 */
public class NewyearGoodBean {

	@Expose
	@SerializedName("goodsName")
	private String goodsName;
	@Expose
	@SerializedName("img")
	private String img;

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
