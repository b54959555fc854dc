package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for the analytics SDK, which is not rebuilt here: the app's screens report their
 * pauses and resumes to it, and it records nothing.
 */
public class MobclickAgent {

	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}
}
