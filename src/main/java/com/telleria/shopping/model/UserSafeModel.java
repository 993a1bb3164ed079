/*
 * Flags from the security centre: whether a phone is bound, whether a login password exists and
 * whether security questions are set. Each flag is an int read from the JSON key of the same name,
 * not a boolean, and nothing here restricts its range.
 */
package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 安全中心标记
 */
public class UserSafeModel {

	@Expose
	@SerializedName("isBindTel")
	private int isBindTel;
	@Expose
	@SerializedName("isHaveLoginPwd")
	private int isHaveLoginPwd;
	@Expose
	@SerializedName("isSetQuestion")
	private int isSetQuestion;

	public int getIsBindTel() {
		return isBindTel;
	}

	public void setIsBindTel(int isBindTel) {
		this.isBindTel = isBindTel;
	}

	public int getIsHaveLoginPwd() {
		return isHaveLoginPwd;
	}

	public void setIsHaveLoginPwd(int isHaveLoginPwd) {
		this.isHaveLoginPwd = isHaveLoginPwd;
	}

	public int getIsSetQuestion() {
		return isSetQuestion;
	}

	public void setIsSetQuestion(int isSetQuestion) {
		this.isSetQuestion = isSetQuestion;
	}
}
