/*
 * Product detail data read by Gson from JSON, including a list of DetailImgModel banner images.
 * Both prices are primitive floats, so a missing price key reads as 0, while the boxed saleCount
 * reads as null when absent.
 */
package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 商品详情
 */
public class FoodsDetailModel {
	
	@Expose
	@SerializedName(value="goodsName")
	private String goodsName;
	
	/**
	 * Gson builds the object through the implicit no-arg constructor, so this 0 is what remains
	 * when newPrice is missing from the JSON.
	 */
	@Expose
	@SerializedName(value="newPrice")
	private float newPrice = 0;
	
	@Expose
	@SerializedName(value="oldPrice")
	private float oldPrice = 0;
	
	@Expose
	@SerializedName(value="saleCount")
	private Integer saleCount;
	
	/**
	 * The serialized name must match the JSON key exactly; changing either spelling stops the
	 * value from binding.
	 */
	@Expose
	@SerializedName(value="goodsDetial")
	private String goodsDetial;
	
	/**
	 * Null when the JSON lacks bannerImg; the getter returns this same list, so callers share it
	 * with the model.
	 */
	@Expose
	@SerializedName(value="bannerImg")
	private List<DetailImgModel> bannerImg;

	public String getGoodsName() {
		return goodsName;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public float getNewPrice() {
		return newPrice;
	}

	public void setNewPrice(float newPrice) {
		this.newPrice = newPrice;
	}

	public float getOldPrice() {
		return oldPrice;
	}

	public void setOldPrice(float oldPrice) {
		this.oldPrice = oldPrice;
	}

	public Integer getSaleCount() {
		return saleCount;
	}

	public void setSaleCount(Integer saleCount) {
		this.saleCount = saleCount;
	}

	public String getGoodsDetial() {
		return goodsDetial;
	}

	public void setGoodsDetial(String goodsDetial) {
		this.goodsDetial = goodsDetial;
	}

	/**  
	 * 获取bannerImg  
	 * @return bannerImg bannerImg  
	 */
	public List<DetailImgModel> getBannerImg() {
		return bannerImg;
	}

	/**  
	 * 设置bannerImg    
	 * @param bannerImg bannerImg  
	 */
	public void setBannerImg(List<DetailImgModel> bannerImg) {
		this.bannerImg = bannerImg;
	}

}
