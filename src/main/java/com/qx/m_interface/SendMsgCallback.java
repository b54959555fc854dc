package com.qx.m_interface;

/**
 * 发送请求回调，status 为 null 表示请求失败
 */
public interface SendMsgCallback {
	public void onSendMsgDone(String status);
}
