/*
 * Posts a form to a server path and passes the answer's resultCode, or null on failure, to the
 * callback.
 */
package com.qx.asynctask;

import com.qx.m_interface.ServerRespondInterface;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * 发送请求，交出 resultCode
 */
public class SendRequestTask extends ResultCodeTask<ServerRespondInterface> {

	public SendRequestTask(String path, List<NameValuePair> values) {
		super(path, values);
	}

	@Override
	protected void deliver(ServerRespondInterface callback, String resultCode) {
		callback.onRequstRespond(resultCode);
	}
}
