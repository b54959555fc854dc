/*
 * Shows the suggestion report layout without a title bar.
 */
package com.qx.base;

import android.os.Bundle;
import android.view.Window;

import com.qx.R;

/**
 * 意见反馈
 */
public class SuggestReportActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.suggest_report);
	}
}
