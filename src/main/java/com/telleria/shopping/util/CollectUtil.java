/*
 * Declares a class with public no-argument methods collect and upload, both returning nothing.
 */
package com.telleria.shopping.util;

public class CollectUtil {

	public void collect(){
		
	}
	
	public void upload(){
		
	}
	
}
