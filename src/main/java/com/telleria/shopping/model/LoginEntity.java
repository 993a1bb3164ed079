/*
 * Login response envelope that reuses every Entity field unchanged.
 */
package com.telleria.shopping.model;

public class LoginEntity extends Entity{

	private static final long serialVersionUID = 1L;
	
}
