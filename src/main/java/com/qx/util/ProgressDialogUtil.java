/*
 * Wraps one spinner ProgressDialog that is created on the first show and reused after that.
 * setCancelable(false) keeps the back key from closing it, so only dissmissDialog does.
 */
package com.qx.util;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 等待框。对话框在显示时才创建，所以可以在 Activity 取得 Context 之前构造本类。
 */
public class ProgressDialogUtil {
	private Context context;
	private String message;
	private ProgressDialog dialog;

	public ProgressDialogUtil(Context context) {
		this(context, "加载中，请稍候...");
	}

	public ProgressDialogUtil(Context context, String message) {
		this.context = context;
		this.message = message;
	}

	public void showDialog() {
		if (dialog == null) {
			dialog = new ProgressDialog(context);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setMessage(message);
			dialog.setCancelable(false);
		}
		dialog.show();
	}

	public void dissmissDialog() {
		// The null and isShowing checks make a call before showDialog, or a second call, do
		// nothing.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
