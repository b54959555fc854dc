/*
 * Base for tasks whose only result is the answer's resultCode; subclasses add just the delivery to
 * their callback type.
 */
package com.qx.asynctask;

import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;

/**
 * 只交出应答中 resultCode 的请求任务；请求失败时交出 null
 */
abstract class ResultCodeTask<C> extends RequestTask<C, String> {

	ResultCodeTask(String path, List<NameValuePair> values) {
		super(path, values);
	}

	ResultCodeTask(String path, HttpEntity entity) {
		super(path, entity);
	}

	@Override
	protected String answer(Map<String, String> fields) {
		// A missing resultCode element also gives null, the same as a failed request.
		return fields == null ? null : fields.get("resultCode");
	}
}
