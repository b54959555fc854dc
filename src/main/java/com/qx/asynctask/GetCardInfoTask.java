/*
 * Posts a form to a server path and wraps the flat answer fields in a CardInfoModel for the
 * FunctionActivity card callback.
 */
package com.qx.asynctask;

import com.qx.faq.activity.FunctionActivity;
import com.qx.model.CardInfoModel;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 获取打卡信息
 */
public class GetCardInfoTask extends RequestTask<FunctionActivity.GetCardInfoCallback, CardInfoModel> {

	public GetCardInfoTask(String path, List<NameValuePair> values) {
		super(path, values);
	}

	@Override
	protected CardInfoModel answer(Map<String, String> fields) {
		// Null on failure, so the callback has to test it before calling any getter.
		return fields == null ? null : new CardInfoModel(fields);
	}

	@Override
	protected void deliver(FunctionActivity.GetCardInfoCallback callback, CardInfoModel info) {
		callback.onGetInfoDone(info);
	}
}
