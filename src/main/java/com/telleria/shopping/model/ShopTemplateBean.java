/*
 * One entry of a shop template list, mapped from the JSON keys tempateId, name, note and img.
 * ShopModelModel holds these in shopTemplateBeanList, and both classes spell the id key tempateId,
 * so the two must change together.
 */
package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 店铺模板项
 */
public class ShopTemplateBean {

	@Expose
	@SerializedName("tempateId")
	private int tempateId;
	@Expose
	@SerializedName("name")
	private String name;
	@Expose
	@SerializedName("note")
	private String note;
	@Expose
	@SerializedName("img")
	private String img;

	public int getTempateId() {
		return tempateId;
	}

	public void setTempateId(int tempateId) {
		this.tempateId = tempateId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
