/*
 * Carries the detail view of one shop as parsed by Gson: logo, name, follower count, opening
 * hours, three scores, address, descriptions, favourite flag and phone. The three score getters
 * and getIsfavorite return 0 when the key was absent, so callers can unbox them without a null
 * check. The other boxed fields and the Strings are returned as stored and may be null.
 */
package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 
 * @ClassName: ShopDetailModel
 * @Description: 新版超市详情
 */
public class ShopDetailModel implements Serializable {

	@Expose
	@SerializedName("logo")
	private String     logo; // 商铺头像

	@Expose
	@SerializedName("shopName")
	private String     name; // 商铺名称

	/**
	 * Kept as the String received, so any numeric use must parse it first.
	 */
	@Expose
	@SerializedName("fansCount")
	private String     fansCount; // 关注数量

	@Expose
	@SerializedName("openTime")
	private String     openTime; // 营业时间

	/**
	 * A primitive int, so a reply without "isOpen" leaves it at 0, which is the same value as a
	 * closed shop.
	 */
	@Expose
	@SerializedName("isOpen")
	private int        isOpen; // 是否营业 1 是 0否

	@Expose
	@SerializedName("qualityScore")
	private Float      qualityScore; // 质量得分（根据商品评价得出）

	@Expose
	@SerializedName("serviceScore")
	private Float      serviceScore; // 服务得分（根据配送评价得出）

	@Expose
	@SerializedName("expressScore")
	private Float      expressScore; // 配送速度

	@Expose
	@SerializedName("address")
	private String     address; // 商圈地址

	@Expose
	@SerializedName("areaId")
	private Integer    areaId; // 商铺地址code

	@Expose
	@SerializedName("simpleDes")
	private String     simpleDes; // 简单说明

	@Expose
	@SerializedName("detailDes")
	private String     detailDes; // 详细说明

	@Expose
	@SerializedName("isfavorite")
	private Integer    isfavorite; // 是否收藏过 1是0否

	@Expose
	@SerializedName("tel")
	private String     tel; // tel

	public String getOpenTime() {
		return openTime;
	}

	public void setOpenTime(String openTime) {
		this.openTime = openTime;
	}

	public int getIsOpen() {
		return isOpen;
	}

	public void setIsOpen(int isOpen) {
		this.isOpen = isOpen;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getFansCount() {
		return fansCount;
	}

	public void setFansCount(String fansCount) {
		this.fansCount = fansCount;
	}

	public Float getQualityScore() {
		// The ternary unboxes to float, so a missing score reads as 0.0 and a present one keeps
		// its value; for example, 4.5 stays 4.5.
		return qualityScore == null ? 0 : qualityScore;
	}

	public void setQualityScore(Float qualityScore) {
		this.qualityScore = qualityScore;
	}

	public Float getServiceScore() {
		return serviceScore == null ? 0 : serviceScore;
	}

	public void setServiceScore(Float serviceScore) {
		this.serviceScore = serviceScore;
	}

	public Float getExpressScore() {
		return expressScore == null ? 0 : expressScore;
	}

	public void setExpressScore(Float expressScore) {
		this.expressScore = expressScore;
	}

	/**
	 * Unlike the score getters, this returns null when the key was missing.
	 */
	public Integer getAreaId() {
		return areaId;
	}

	public void setAreaId(Integer areaId) {
		this.areaId = areaId;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getSimpleDes() {
		return simpleDes;
	}

	public void setSimpleDes(String simpleDes) {
		this.simpleDes = simpleDes;
	}

	public String getDetailDes() {
		return detailDes;
	}

	public void setDetailDes(String detailDes) {
		this.detailDes = detailDes;
	}

	public Integer getIsfavorite() {
		// Null reads as 0, so a missing key looks the same as "not favourited".
		return isfavorite == null ? 0 : isfavorite;
	}

	public void setIsfavorite(Integer isfavorite) {
		this.isfavorite = isfavorite;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}
	
	
}
