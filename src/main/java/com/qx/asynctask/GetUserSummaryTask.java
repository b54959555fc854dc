/*
 * Posts a form to a server path and wraps the flat answer fields in a UserSummaryModel for the
 * summary callback.
 */
package com.qx.asynctask;

import com.qx.m_interface.GetUserSummaryCallback;
import com.qx.model.UserSummaryModel;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 获取用户概况
 */
public class GetUserSummaryTask extends RequestTask<GetUserSummaryCallback, UserSummaryModel> {

	public GetUserSummaryTask(String path, List<NameValuePair> values) {
		super(path, values);
	}

	@Override
	protected UserSummaryModel answer(Map<String, String> fields) {
		// Null on failure, so the callback must test it before reading any field.
		return fields == null ? null : new UserSummaryModel(fields);
	}

	@Override
	protected void deliver(GetUserSummaryCallback callback, UserSummaryModel info) {
		callback.onGetSummaryDone(info);
	}
}
