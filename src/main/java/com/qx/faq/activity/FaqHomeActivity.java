/*
 * Shows the question list with a title picked by the type extra.
 */
package com.qx.faq.activity;

import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.qx.R;
import com.qx.base.BaseActivity;

/**
 * 问题列表（type 0 我的问题，1 我的收藏，2 班级问题，3 其他问题）
 */
public class FaqHomeActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.faq_home_page);
		// The type extra, 0 when absent, indexes this array, so it must be below the array's
		// length.
		String[] titles = getResources().getStringArray(R.array.faq_home_title);
		((TextView) findViewById(R.id.title_name)).setText(titles[getIntent().getIntExtra("type", 0)]);
	}
}
