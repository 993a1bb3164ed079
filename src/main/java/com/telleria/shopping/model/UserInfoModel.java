/*
 * A user's profile and wallet view: name, image, level, experience, balance, red packet, score and
 * credit price, each read from the JSON key of the same name. LoginProtocol.userInfo decodes the
 * getUserBaseInfo reply into this class before handing it to the listeners.
 */
package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用户信息
 */
public class UserInfoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	@Expose
	@SerializedName("userName")
	private String userName;
	@Expose
	@SerializedName("img")
	private String img;
	/**
	 * level and exp are boxed Integers, so a missing key gives null rather than 0, and they need a
	 * null check before unboxing.
	 */
	@Expose
	@SerializedName("level")
	private Integer level;
	@Expose
	@SerializedName("exp")
	private Integer exp;
	@Expose
	@SerializedName("balance")
	private float balance;
	@Expose
	@SerializedName("redPacket")
	private float redPacket;
	/**
	 * score and creditPrice arrive as strings while balance and redPacket are floats, so
	 * arithmetic on the string pair needs a conversion first.
	 */
	@Expose
	@SerializedName("score")
	private String score;
	@Expose
	@SerializedName("creditPrice")
	private String creditPrice;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public Integer getLevel() {
		return level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public Integer getExp() {
		return exp;
	}

	public void setExp(Integer exp) {
		this.exp = exp;
	}

	public float getBalance() {
		return balance;
	}

	public void setBalance(float balance) {
		this.balance = balance;
	}

	public float getRedPacket() {
		return redPacket;
	}

	public void setRedPacket(float redPacket) {
		this.redPacket = redPacket;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getCreditPrice() {
		return creditPrice;
	}

	public void setCreditPrice(String creditPrice) {
		this.creditPrice = creditPrice;
	}
}
