package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 首页活动
 */
public class HomeActivityModel {
	
	private static final long serialVersionUID = 1L;

	/**
	 * Home activity block parsed by Gson; each field is filled from the key in its annotation.
	 */
	@Expose
	@SerializedName(value="tempNo")
	private String tempNo;
	
	/**
	 * Null when absent; unboxing a missing count throws NullPointerException.
	 */
	@Expose
	@SerializedName(value="eleCount")
	private Integer eleCount;
	
	/**
	 * Null, not empty, when the key is missing; check before iterating.
	 */
	@Expose
	@SerializedName(value="tdList")
	private List<HomeActivityDetailModel> tdList;
	
	
	/**
	 * 获取serialversionuid
	 * @return long
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}



	/**  
	 * 获取eleCount  
	 * @return eleCount eleCount  
	 */
	public Integer getEleCount() {
		return eleCount;
	}



	/**  
	 * 设置eleCount    
	 * @param eleCount eleCount  
	 */
	public void setEleCount(Integer eleCount) {
		this.eleCount = eleCount;
	}



	/**  
	 * 获取tempNo  
	 * @return tempNo tempNo  
	 */
	public String getTempNo() {
		return tempNo;
	}



	/**  
	 * 设置tempNo    
	 * @param tempNo tempNo  
	 */
	public void setTempNo(String tempNo) {
		this.tempNo = tempNo;
	}



	/**  
	 * 获取tdList  
	 * @return tdList tdList  
	 */
	public List<HomeActivityDetailModel> getTdList() {
		return tdList;
	}



	/**  
	 * 设置tdList    
	 * @param tdList tdList  
	 */
	public void setTdList(List<HomeActivityDetailModel> tdList) {
		this.tdList = tdList;
	}

}
