/*
 * Carries one user's balance, red-packet amount and score as floats under the JSON keys userId,
 * balance, redPrice and score. Because it is Serializable, it can be passed whole through Java
 * serialization.
 */
package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用户余额、红包、积分
 */
public class PhoneUserConsumeModel implements Serializable {

	/**
	 * Kept at 1L; changing it makes earlier serialized copies unreadable.
	 */
	private static final long serialVersionUID = 1L;

	@Expose
	@SerializedName("userId")
	private int userId;
	@Expose
	@SerializedName("balance")
	private float balance;
	@Expose
	@SerializedName("redPrice")
	private float redPrice;
	@Expose
	@SerializedName("score")
	private float score;

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public float getBalance() {
		return balance;
	}

	public void setBalance(float balance) {
		this.balance = balance;
	}

	public float getRedPrice() {
		return redPrice;
	}

	public void setRedPrice(float redPrice) {
		this.redPrice = redPrice;
	}

	public float getScore() {
		return score;
	}

	public void setScore(float score) {
		this.score = score;
	}
}
