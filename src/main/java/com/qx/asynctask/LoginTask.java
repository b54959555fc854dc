/*
 * Logs in by posting the form and copies the answer fields into LoginInfoModel's static fields,
 * which later screens read.
 */
package com.qx.asynctask;

import com.qx.m_interface.LoginCallbackInterface;
import com.qx.model.LoginInfoModel;

import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * 登录：填写 LoginInfoModel 的静态字段，请求失败时清空它们并交出 null
 */
public class LoginTask extends RequestTask<LoginCallbackInterface, LoginInfoModel> {

	public LoginTask(List<NameValuePair> values, String path) {
		super(path, values);
	}

	@Override
	protected LoginInfoModel answer(Map<String, String> fields) {
		// All four statics are written on every answer, set to null on failure, so values from an
		// earlier login are not left behind.
		LoginInfoModel.resultCode = fields == null ? null : fields.get("resultCode");
		LoginInfoModel.status = fields == null ? null : fields.get("status");
		LoginInfoModel.userId = fields == null ? null : fields.get("userId");
		LoginInfoModel.userName = fields == null ? null : fields.get("userName");
		// The returned instance carries nothing; callers read the statics, and null only signals
		// failure.
		return fields == null ? null : new LoginInfoModel();
	}

	@Override
	protected void deliver(LoginCallbackInterface callback, LoginInfoModel loginInfo) {
		callback.onLoginRequestRespond(loginInfo);
	}
}
