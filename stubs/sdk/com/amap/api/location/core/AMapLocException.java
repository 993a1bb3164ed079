// Plain stand-in for the AMap location SDK (a device): the error of a fix, code 0 when it succeeded.
package com.amap.api.location.core;

public class AMapLocException extends Exception {

	int errorCode;

	public int getErrorCode() {
		return errorCode;
	}
}
