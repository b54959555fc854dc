/*
 * Posts a form to a server path and passes the answer's resultCode, or null on failure, to the
 * callback.
 */
package com.qx.asynctask;

import com.qx.m_interface.SendMsgCallback;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 发送请求（如查询甜果数），交出 resultCode
 */
public class SendMsgTask extends ResultCodeTask<SendMsgCallback> {

	public SendMsgTask(String path, List<NameValuePair> values) {
		super(path, values);
	}

	@Override
	protected void deliver(SendMsgCallback callback, String resultCode) {
		callback.onSendMsgDone(resultCode);
	}
}
