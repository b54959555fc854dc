package com.qx.m_interface;

/**
 * 请求回调，status 为 null 表示请求失败
 */
public interface FunchatRequestCallbackInterface {
	public void onRespond(String status);
}
