// Plain stand-in for the Weibo share SDK (a sharing service): the share error (unchecked).
package com.sina.weibo.sdk.exception;

public class WeiboShareException extends RuntimeException {

	public WeiboShareException(String message) {
		super(message);
	}
}
