/*
 * A province, city or district entry, carrying only BaseModel's id and name.
 */
package com.telleria.shopping.model;

/**
 * 省市区
 */
public class AddressModel extends BaseModel {

	private static final long serialVersionUID = 1L;
}
