/*
 * The last known location, stored by the xUtils database layer in table tb_location. Each
 * annotated field maps to the column named in its @Column. date has only a setter, so it is
 * written on save but never read through this class.
 */
package com.telleria.shopping.model;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

import java.util.Date;

/**
 * 最后定位
 */
@Table(name="tb_location")
public class LocationModel {

	@Id
	private int id;
	@Column(column="latitude")
	private float latitude;
	@Column(column="longitude")
	private float longitude;
	@Column(column="date")
	private Date date;
	@Column(column="city")
	private String city;
	@Column(column="cityCode")
	private String cityCode;

	public float getLatitude() {
		return latitude;
	}

	public void setLatitude(float latitude) {
		this.latitude = latitude;
	}

	public float getLongitude() {
		return longitude;
	}

	public void setLongitude(float longitude) {
		this.longitude = longitude;
	}

	public void setDate(Date date) {
		this.date = date;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}
}
