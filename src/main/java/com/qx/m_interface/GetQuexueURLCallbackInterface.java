/*
 * Receives the recommend and download addresses; empty map on failure.
 */
package com.qx.m_interface;

import java.util.HashMap;

/**
 * 获取推荐页和下载地址回调，请求失败时 map 为空
 */
public interface GetQuexueURLCallbackInterface {
	public void getQuexueURLCallback(HashMap<String, String> tagMap);
}
