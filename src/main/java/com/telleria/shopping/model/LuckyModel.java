package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 抽奖
 */
public class LuckyModel {
	
	/**
	 * Lottery data parsed by Gson; all fields are boxed and stay null when their keys are absent.
	 */
	@Expose
	@SerializedName(value="lotteryId")
	private Integer lotteryId;
	
	@Expose
	@SerializedName(value="title")
	private String title;
	
	@Expose
	@SerializedName(value="no")
	private String no;
	
	@Expose
	@SerializedName(value="rule")
	private String rule;
	
	/**
	 * Kept as text; no date parsing happens here.
	 */
	@Expose
	@SerializedName(value="subTime")
	private String subTime;
	
	@Expose
	@SerializedName(value="supportHost")
	private String supportHost;
	
	@Expose
	@SerializedName(value="goodsName")
	private String goodsName;
	
	/**
	 * Prices are boxed Floats; unboxing a missing value throws NullPointerException, so check for
	 * null first.
	 */
	@Expose
	@SerializedName(value="oldPrice")
	private Float oldPrice;
	
	@Expose
	@SerializedName(value="nowPrice")
	private Float nowPrice;
	
	@Expose
	@SerializedName(value="shareInfo")
	private String shareInfo;
	
	/**
	 * Integer state code; null when the server omits it, so compare with a null check.
	 */
	@Expose
	@SerializedName(value="btnState")
	private Integer btnState;
	
	/**
	 * Stored as received; nothing here checks the format.
	 */
	@Expose
	@SerializedName(value="goodsImg")
	private String goodsImg;

	/**  
	 * 获取lotteryId  
	 * @return lotteryId lotteryId  
	 */
	public Integer getLotteryId() {
		return lotteryId;
	}

	/**  
	 * 设置lotteryId    
	 * @param lotteryId lotteryId  
	 */
	public void setLotteryId(Integer lotteryId) {
		this.lotteryId = lotteryId;
	}

	/**  
	 * 获取title  
	 * @return title title  
	 */
	public String getTitle() {
		return title;
	}

	/**  
	 * 设置title    
	 * @param title title  
	 */
	public void setTitle(String title) {
		this.title = title;
	}

	/**  
	 * 获取no  
	 * @return no no  
	 */
	public String getNo() {
		return no;
	}

	/**  
	 * 设置no    
	 * @param no no  
	 */
	public void setNo(String no) {
		this.no = no;
	}

	/**  
	 * 获取rule  
	 * @return rule rule  
	 */
	public String getRule() {
		return rule;
	}

	/**  
	 * 设置rule    
	 * @param rule rule  
	 */
	public void setRule(String rule) {
		this.rule = rule;
	}

	/**  
	 * 获取subTime  
	 * @return subTime subTime  
	 */
	public String getSubTime() {
		return subTime;
	}

	/**  
	 * 设置subTime    
	 * @param subTime subTime  
	 */
	public void setSubTime(String subTime) {
		this.subTime = subTime;
	}

	/**  
	 * 获取supportHost  
	 * @return supportHost supportHost  
	 */
	public String getSupportHost() {
		return supportHost;
	}

	/**  
	 * 设置supportHost    
	 * @param supportHost supportHost  
	 */
	public void setSupportHost(String supportHost) {
		this.supportHost = supportHost;
	}

	/**  
	 * 获取goodsName  
	 * @return goodsName goodsName  
	 */
	public String getGoodsName() {
		return goodsName;
	}

	/**  
	 * 设置goodsName    
	 * @param goodsName goodsName  
	 */
	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	/**  
	 * 获取oldPrice  
	 * @return oldPrice oldPrice  
	 */
	public Float getOldPrice() {
		return oldPrice;
	}

	/**  
	 * 设置oldPrice    
	 * @param oldPrice oldPrice  
	 */
	public void setOldPrice(Float oldPrice) {
		this.oldPrice = oldPrice;
	}

	/**  
	 * 获取nowPrice  
	 * @return nowPrice nowPrice  
	 */
	public Float getNowPrice() {
		return nowPrice;
	}

	/**  
	 * 设置nowPrice    
	 * @param nowPrice nowPrice  
	 */
	public void setNowPrice(Float nowPrice) {
		this.nowPrice = nowPrice;
	}

	/**  
	 * 获取shareInfo  
	 * @return shareInfo shareInfo  
	 */
	public String getShareInfo() {
		return shareInfo;
	}

	/**  
	 * 设置shareInfo    
	 * @param shareInfo shareInfo  
	 */
	public void setShareInfo(String shareInfo) {
		this.shareInfo = shareInfo;
	}

	/**  
	 * 获取btnState  
	 * @return btnState btnState  
	 */
	public Integer getBtnState() {
		return btnState;
	}

	/**  
	 * 设置btnState    
	 * @param btnState btnState  
	 */
	public void setBtnState(Integer btnState) {
		this.btnState = btnState;
	}

	/**  
	 * 获取goodsImg  
	 * @return goodsImg goodsImg  
	 */
	public String getGoodsImg() {
		return goodsImg;
	}

	/**  
	 * 设置goodsImg    
	 * @param goodsImg goodsImg  
	 */
	public void setGoodsImg(String goodsImg) {
		this.goodsImg = goodsImg;
	}
	
}
