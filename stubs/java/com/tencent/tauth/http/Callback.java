package com.tencent.tauth.http;

/**
 * Stand-in for the QQ sign-in SDK's callback (see com.tencent.tauth.TencentOpenAPI).
 */
public interface Callback {
	public void onSuccess(Object obj);

	public void onFail(int ret, String msg);
}
