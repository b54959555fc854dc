/*
 * Posts the card sign-in form and passes the resultCode to the callback.
 */
package com.qx.asynctask;

import com.qx.faq.activity.FunctionActivity;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 打卡，交出 resultCode：1 打卡成功，其他为今天已打卡
 */
public class SignCardTask extends ResultCodeTask<FunctionActivity.SignCardCallback> {

	public SignCardTask(String path, List<NameValuePair> values) {
		super(path, values);
	}

	@Override
	protected void deliver(FunctionActivity.SignCardCallback callback, String resultCode) {
		// Null here means the request failed, so it must be checked before comparing with "1".
		callback.onSignDone(resultCode);
	}
}
