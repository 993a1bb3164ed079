/*
 * Per-status order counts read by Gson from JSON keys that share the field names, one int per
 * status bucket.
 */
package com.telleria.shopping.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 订单数量model
 * 
 */
public class OrderCountModel {

	/**
	 * All counts are int, so a key missing from the JSON reads as 0 and cannot be told apart from
	 * a real zero count.
	 */
	@Expose
	@SerializedName("orderWaitPayCount")
	private int orderWaitPayCount;

	@Expose
	@SerializedName("orderWaitSendCount")
	private int orderWaitSendCount;

	@Expose
	@SerializedName("orderWaitReceiveCount")
	private int orderWaitReceiveCount;

	@Expose
	@SerializedName("orderWaitEvaluateCount")
	private int orderWaitEvaluateCount;

	@Expose
	@SerializedName("orderChangeCount")
	private int orderChangeCount;

	public int getOrderWaitPayCount() {
		return orderWaitPayCount;
	}

	public void setOrderWaitPayCount(int orderWaitPayCount) {
		this.orderWaitPayCount = orderWaitPayCount;
	}

	public int getOrderWaitSendCount() {
		return orderWaitSendCount;
	}

	public void setOrderWaitSendCount(int orderWaitSendCount) {
		this.orderWaitSendCount = orderWaitSendCount;
	}

	public int getOrderWaitReceiveCount() {
		return orderWaitReceiveCount;
	}

	public void setOrderWaitReceiveCount(int orderWaitReceiveCount) {
		this.orderWaitReceiveCount = orderWaitReceiveCount;
	}

	public int getOrderWaitEvaluateCount() {
		return orderWaitEvaluateCount;
	}

	public void setOrderWaitEvaluateCount(int orderWaitEvaluateCount) {
		this.orderWaitEvaluateCount = orderWaitEvaluateCount;
	}

	public int getOrderChangeCount() {
		return orderChangeCount;
	}

	public void setOrderChangeCount(int orderChangeCount) {
		this.orderChangeCount = orderChangeCount;
	}

}
