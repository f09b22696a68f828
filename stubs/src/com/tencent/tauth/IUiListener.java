// Stand-in for the QQ connect SDK (com.tencent.tauth.IUiListener): how QQ answers a share or a sign-in.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
