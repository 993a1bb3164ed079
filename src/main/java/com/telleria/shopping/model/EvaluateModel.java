/*
 * Holds one evaluation read by Gson from the JSON keys login, createTime, message, type,
 * isAnonymity and score, each mapped under its own name.
 */
package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 评论model
 * 
 */
public class EvaluateModel {

	@Expose
	@SerializedName("login")
	private String login;

	/**
	 * Kept as the raw string from the JSON; no date parsing happens here.
	 */
	@Expose
	@SerializedName("createTime")
	private String createTime;

	@Expose
	@SerializedName("message")
	private String message;

	/**
	 * Boxed, so a key absent from the JSON stays null; unboxing the result of getType,
	 * getIsAnonymity or getScore into a primitive then throws NullPointerException.
	 */
	@Expose
	@SerializedName("type")
	private Integer type;

	@Expose
	@SerializedName("isAnonymity")
	private Integer isAnonymity;

	@Expose
	@SerializedName("score")
	private Float score;

	public String getLogin() {
		return login;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public Integer getType() {
		return type;
	}

	public void setType(Integer type) {
		this.type = type;
	}

	public Integer getIsAnonymity() {
		return isAnonymity;
	}

	public void setIsAnonymity(Integer isAnonymity) {
		this.isAnonymity = isAnonymity;
	}

	public Float getScore() {
		return score;
	}

	public void setScore(Float score) {
		this.score = score;
	}

}
