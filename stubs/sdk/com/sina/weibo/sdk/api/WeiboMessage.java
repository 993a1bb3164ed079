// Plain stand-in for the Weibo share SDK (a sharing service): a one-object share message.
package com.sina.weibo.sdk.api;

public class WeiboMessage {

	public BaseMediaObject mediaObject;
}
