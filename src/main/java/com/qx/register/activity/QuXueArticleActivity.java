/*
 * Shows the registration notice layout without a title bar.
 */
package com.qx.register.activity;

import android.os.Bundle;
import android.view.Window;

import com.qx.R;
import com.qx.base.BaseActivity;
/**
 * 注册须知
 */
public class QuXueArticleActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.quxuearticle);
	}
}
