// Plain stand-in for the WeChat SDK (a sharing and payment service): a request to the WeChat client.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {

	public String transaction;
}
