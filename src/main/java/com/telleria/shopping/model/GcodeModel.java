package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 卡券领取张数
 */
public class GcodeModel {
	
	/**
	 * Coupon claim result parsed by Gson; fields stay null when their keys are absent.
	 */
	@Expose
	@SerializedName(value="gTicketId")
	private Integer gTicketId;
	
	@Expose
	@SerializedName(value="gTicketCode")
	private String gTicketCode;
	
	/**
	 * Boxed Integer; check for null before doing arithmetic with it.
	 */
	@Expose
	@SerializedName(value="count")
	private Integer count;
	
	/**
	 * Stored as given; no format is checked here.
	 */
	@Expose
	@SerializedName(value="url")
	private String url;

	/**  
	 * 获取gTicketId  
	 * @return gTicketId gTicketId  
	 */
	public Integer getgTicketId() {
		return gTicketId;
	}

	/**  
	 * 设置gTicketId    
	 * @param gTicketId gTicketId  
	 */
	public void setgTicketId(Integer gTicketId) {
		this.gTicketId = gTicketId;
	}

	/**  
	 * 获取gTicketCode  
	 * @return gTicketCode gTicketCode  
	 */
	public String getgTicketCode() {
		return gTicketCode;
	}

	/**  
	 * 设置gTicketCode    
	 * @param gTicketCode gTicketCode  
	 */
	public void setgTicketCode(String gTicketCode) {
		this.gTicketCode = gTicketCode;
	}

	/**  
	 * 获取count  
	 * @return count count  
	 */
	public Integer getCount() {
		return count;
	}

	/**  
	 * 设置count    
	 * @param count count  
	 */
	public void setCount(Integer count) {
		this.count = count;
	}

	/**  
	 * 获取url  
	 * @return url url  
	 */
	public String getUrl() {
		return url;
	}

	/**  
	 * 设置url    
	 * @param url url  
	 */
	public void setUrl(String url) {
		this.url = url;
	}

}
