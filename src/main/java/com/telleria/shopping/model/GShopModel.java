package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 我的关注
 * @ClassName: GShopModel  
 */
public class GShopModel implements Serializable{
	
	/**
	 * Fixed so serialized instances remain readable after compatible field changes. Each field is
	 * filled from the JSON key named in its annotation.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Boxed, so it stays null when the server omits it.
	 */
	@Expose
	@SerializedName(value="gShopId")
	private Integer gShopId;
	
	@Expose
	@SerializedName(value="gShopName")
	private String gShopName;
	
	@Expose
	@SerializedName(value="logo")
	private String logo;
	
	@Expose
	@SerializedName(value="topImg")
	private String topImg;
	
	@Expose
	@SerializedName(value="tel")
	private String tel;
	
	@Expose
	@SerializedName(value="bottomImg")
	private String bottomImg;
	
	@Expose
	@SerializedName(value="couponContent")
	private String couponContent;
	
	@Expose
	@SerializedName(value="address")
	private String address;
	
	@Expose
	@SerializedName(value="description")
	private String description;
	
	@Expose
	@SerializedName(value="sign")
	private String sign;
	
	/**
	 * Unlike x and y, its getter gives no default, so this may return null.
	 */
	@Expose
	@SerializedName(value="personDistance")
	private Float personDistance;
	
	/**
	 * Raw value may be null; the getter below falls back to 0.
	 */
	@Expose
	@SerializedName(value="x")
	private Float x;
	
	@Expose
	@SerializedName(value="y")
	private Float y;

	/**
	 * 获取serialversionuid
	 * @return long
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	/**  
	 * 获取gShopId  
	 * @return gShopId gShopId  
	 */
	public Integer getgShopId() {
		return gShopId;
	}

	/**  
	 * 设置gShopId    
	 * @param gShopId gShopId  
	 */
	public void setgShopId(Integer gShopId) {
		this.gShopId = gShopId;
	}

	/**  
	 * 获取gShopName  
	 * @return gShopName gShopName  
	 */
	public String getgShopName() {
		return gShopName;
	}

	/**  
	 * 设置gShopName    
	 * @param gShopName gShopName  
	 */
	public void setgShopName(String gShopName) {
		this.gShopName = gShopName;
	}

	/**  
	 * 获取logo  
	 * @return logo logo  
	 */
	public String getLogo() {
		return logo;
	}

	/**  
	 * 设置logo    
	 * @param logo logo  
	 */
	public void setLogo(String logo) {
		this.logo = logo;
	}

	/**  
	 * 获取topImg  
	 * @return topImg topImg  
	 */
	public String getTopImg() {
		return topImg;
	}

	/**  
	 * 设置topImg    
	 * @param topImg topImg  
	 */
	public void setTopImg(String topImg) {
		this.topImg = topImg;
	}

	/**  
	 * 获取tel  
	 * @return tel tel  
	 */
	public String getTel() {
		return tel;
	}

	/**  
	 * 设置tel    
	 * @param tel tel  
	 */
	public void setTel(String tel) {
		this.tel = tel;
	}

	/**  
	 * 获取bottomImg  
	 * @return bottomImg bottomImg  
	 */
	public String getBottomImg() {
		return bottomImg;
	}

	/**  
	 * 设置bottomImg    
	 * @param bottomImg bottomImg  
	 */
	public void setBottomImg(String bottomImg) {
		this.bottomImg = bottomImg;
	}

	/**  
	 * 获取couponContent  
	 * @return couponContent couponContent  
	 */
	public String getCouponContent() {
		return couponContent;
	}

	/**  
	 * 设置couponContent    
	 * @param couponContent couponContent  
	 */
	public void setCouponContent(String couponContent) {
		this.couponContent = couponContent;
	}

	/**  
	 * 获取address  
	 * @return address address  
	 */
	public String getAddress() {
		return address;
	}

	/**  
	 * 设置address    
	 * @param address address  
	 */
	public void setAddress(String address) {
		this.address = address;
	}

	/**  
	 * 获取description  
	 * @return description description  
	 */
	public String getDescription() {
		return description;
	}

	/**  
	 * 设置description    
	 * @param description description  
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**  
	 * 获取sign  
	 * @return sign sign  
	 */
	public String getSign() {
		return sign;
	}

	/**  
	 * 设置sign    
	 * @param sign sign  
	 */
	public void setSign(String sign) {
		this.sign = sign;
	}

	/**  
	 * 获取personDistance  
	 * @return personDistance personDistance  
	 */
	public Float getPersonDistance() {
		return personDistance;
	}

	/**  
	 * 设置personDistance    
	 * @param personDistance personDistance  
	 */
	public void setPersonDistance(Float personDistance) {
		this.personDistance = personDistance;
	}

	/**  
	 * 获取x  
	 * @return x x  
	 */
	public Float getX() {
		// Missing x becomes 0.0f, so callers never unbox null here, but a missing coordinate
		// cannot be told apart from a real 0.
		return x==null?0.0f:x;
	}

	/**  
	 * 设置x    
	 * @param x x  
	 */
	public void setX(Float x) {
		this.x = x;
	}

	/**  
	 * 获取y  
	 * @return y y  
	 */
	public Float getY() {
		// Same fallback as getX: a null y reads as 0.0f.
		return y==null?0.0f:y;
	}

	/**  
	 * 设置y    
	 * @param y y  
	 */
	public void setY(Float y) {
		this.y = y;
	}

}
