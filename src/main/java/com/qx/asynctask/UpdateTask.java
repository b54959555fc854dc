/*
 * Posts an empty form to the fixed update path and wraps the answer in an UpdateInfoModel for the
 * launcher activity's callback.
 */
package com.qx.asynctask;

import com.qx.QuxueAppActivity;
import com.qx.model.UpdateInfoModel;

import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 获取升级信息
 */
public class UpdateTask extends RequestTask<QuxueAppActivity.GetUpdateInfoCallback, UpdateInfoModel> {

	public UpdateTask() {
		super("/mcenter/update.qx", new ArrayList<NameValuePair>());
	}

	@Override
	protected UpdateInfoModel answer(Map<String, String> fields) {
		// Null on failure, so the callback must test it before reading version fields.
		return fields == null ? null : new UpdateInfoModel(fields);
	}

	@Override
	protected void deliver(QuxueAppActivity.GetUpdateInfoCallback callback, UpdateInfoModel info) {
		callback.onGetInfoDone(info);
	}
}
