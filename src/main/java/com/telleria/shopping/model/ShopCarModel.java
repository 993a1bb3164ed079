/*
 * Describes one goods line in the cart. Gson parses it from JSON, and xUtils DbUtils annotations
 * persist it in the tb_shop_car table. Persisted fields carry @Column with a fixed column name.
 * The @Transient fields (change state, replacement list, state flag and oldCount) exist only in
 * memory and JSON. Several JSON keys and column names differ from the field names, so a rename
 * must keep the annotation strings in step with the server and with stored rows. The linked
 * ShopModel is stored as a foreign key.
 */
package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Foreign;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;

import java.io.Serializable;
import java.util.List;

/**
 *
 * @ClassName: ShopCarModel
 * @Description: 超市 商品
 */
@Table(name="tb_shop_car")
public class ShopCarModel implements Serializable {

	private static final long serialVersionUID = 100L;
	@Expose
    @SerializedName("id")
    @Id
    private int id;
	@Foreign(column="sId", foreign="id")
	private ShopModel mShopModel;
	@Expose
    @SerializedName("goodsId")
	@Column(column="goodsId")
    private int goodsId;// 商品ID
	@Expose
    @SerializedName("goodsName")
	@Column(column="goodsName")
    private String name;
	@Expose
    @SerializedName("unit")
	@Column(column="unit")
    private String unit;
	@Expose
    @SerializedName("norms")
	@Column(column="norms")
    private String norms;
	@Expose
    @SerializedName("oldPrice")
	@Column(column="oldPrice")
    private Float oldPrice;//原单价
	@Expose
    @SerializedName("img")
	@Column(column="img")
    private String img;
	@Expose
    @SerializedName("weight")
	@Column(column="weight")
    private float weight;//重量
	
	@Column(column="count")
    private int count;//数量
	/**
	 * Receives the JSON key "count" but is stored in column lib_count, so count and numberCount
	 * never share a column.
	 */
	@Expose
    @SerializedName("count")
	@Column(column="lib_count")
    private int numberCount;//库存
	
	
	/**
	 * Stored in column "sell", not "sellType", so queries on the table must use that name.
	 */
	@Expose
    @SerializedName("sellType")
	@Column(column="sell")
    private int sellType;//0口头称重1标签称重2零售2+5500元
	
	@Expose
    @SerializedName("state")
	@Transient
    private Integer mShopChangState;//新增     新增2时候 libCount 库存本地不能存操作相加
	
	@Expose
    @SerializedName("replayList")
	@Transient
    private List<ShopCarModel> shopCarModels;//替换商品清单（状态为快销品时）
	
	/**
	 * Starts at 1 for each new instance and is neither parsed nor stored, so it is 1 again after a
	 * reload.
	 */
	@Transient
    private int state=1;//1.购物车部分
	
	/**
	 * The column name is spelled "newPirce". Changing the string would map the field to a
	 * different column than existing rows use.
	 */
	@Column(column="newPirce")
    @Expose
    @SerializedName("newPrice")
    private Float newPrice;//替换产品价格newPrice
	
	@Expose
    @SerializedName("oldCount")
	@Transient
    private Integer oldCount;//用于判断商品购买上限（2）
	
	@Expose
    @SerializedName("changeType")
	@Column(column="changeType")
    private Integer changeType;
	
	

	public Integer getShopChangState() {
		return mShopChangState;
	}

	public void setShopChangState(Integer shopChangState) {
		this.mShopChangState = shopChangState;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public List<ShopCarModel> getShopCarModels() {
		return shopCarModels;
	}

	public void setShopCarModels(List<ShopCarModel> shopCarModels) {
		this.shopCarModels = shopCarModels;
	}

	public ShopModel getShopModel() {
		return mShopModel;
	}

	public void setShopModel(ShopModel shopModel) {
		this.mShopModel = shopModel;
	}

	public int getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(int goodsId) {
		this.goodsId = goodsId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getUnit() {
		return unit;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public String getNorms() {
		return norms;
	}

	public void setNorms(String norms) {
		this.norms = norms;
	}

	public Float getOldPrice() {
		return oldPrice;
	}

	public void setOldPrice(Float oldPrice) {
		this.oldPrice = oldPrice;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public float getWeight() {
		return weight;
	}

	public void setWeight(float weight) {
		this.weight = weight;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getNumberCount() {
		return numberCount;
	}

	public void setNumberCount(int numberCount) {
		this.numberCount = numberCount;
	}

	public Float getNewPrice() {
		return newPrice;
	}

	public void setNewPrice(Float newPrice) {
		this.newPrice = newPrice;
	}

	public int getSellType() {
		return sellType;
	}

	public void setSellType(int sellType) {
		this.sellType = sellType;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public Integer getChangeType() {
		return changeType;
	}

	public void setChangeType(Integer changeType) {
		this.changeType = changeType;
	}

	public Integer getOldCount() {
		return oldCount;
	}

	public void setOldCount(Integer oldCount) {
		this.oldCount = oldCount;
	}

	@Override
	public String toString() {
		// Omits mShopChangState, shopCarModels and oldCount.
		return "ShopCarModel [mShopModel=" + mShopModel + ", id="
				+ id + ", goodsId=" + goodsId + ", name=" + name
				+ ", unit=" + unit + ", norms=" + norms + ", oldPrice="
				+ oldPrice + ", img=" + img + ", weight=" + weight + ", count="
				+ count + ", numberCount=" + numberCount + ", newPrice="
				+ newPrice + ", sellType=" + sellType + ", state=" + state
				+ ", changeType=" + changeType + "]";
	}
}
