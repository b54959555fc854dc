/*
 * Posts an empty form to the fixed recommend path and hands the callback every answer field as a
 * map.
 */
package com.qx.asynctask;

import com.qx.m_interface.GetQuexueURLCallbackInterface;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 获取推荐页地址 recommend_url 和下载地址 download_url；请求失败时交出空 map
 */
public class GetQuxueURLTask extends RequestTask<GetQuexueURLCallbackInterface, HashMap<String, String>> {

	public GetQuxueURLTask() {
		super("/mcenter/recommend.qx", new ArrayList<NameValuePair>());
	}

	@Override
	protected HashMap<String, String> answer(Map<String, String> fields) {
		// Failure gives an empty map, not null, so callers only see missing keys; the fields are
		// copied into a HashMap because the callback takes that type.
		return fields == null ? new HashMap<String, String>() : new HashMap<String, String>(fields);
	}

	@Override
	protected void deliver(GetQuexueURLCallbackInterface callback, HashMap<String, String> tagMap) {
		callback.getQuexueURLCallback(tagMap);
	}
}
