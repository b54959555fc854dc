/*
 * Shows the emergency question layout without a title bar.
 */
package com.qx.faq.activity;

import android.os.Bundle;
import android.view.Window;

import com.qx.R;
import com.qx.base.BaseActivity;
/**
 * 紧急提问（紧急提问次数已用完时打开）
 */
public class FaqEmeQuestionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.faq_emergency_question_lay);
	}
}
