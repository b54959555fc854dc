/*
 * Lets the user choose how to find a school once the grade is known: by school, by class, or by
 * area. The gradeId, gradeName and gradeType extras read in init are forwarded to the school and
 * area screens. The class search is started with no extras.
 */
package com.qx.register.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.qx.R;
import com.qx.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;

public class SetNewSchoolActivity extends BaseActivity{
	private LinearLayout searchBySchool, searchByClass, searchByArea;
	private Button backBt;
	private String gradeId, gradeName, gradeType;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_school_type);
		init();
		addListener();
	}

	private void init() {
		searchBySchool = (LinearLayout)findViewById(R.id.search_by_school);
		searchByClass = (LinearLayout)findViewById(R.id.search_by_class);
		searchByArea = (LinearLayout)findViewById(R.id.search_by_area);
		
		backBt = (Button)findViewById(R.id.backup_bt);
		Intent intent = getIntent();
		// Any of these three may be null if the launching intent lacks them; they are passed on
		// unchanged.
		gradeId = intent.getStringExtra("gradeId");
		gradeName = intent.getStringExtra("gradeName");
		gradeType = intent.getStringExtra("gradeType");
	}
	
	private void addListener() {
		backBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		searchBySchool.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetNewSchoolActivity.this, SearchSchoolActivity.class);
				intent.putExtra("gradeId", gradeId);
				intent.putExtra("gradeName", gradeName);
				intent.putExtra("gradeType", gradeType);
				startActivity(intent);
			}
		});
		
		searchByClass.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetNewSchoolActivity.this, SearchClassActivity.class);
				startActivity(intent);
			}
		});
		
		searchByArea.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SetNewSchoolActivity.this, ChooseProvinceActivity.class);
				// Identity is fixed at 1 on this path, whatever the user's actual role.
				intent.putExtra("identity", 1);
				// The area screen takes schoolType as an int, so gradeType is parsed here. It must
				// hold a decimal integer such as 1, 2 or 3 when this row is tapped, or parseInt
				// throws NumberFormatException.
				intent.putExtra("schoolType", Integer.parseInt(gradeType));
				intent.putExtra("gradeId", gradeId);
				intent.putExtra("gradeName", gradeName);
				intent.putExtra("gradeType", gradeType);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the page resume to the analytics agent so the visit can be timed against the
		// onPause call.
		MobclickAgent.onResume(this);
	}
}
