package com.tencent.tauth;

import com.qx.asynctask.RequestTask;
import com.tencent.tauth.http.Callback;

/**
 * Stand-in for the QQ sign-in SDK, which is not rebuilt here. userInfo answers from a background
 * thread with a profile built from the openId it is given, one "key:value" per line: nickname
 * first, the 50 and 100 pixel head URLs third and fourth, under the app's server setting (the
 * server replacement does not serve them). Without an openId or token it fails.
 */
public class TencentOpenAPI {

	public static void userInfo(final String accessToken, final String appId, final String openId,
			final Callback callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (accessToken == null || openId == null || openId.length() == 0) {
					callback.onFail(-1, "no openId or access token");
					return;
				}
				String head = RequestTask.getServer() + "/qq/" + openId + "/";
				callback.onSuccess("nickname:QQ" + openId + "\ngender:男\nfigureurl_50:" + head + "50\nfigureurl_100:"
						+ head + "100");
			}
		}).start();
	}
}
