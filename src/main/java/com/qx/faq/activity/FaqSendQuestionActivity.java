/*
 * Shows the question form layout without a title bar.
 */
package com.qx.faq.activity;

import android.os.Bundle;
import android.view.Window;

import com.qx.R;
import com.qx.base.BaseActivity;
/**
 * 提问（qtype 0 普通问题，1 紧急问题）
 */
public class FaqSendQuestionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.faq_send_question);
	}
}
