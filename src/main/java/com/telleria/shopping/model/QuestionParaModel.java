/*
 * Request body for setting security questions: the user id plus listPb, a list of BaseModel
 * entries, written under the JSON keys userId and listPb.
 */
package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 设置密保问题参数
 */
public class QuestionParaModel {

	@Expose
	@SerializedName("userId")
	private int userId;
	@Expose
	@SerializedName("listPb")
	private List<BaseModel> listPb;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public List<BaseModel> getListPb() {
		return listPb;
	}

	public void setListPb(List<BaseModel> listPb) {
		this.listPb = listPb;
	}
}
