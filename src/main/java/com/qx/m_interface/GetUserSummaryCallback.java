/*
 * Receives the user summary; the model is null when the request fails.
 */
package com.qx.m_interface;

import com.qx.model.UserSummaryModel;

/**
 * 获取用户概况回调
 */
public interface GetUserSummaryCallback {
	public void onGetSummaryDone(UserSummaryModel userSummary);
}
