/*
 * One statistics record, stored in the local table tb_statistics through the xUtils database
 * annotations rather than through JSON. Each field maps to a column of the same name, with id as
 * the primary key. A record carries marks, an event child id, device and user ids, a status, start
 * and end times, a message and a count. Because it is Serializable, a record can also travel whole
 * through Java serialization.
 */
package com.telleria.shopping.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.io.Serializable;

/**
 * 统计
 */
@Table(name="tb_statistics")
public class VNStatisticsModel implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private int id;
	@Column(column="parentMark")
	private int parentMark;
	@Column(column="childMark")
	private int childMark;
	@Column(column="eventChildId")
	private int eventChildId;
	@Column(column="deviceId")
	private String deviceId;
	@Column(column="status")
	private int status;
	@Column(column="userId")
	private String userId;
	/**
	 * startTime and endTime are plain strings, so their format is whatever the writer supplies.
	 */
	@Column(column="startTime")
	private String startTime;
	@Column(column="endTime")
	private String endTime;
	@Column(column="message")
	private String message;
	@Column(column="count")
	private int count;

	public int getParentMark() {
		return parentMark;
	}

	public void setParentMark(int parentMark) {
		this.parentMark = parentMark;
	}

	public int getChildMark() {
		return childMark;
	}

	public void setChildMark(int childMark) {
		this.childMark = childMark;
	}

	public int getEventChildId() {
		return eventChildId;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
