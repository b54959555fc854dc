/*
 * Receives the login answer; the fields live in LoginInfoModel's statics.
 */
package com.qx.m_interface;

import com.qx.model.LoginInfoModel;

/**
 * 登录请求回调
 */
public interface LoginCallbackInterface {
	public void onLoginRequestRespond(LoginInfoModel loginInfo);
}
