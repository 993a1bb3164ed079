// Plain stand-in for the Weibo share SDK (a sharing service): a text-and-image share message.
package com.sina.weibo.sdk.api;

public class WeiboMultiMessage {

	public TextObject textObject;
	public ImageObject imageObject;
}
