/*
 * Describes one shop, both as a Gson-parsed reply object and as a row of the tb_supermarket table
 * via xUtils DbUtils, adding to the fields of ShopBaseModel. Location, score, logo, area, address
 * and userId carry @Column and survive a reload from the table. The delivery, opening-hours,
 * state, coupon and display fields are @Transient and live only in memory or JSON. For checkout,
 * expressList carries ExpressModel entries beside the single-value fields expressId, expressName
 * and expressPrice. The getters for isOpen, isHaveExpriessPrice and score replace null with a
 * default.
 */
package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.util.List;

/**
 * 
 * @ClassName: ShopModel
 * @Description: 新版超市
 */
@Table(name="tb_supermarket")
public class ShopModel extends ShopBaseModel {

	private static final long  serialVersionUID = 100L;
	@Expose
	@SerializedName("logo")
	@Column(column="logo")
	private String             logo; // 商铺头像

	@Expose
	@SerializedName("score")
	@Column(column="score")
	private Float              score; // 商家评分

	@Expose
	@SerializedName("x")
	@Column(column="x")
	private Float              x; // 商家地址位置X
	@Expose
	@SerializedName("y")
	@Column(column="y")
	private Float              y; // 商家地址位置Y
	
	@Expose
	@SerializedName("distanceMap")
	@Column(column="distanceMap")
	private Float              distanceMap; // 商家地址距地图位置的距离
	@Expose
	@SerializedName("distancePerson")
	@Column(column="distancePerson")
	private Float              distancePerson; // 距离用户当前位置距离
	@Expose
	@SerializedName("area")
	@Column(column="area")
	private String             area; //商圈/区
	@Expose
	@SerializedName("address")
	@Column(column="address")
	private String             address; // 商家地址
	@Expose
	@SerializedName("expressPrice")
	@Transient
	private float              expressPrice;//快递费用
	@Expose
	@SerializedName("totalPrice")
	private Float              totalPrice;//订单总金额


	@Expose
	@SerializedName("description")
	@Transient
	private String             description; //说明
	@Expose
	@SerializedName("isOpen")
	private Integer            isOpen; //营业中 1 休息中 0
	@Expose
	@SerializedName("isHaveExpriessPrice")
	@Transient
	private Float              isHaveExpriessPrice; //是否免费配送
	@Expose
	@SerializedName("expressId")
	@Transient
	private Integer            expressId;//配送费用类型0自取1商家2运费
	/**
	 * Not stored. The checkout reply names the shop's default way; a choice sets it through setExpressName.
	 */
	@Expose
	@SerializedName("expressName")
	@Transient
	private String             expressName;//配送费用类型名称
	@Expose
	@SerializedName("takeTime")
	@Transient
	private String             takeTime;//提货时间 逗号隔开
	@Expose
	@SerializedName("openStartTime")
	@Transient
	private String             openStartTime;//开始时间
	/**
	 * Not exposed to Gson, so a reply never fills it. It is stored in column userId and set only
	 * through setUserId.
	 */
	@Column(column="userId")
	private String             userId;
	@Expose
	@SerializedName("openEndTime")
	@Transient
	private String             openEndTime;//结束时间
	/**
	 * Starts at 1 for each new instance and is not stored, so rows read back from the table also
	 * show 1.
	 */
	@Transient
	private Integer            state=1;//类型
	/**
	 * Not stored, so after a reload from the table this list is null until a new reply fills it.
	 */
	@Expose
	@SerializedName("expressList")
	@Transient
	private List<ExpressModel> expressList;//配送费用List
	@Expose
	@SerializedName("couponId")
	private Integer            couponId;//优惠券过来用的参数
	@Expose
	@SerializedName("allCount")
	private Integer allCount;//商品数量
	@Expose
	@SerializedName("isCoupon")
	private Integer isCoupon;//是否有优惠卷 1是0否
	/**
	 * Neither exposed nor stored, so this flag lives only on the object in memory and starts
	 * false.
	 */
	@Transient
	private boolean            isTempOpen;//（不存库）
	/**
	 * Like isTempOpen, held only in memory. couponId, by contrast, comes from JSON.
	 */
	@Transient
	private CouponModel        mCouponModel;//临时优惠券
	@Expose
	@SerializedName("baseType")
	@Transient
	private Integer baseType;//商家基础类别
	@Expose
	@SerializedName("bigLogo")
	@Transient
	private String bigLogo;//商家大logo
	@Expose
	@SerializedName("shopType")
	private Integer shopType;
	
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Integer getIsOpen() {
		// A missing value reads as 1, so a shop whose reply has no "isOpen" is treated as open.
		// The ternary yields an int, which is then boxed back to Integer.
		return isOpen == null ? 1:isOpen;
	}

	public void setIsOpen(Integer isOpen) {
		this.isOpen = isOpen;
	}

	public Float getIsHaveExpriessPrice() {
		// Null reads as 0.0. The ternary unboxes the Float to float before boxing the result
		// again.
		return isHaveExpriessPrice == null ? 0:isHaveExpriessPrice;
	}

	public void setIsHaveExpriessPrice(Float isHaveExpriessPrice) {
		this.isHaveExpriessPrice = isHaveExpriessPrice;
	}

	public CouponModel getCouponModel() {
		return mCouponModel;
	}

	public void setCouponModel(CouponModel couponModel) {
		this.mCouponModel = couponModel;
	}

	public String getExpressName() {
		return expressName;
	}

	public void setExpressName(String expressName) {
		this.expressName = expressName;
	}


	public String getOpenStartTime() {
		return openStartTime;
	}

	public void setOpenStartTime(String openStartTime) {
		this.openStartTime = openStartTime;
	}

	public String getOpenEndTime() {
		return openEndTime;
	}

	public void setOpenEndTime(String openEndTime) {
		this.openEndTime = openEndTime;
	}

	public List<ExpressModel> getExpressList() {
		return expressList;
	}

	public void setExpressList(List<ExpressModel> expressList) {
		this.expressList = expressList;
	}

	public Float getScore() {
		// Null reads as 0.0, so an unrated shop shows a score of 0.
		return score == null ? 0:score;
	}

	public void setScore(Float score) {
		this.score = score;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	/**
	 * x and y are returned as stored and may be null, unlike score.
	 */
	public Float getX() {
		return x;
	}

	public void setX(Float x) {
		this.x = x;
	}

	public Float getY() {
		return y;
	}

	public void setY(Float y) {
		this.y = y;
	}

	public Float getDistanceMap() {
		return distanceMap;
	}

	public void setDistanceMap(Float distanceMap) {
		this.distanceMap = distanceMap;
	}

	public Float getDistancePerson() {
		return distancePerson;
	}

	public void setDistancePerson(Float distancePerson) {
		this.distancePerson = distancePerson;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public Integer getState() {
		return state;
	}

	public void setState(Integer state) {
		this.state = state;
	}

	public Integer getExpressId() {
		return expressId;
	}

	public void setExpressId(Integer expressId) {
		this.expressId = expressId;
	}

	public float getExpressPrice() {
		return expressPrice;
	}

	public void setExpressPrice(float expressPrice) {
		this.expressPrice = expressPrice;
	}

	public String getTakeTime() {
		return takeTime;
	}

	public void setTakeTime(String takeTime) {
		this.takeTime = takeTime;
	}

	
	public Integer getCouponId() {
		return couponId;
	}

	public void setCouponId(Integer couponId) {
		this.couponId = couponId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public Float getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(Float totalPrice) {
		this.totalPrice = totalPrice;
	}

	public Integer getAllCount() {
		return allCount;
	}

	public void setAllCount(Integer allCount) {
		this.allCount = allCount;
	}

	public Integer getIsCoupon() {
		return isCoupon;
	}

	public void setIsCoupon(Integer isCoupon) {
		this.isCoupon = isCoupon;
	}

	/**
	 * Static accessor returning the constant 100L declared above.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

	public boolean isTempOpen() {
		return isTempOpen;
	}

	public void setTempOpen(boolean isTempOpen) {
		this.isTempOpen = isTempOpen;
	}

	public Integer getBaseType() {
		return baseType;
	}

	public void setBaseType(Integer baseType) {
		this.baseType = baseType;
	}

	public String getBigLogo() {
		return bigLogo;
	}

	public void setBigLogo(String bigLogo) {
		this.bigLogo = bigLogo;
	}

	public Integer getShopType() {
		return shopType;
	}

	public void setShopType(Integer shopType) {
		this.shopType = shopType;
	}

	@Override
	public String toString() {
		// Leaves out userId, isOpen, isHaveExpriessPrice, expressName, mCouponModel, baseType,
		// bigLogo and shopType.
		return "ShopModel [score=" + score + ", logo=" + logo + ", x=" + x
				+ ", y=" + y + ", distanceMap=" + distanceMap
				+ ", distancePerson=" + distancePerson + ", area=" + area
				+ ", address=" + address + ", state=" + state + ", expressId="
				+ expressId + ", expressPrice=" + expressPrice + ", takeTime="
				+ takeTime + ", couponId=" + couponId + ", description="
				+ description + ", totalPrice=" + totalPrice + ", allCount="
				+ allCount + ", isCoupon=" + isCoupon + ", isTempOpen="
				+ isTempOpen + ", expressList=" + expressList
				+ ", openStartTime=" + openStartTime + ", openEndTime="
				+ openEndTime + "]";
	}
}
