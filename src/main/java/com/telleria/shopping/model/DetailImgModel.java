/*
 * One image address of a product's detail pictures.
 */
package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 商品详情图片
 */
public class DetailImgModel {

	@Expose
	@SerializedName("img")
	private String img;

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
