// Plain stand-in for the Weibo share SDK (a sharing service): a share request.
package com.sina.weibo.sdk.api.share;

public abstract class BaseRequest {

	public String transaction;
}
