/*
 * A lottery record read from JSON. lotteryId is an Integer, so it stays null when absent.
 * createTime is kept as the server's text and never parsed into a date here. state is an int flag
 * whose values callers interpret.
 */
package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 抽奖记录
 */
public class LuckyRecordModel {

	@Expose
	@SerializedName("lotteryId")
	private Integer lotteryId;
	@Expose
	@SerializedName("goodsName")
	private String goodsName;
	@Expose
	@SerializedName("img")
	private String img;
	@Expose
	@SerializedName("no")
	private String no;
	@Expose
	@SerializedName("createTime")
	private String createTime;
	@Expose
	@SerializedName("state")
	private int state;

	public Integer getLotteryId() {
		return lotteryId;
	}

	public void setLotteryId(Integer lotteryId) {
		this.lotteryId = lotteryId;
	}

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

	public String getNo() {
		return no;
	}

	public void setNo(String no) {
		this.no = no;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
