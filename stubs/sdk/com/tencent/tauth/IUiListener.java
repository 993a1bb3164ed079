// Plain stand-in for the QQ (Tencent open) SDK (a sharing service): the share listener.
package com.tencent.tauth;

public interface IUiListener {

	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
