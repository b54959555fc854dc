/*
 * Final registration step: each of twelve grade buttons submits the stored sign-up data with its
 * grade, then logs in with the same credentials and opens FunctionActivity. regist picks the QQ
 * path or the account path from the fromqq extra. Both paths copy credentials from the launching
 * intent into the account and password fields, which login reuses, so login must only run after
 * one of them. The shared values list is cleared and refilled for every request. In the account
 * path, one progress dialog stays up from the register request until the login reply.
 */
package com.qx.register.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.qx.R;
import com.qx.asynctask.LoginTask;
import com.qx.asynctask.SendRequestTask;
import com.qx.base.BaseActivity;
import com.qx.faq.activity.FunctionActivity;
import com.qx.m_interface.LoginCallbackInterface;
import com.qx.m_interface.ServerRespondInterface;
import com.qx.model.LoginInfoModel;
import com.qx.util.ProgressDialogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SetNewGradeActivity extends BaseActivity {
	private Button firstBt, secondBt, thirdBt, forthBt, fifthBt, sixthBt,
			seventhBt, eighthBt, ninthBt, tenthBt, eleventhBt, twelveBt;
	private String realName, password, repeatPassword, account,accountString;
	/**
	 * Request parameter list shared by the register and login calls. Each call clears it before
	 * adding its own pairs.
	 */
	private List<NameValuePair> values = new ArrayList<NameValuePair>();
	private ProgressDialogUtil registDialog;
	/**
	 * Defaults to 1, which the account path maps to usertype 0. The QQ path never sets it, so
	 * FunctionActivity receives 1 there unless an account registration ran earlier in this
	 * instance.
	 */
	private int checkedIdentity = 1;
	String openId, nickName, icon_100;
	private SharedPreferences shared;
	/**
	 * Name of the SharedPreferences file where saveAccount stores the last login and the
	 * remembered account list.
	 */
	private final String SHARED_NAME = "account";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.set_grade_page);
		registDialog = new ProgressDialogUtil(this);
		init();
		addListener();
	}
	
	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
		// Ignores the animations passed in and always applies the platform slide-in-left and
		// slide-out-right pair instead.
		super.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}

	private void init() {
		firstBt = (Button) findViewById(R.id.first_bt);
		secondBt = (Button) findViewById(R.id.second_bt);
		thirdBt = (Button) findViewById(R.id.third_bt);
		forthBt = (Button) findViewById(R.id.forth_bt);
		fifthBt = (Button) findViewById(R.id.fifth_bt);
		sixthBt = (Button) findViewById(R.id.sixth_bt);
		seventhBt = (Button) findViewById(R.id.seventh_bt);
		eighthBt = (Button) findViewById(R.id.eighth_bt);
		ninthBt = (Button) findViewById(R.id.ninth_bt);
		tenthBt = (Button) findViewById(R.id.tenth_bt);
		eleventhBt = (Button) findViewById(R.id.eleventh_bt);
		twelveBt = (Button) findViewById(R.id.twelve_bt);
	}

	private void addListener() {
		firstBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// Each button passes a grade id from 1 to 12 and a grade type: 1 for the six
				// primary grades, 2 for the three junior years, 3 for the three senior years. It
				// also passes the label that is forwarded later.
				regist("1", "1", "一年级");
			
			}
		});
		secondBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				regist("2", "1", "二年级");
			}
		});
		thirdBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				regist("3", "1", "三年级");
				
			}
		});
		forthBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				regist("4", "1", "四年级");
			
			}
		});
		fifthBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				regist("5", "1", "五年级");
			
			}
		});
		sixthBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				regist("6", "1", "六年级");
			
			}
		});
		seventhBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				regist("7", "2", "初一");
			
			}
		});
		eighthBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				regist("8", "2", "初二");
			
			}
		});
		ninthBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				regist("9", "2", "初三");
			
			}
		});
		tenthBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				regist("10", "3", "高一");
			
			}
		});
		eleventhBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				regist("11", "3", "高二");
			
			}
		});
		twelveBt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				regist("12", "3", "高三");
			
			}
		});

	}
	/**
	 * QQ注册
	 */
	private void registByQQ(final String gradeId, final String gradeType, final String gradeName) {
		Intent intent = getIntent();
		account = intent.getStringExtra("userName");
		password = intent.getStringExtra("passWord");
		openId = intent.getStringExtra("OpenID");
		nickName = intent.getStringExtra("authnickname");
		icon_100 = intent.getStringExtra("authfigureurl");
		// Clears parameters left from any earlier attempt before adding the QQ sign-up fields.
		// AccountType and regType are fixed at 1, and tid carries the grade id.
		values.clear();
		values.add(new BasicNameValuePair("userName", account));
		values.add(new BasicNameValuePair("passWord", password));
		values.add(new BasicNameValuePair("AccountType", "1"));
		values.add(new BasicNameValuePair("OpenID", openId));
		values.add(new BasicNameValuePair("regType", "1"));
		values.add(new BasicNameValuePair("authnickname", nickName));
		values.add(new BasicNameValuePair("authfigureurl", icon_100));
		values.add(new BasicNameValuePair("tid", gradeId));
		registDialog.showDialog();
		new SendRequestTask("/mcenter/lead_t-c.qxa", values).execute(new ServerRespondInterface() {

			@Override
			public void onRequstRespond(String resultCode) {
				// The dialog is dismissed on every reply here, so the following login runs with no
				// dialog showing. Only result code 10 counts as success; null or any other code
				// shows the failure toast.
				registDialog.dissmissDialog();
				if (resultCode == null) {
					Toast.makeText(getApplicationContext(), "账号创建失败！", Toast.LENGTH_SHORT).show();
				} else {
					if (resultCode.equals("10")) {
						Toast.makeText(getApplicationContext(), "账号创建成功！",Toast.LENGTH_SHORT).show();
						login(gradeId,gradeType, gradeName);
					} else
						Toast.makeText(getApplicationContext(), "账号创建失败！", Toast.LENGTH_SHORT).show();

				}
			}

		});
	}
	
	/**
	 * 帐号注册
	 */
	private void registByLogin(final String gradeId, final String gradeType, final String gradeName) {
		Intent in = getIntent();
		checkedIdentity = in.getIntExtra("identity", 1);
		realName = in.getStringExtra("truename");
		password = in.getStringExtra("upassword");
		account = in.getStringExtra("useremail");
		
		values.clear();
		values.add(new BasicNameValuePair("truename", realName));
		values.add(new BasicNameValuePair("upassword", password));
		values.add(new BasicNameValuePair("useremail", account));
		values.add(new BasicNameValuePair("tid", gradeId));
		
		// Maps the identity extra to the server usertype: 1 sends 0, 2 sends 10, and any other
		// value sends no usertype field at all.
		switch (checkedIdentity) {
		case 1:
			values.add(new BasicNameValuePair("usertype", String.valueOf(0)));
			break;
		case 2:
			values.add(new BasicNameValuePair("usertype",
					String.valueOf(10)));
			break;
		default:
			break;
		}
		
		registDialog.showDialog();
		Log.e("url", "http://app.example/mregister/reg.qxa");
		Log.e("values = ",realName+","+account);
		new SendRequestTask("/mregister/reg.qxa", values).execute(new ServerRespondInterface() {
			@Override
			public void onRequstRespond(String resultCode) {
				// A null result means no usable reply. The dialog is closed so the user can tap a
				// grade again.
				if(resultCode == null) {
					registDialog.dissmissDialog();
					showToast("注册失败,请重试！");
				} else {
					Log.e("resultCode", resultCode);
					int code = Integer.parseInt(resultCode);
					switch (code) {
					case 1:
						// 账号存在
						registDialog.dissmissDialog();
						showToast("账号存在");
						break;
					case 2:
						// 添加失败
						registDialog.dissmissDialog();
						showToast("注册失败");
						break;
					// Code 10 leaves the dialog showing; login dismisses it when its own reply
					// arrives.
					case 10:
						login(gradeId,gradeType, gradeName);
						break;
					default:
						registDialog.dissmissDialog();
						showToast("注册失败");
						break;
					}
				}
				
				
			}
		});
	}
	
	/**
	 * Signs in with the account and password fields set by the register step just before, so it
	 * depends on registByQQ or registByLogin having run first.
	 */
	void login(final String gradeId,final String gradeType, final String gradeName) {
		values.clear();
		values.add(new BasicNameValuePair("username", account));
		values.add(new BasicNameValuePair("password", password));
		new LoginTask(values, "/mcenter/login.qx").execute(new LoginCallbackInterface() {
			
			@Override
			public void onLoginRequestRespond(LoginInfoModel loginInfo) {
				// Reads the static resultCode on LoginInfoModel rather than the loginInfo
				// argument, and treats a null or empty value as a timeout.
				String resultCode = LoginInfoModel.resultCode;
				if (resultCode == null || resultCode.length() == 0) {
					registDialog.dissmissDialog();
					showToast("请求超时，请重试！");
					return;
				}
				registDialog.dissmissDialog();
				// Codes 1 and 0 show a wrong-password or missing-account toast. Any code other
				// than 0, 1 or 10 only closes the dialog.
				if(resultCode.equals("1")) {
					showToast("密码不正确！");
				} else if(resultCode.equals("0")) {
					showToast("账户不存在！");
				}
				else if (resultCode.equals("10")) {
					// On success the credentials are saved and the identity and the three grade
					// values are forwarded. This screen is then finished, so back does not return
					// to the grade choice.
					saveAccount();
					Intent intent = new Intent(SetNewGradeActivity.this, FunctionActivity.class);
					intent.putExtra("identity", checkedIdentity);
					intent.putExtra("gradeId", gradeId);
					intent.putExtra("gradeType", gradeType);
					intent.putExtra("gradeName", gradeName);
					startActivity(intent);
					finish();
				}
			}
		});
	}
	
	private void regist(String gradeId, String gradeType, String gradeName) {
		Intent intent = getIntent();
		// The fromqq extra defaults to false, so an intent without it takes the account path.
		if(intent.getBooleanExtra("fromqq", false)) {
			registByQQ(gradeId, gradeType, gradeName);
		} else {
			registByLogin(gradeId, gradeType, gradeName);
		}
	}
	
	/**
	 * Records the last account and password, then keeps a comma-separated list of distinct
	 * accounts under the key account.
	 */
	private void saveAccount() {
		shared = getSharedPreferences(SHARED_NAME, MODE_PRIVATE);
		// Each value is committed in its own edit, so the two keys are written synchronously one
		// after the other.
		shared.edit().putString("lastAccount", account).commit();
		shared.edit().putString("lastPassword", password).commit();
		accountString = shared.getString("account", null);
		
		// Example: with "a,b" stored, account "c" makes "a,b,c", while account "b" leaves the list
		// unchanged. A missing or empty list is replaced by the account alone.
		if(accountString != null && accountString.length() != 0) {
			String accountArray[] = accountString.split(",");
			boolean isContents = false;
			for(int i = 0; i < accountArray.length; i++) {
				if(account.equals(accountArray[i])) {
					isContents = true;
					break;
				}
			}
			if(!isContents) {
				accountString += "," + account;
				shared.edit().putString("account", accountString).commit();
			}
		} else {
			shared.edit().putString("account", account).commit();
		}
	}
	
	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reports the page pause to the Umeng analytics agent, matching the onResume call below.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	

}
