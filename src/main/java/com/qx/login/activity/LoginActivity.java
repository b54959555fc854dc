/*
 * Login screen: the button reads the trimmed account and password, posts them through LoginTask,
 * and on the UI thread maps the stored resultCode to a toast or, on success, saves the account and
 * opens FunctionActivity.
 */
package com.qx.login.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.qx.R;
import com.qx.asynctask.LoginTask;
import com.qx.base.BaseActivity;
import com.qx.faq.activity.FunctionActivity;
import com.qx.m_interface.LoginCallbackInterface;
import com.qx.model.LoginInfoModel;
import com.qx.util.ProgressDialogUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 登录界面：账号（可由 "account" 传入）和密码，登录成功后进入功能界面
 */
public class LoginActivity extends BaseActivity {
	private EditText accountEt, passwordEt;
	private Button loginBt;
	private String account, password;
	/**
	 * One list reused for every attempt; it is cleared and refilled each time, which works because
	 * LoginTask encodes it when created.
	 */
	private List<NameValuePair> values = new ArrayList<NameValuePair>();
	private ProgressDialogUtil loginDlg;
	/**
	 * Name of the preferences file that saveAccount writes.
	 */
	private final String SHARED_NAME = "account";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.app_login);
		loginDlg = new ProgressDialogUtil(this, "登录中，请稍候...");
		accountEt = (EditText) findViewById(R.id.auto_account);
		passwordEt = (EditText) findViewById(R.id.password);
		loginBt = (Button) findViewById(R.id.bt_login);
		// Prefills the account when the launching intent carries one.
		String lastAccount = getIntent().getStringExtra("account");
		if (lastAccount != null) {
			accountEt.setText(lastAccount);
		}
		loginBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
	}

	private void login() {
		account = accountEt.getText().toString().trim();
		password = passwordEt.getText().toString().trim();
		// An empty field after trimming stops here with no request and no message.
		if (account.length() == 0 || password.length() == 0) {
			return;
		}
		values.clear();
		values.add(new BasicNameValuePair("username", account));
		values.add(new BasicNameValuePair("password", password));
		// Shown before the task starts and closed first thing in the callback, for every answer.
		loginDlg.showDialog();
		new LoginTask(values, "/mcenter/login.qx").execute(new LoginCallbackInterface() {
			@Override
			public void onLoginRequestRespond(LoginInfoModel loginInfo) {
				// Read from LoginInfoModel's static field that LoginTask wrote, not from the
				// passed object; after a failure it is null.
				String resultCode = LoginInfoModel.resultCode;
				loginDlg.dissmissDialog();
				if (resultCode == null || resultCode.length() == 0) {
					showToast("登录失败，请重试！");
				} else if (resultCode.equals("1")) {
					showToast("密码不正确！");
				} else if (resultCode.equals("0")) {
					showToast("账户不存在！");
				} else if (resultCode.equals("10")) {
					saveAccount();
					Intent intent = new Intent(LoginActivity.this, FunctionActivity.class);
					// Identity 1 is passed to FunctionActivity on every successful login.
					intent.putExtra("identity", 1);
					startActivity(intent);
					// Finishing removes the login screen, so going back from FunctionActivity does
					// not return here.
					finish();
				}
			}
		});
	}

	/**
	 * 保存最近一次登录的账号和密码，以及以逗号分隔的账号记录
	 */
	private void saveAccount() {
		// Stored under lastAccount and lastPassword, plus a comma list of every account that has
		// logged in.
		SharedPreferences shared = getSharedPreferences(SHARED_NAME, MODE_PRIVATE);
		shared.edit().putString("lastAccount", account).putString("lastPassword", password).commit();
		String contents = shared.getString("account", null);
		if (contents == null || contents.length() == 0) {
			shared.edit().putString("account", account).commit();
		} else if (!("," + contents + ",").contains("," + account + ",")) {
			shared.edit().putString("account", contents + "," + account).commit();
		}
	}

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
