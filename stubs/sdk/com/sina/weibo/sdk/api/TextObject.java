// Plain stand-in for the Weibo share SDK (a sharing service): the text of a share message.
package com.sina.weibo.sdk.api;

public class TextObject extends BaseMediaObject {

	public String text;
}
