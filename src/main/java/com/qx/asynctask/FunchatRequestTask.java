/*
 * Posts the given form to a server path and hands the callback the answer's resultCode, or null
 * when the request or parsing fails.
 */
package com.qx.asynctask;

import com.qx.m_interface.FunchatRequestCallbackInterface;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 发送请求（如查询紧急提问次数），交出 resultCode
 */
public class FunchatRequestTask extends ResultCodeTask<FunchatRequestCallbackInterface> {

	public FunchatRequestTask(String path, List<NameValuePair> values) {
		super(path, values);
	}

	@Override
	protected void deliver(FunchatRequestCallbackInterface callback, String resultCode) {
		callback.onRespond(resultCode);
	}
}
