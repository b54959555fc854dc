/*
 * Shows the grade levels for one school type chosen earlier. The type arrives as an int intent
 * extra and selects one of three string-array resources, plus the matching header label from the
 * grade array. That list is given to a ChooseGradeListAdapter. Tapping a row marks it checked in
 * the adapter and redraws the list, and the back button closes the screen.
 */
package com.qx.register.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.qx.R;
import com.qx.register.adapter.ChooseGradeListAdapter;
import com.umeng.analytics.MobclickAgent;

public class SetGradeActivity extends Activity{
	private ListView gradeLv;
	private Button backupBt, nextBt;
	private TextView choosedGradeTv;
	private String provinceValue;
	private String[] lvlName, grade;
	private int schoolType, gradeId;
	private ChooseGradeListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content view is set, so this call has to
		// stay ahead of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_choose_grade);
		super.onCreate(savedInstanceState);
		init();
		addListener();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the onResume call below so the analytics agent can time how long this page
		// is shown.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	public void init(){
		backupBt = (Button)findViewById(R.id.backup_bt);
		choosedGradeTv = (TextView)findViewById(R.id.choosed_grade);
		gradeLv = (ListView)findViewById(R.id.grade_list);
		nextBt = (Button)findViewById(R.id.bt_next);
		Intent getIntent = getIntent();
		// Defaults to 0 when the extra is absent, and 0 matches none of the cases below.
		schoolType = getIntent.getIntExtra("schoolType", 0);
		provinceValue = getIntent.getStringExtra("provinceValue");
		grade = getResources().getStringArray(R.array.grade);
		// Each type shows grade[type - 1] as the header. For example, schoolType 2 shows grade[1]
		// and lists the grade_junior array.
		switch (schoolType) {
		case 1:
			choosedGradeTv.setText(grade[0]);
			lvlName = getResources().getStringArray(R.array.grade_level);
			break;
		case 2:
			choosedGradeTv.setText(grade[1]);
			lvlName = getResources().getStringArray(R.array.grade_junior);
			break;
		case 3:
			choosedGradeTv.setText(grade[2]);
			lvlName = getResources().getStringArray(R.array.grade_senior);
			break;
		default:
			break;
		}
		adapter = new ChooseGradeListAdapter(this, lvlName);
		gradeLv.setAdapter(adapter);
	}
	
	public void addListener(){
		backupBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		gradeLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The adapter keeps the checked position, and notifyDataSetChanged makes the list
				// rebind its rows so the new choice is drawn.
				adapter.setChecked(position);
				adapter.notifyDataSetChanged();
			}
		});
		
		nextBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				
			}
		});
		
	}

}
