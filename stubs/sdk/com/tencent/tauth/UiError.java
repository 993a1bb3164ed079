// Plain stand-in for the QQ (Tencent open) SDK (a sharing service): a share error (never produced).
package com.tencent.tauth;

public class UiError {

	public int errorCode;
	public String errorMessage;
}
