/*
 * Posts a form to a server path and turns the flat answer fields into an AwardInfoModel for the
 * FunctionActivity award callback.
 */
package com.qx.asynctask;

import com.qx.faq.activity.FunctionActivity;
import com.qx.model.AwardInfoModel;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 获取首次使用设备的奖励信息
 */
public class GetAwardInfoTask extends RequestTask<FunctionActivity.AwardInfoInterface, AwardInfoModel> {

	public GetAwardInfoTask(String path, List<NameValuePair> values) {
		super(path, values);
	}

	@Override
	protected AwardInfoModel answer(Map<String, String> fields) {
		// A failed request gives null, so the callback must check for it before reading the model.
		return fields == null ? null : new AwardInfoModel(fields);
	}

	@Override
	protected void deliver(FunctionActivity.AwardInfoInterface callback, AwardInfoModel info) {
		callback.onGetInfoDone(info);
	}
}
