package com.qx.m_interface;

/**
 * 服务器响应回调，resultCode 为 null 表示请求失败
 */
public interface ServerRespondInterface {
	public void onRequstRespond(String resultCode);
}
