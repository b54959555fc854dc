/*
 * Gives every screen deriving from it one listener, so a single "shutdown_activity" broadcast
 * finishes all such screens that are alive.
 */
package com.qx.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

/**
 * 界面基类：收到 FunctionActivity 发出的 "shutdown_activity" 广播时关闭本界面
 */
public class BaseActivity extends Activity {
	private BroadcastReceiver shutdownReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered in onCreate and removed in onDestroy; the two must stay paired, because
		// unregistering a receiver that was never registered throws.
		registerReceiver(shutdownReceiver, new IntentFilter("shutdown_activity"));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(shutdownReceiver);
		super.onDestroy();
	}
}
