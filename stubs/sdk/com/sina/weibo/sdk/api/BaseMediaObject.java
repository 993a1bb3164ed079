// Plain stand-in for the Weibo share SDK (a sharing service): a media object of a share message.
package com.sina.weibo.sdk.api;

public abstract class BaseMediaObject {
}
