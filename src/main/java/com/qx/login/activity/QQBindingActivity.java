/*
 * Screen that links a QQ login to an account on the app's own server, either by binding an
 * existing account or by handing off to account creation. onCreate looks up the views, then asks
 * the Tencent API for the QQ profile while a blocking spinner runs, fills in the nickname and
 * avatar, and closes the spinner. The two mode buttons flip the selected field and post a Handler
 * message that restyles the page. The bind button either posts the credentials and QQ openId to
 * the server and, on code 10, logs in and records the account in preferences, or forwards
 * everything to SetNewGradeActivity.
 */
package com.qx.login.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qx.R;
import com.qx.asynctask.LoadImageTask;
import com.qx.asynctask.LoginTask;
import com.qx.asynctask.SendRequestTask;
import com.qx.faq.activity.FunctionActivity;
import com.qx.m_interface.LoadPhotoCallbackInterface;
import com.qx.m_interface.LoginCallbackInterface;
import com.qx.m_interface.ServerRespondInterface;
import com.qx.model.LoginInfoModel;
import com.qx.register.activity.QuXueArticleActivity;
import com.qx.register.activity.SetNewGradeActivity;
import com.qx.util.ProgressDialogUtil;
import com.tencent.tauth.TencentOpenAPI;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 绑定QQ账号
 */
public class QQBindingActivity extends Activity {
	
	//账号,密码
	private String account,password;
	//创建一个新的刷理学账号,还是使用已经存在的刷理学账号
	private int selected = 1;
	//从intent接收accessToken
	private String accessToken;
	//从intent接收appId
	private String appId;
	//从intent接收openId
	private String openId;
	//QQ用户信息中的昵称
	private String nickName;
	//QQ用户信息中的头像url
	private String icon_50;
	//QQ用户信息中的头像url
	private String icon_100;
	//返回按钮
	private Button backupBt;
	//头像
	private ImageView qqHeadIV;
	//qq账号昵称
	private TextView nickNameTV;
	//"注册刷理学"的说明Layout
	private RelativeLayout checkLayout;
	//"使用已有的刷理学账号"
	private Button registQXBt;
	//"创建刷理学账号"
	private Button unregistQXBt;
	//"注册刷理学"的说明
	private TextView bindInfo;
	//创建刷理学账号输入框
	private EditText qxAccountET;
	//创建刷理学密码输入框
	private EditText qxPasswordET;
	//"注册须知"超链接
	private TextView qxArticleTV;
	//"创建账号"按钮
	private Button bindBt;
	//"取消"按钮
	private Button cancelBt;
	//跳转至"注册须知"
	private Intent intent;
	//保存用户账号,用于本地保存在lastAccount里
	private SharedPreferences shared;  
	//保存在shared中的文件的名字，用于保存用户每一次输入的账号
	private final String SHARED_NAME = "account"; 
	//http请求所需的各项参数
	private List<NameValuePair> values = new ArrayList<NameValuePair>();
	//等待框
	private ProgressDialog dialog;
	//等待框
	private ProgressDialogUtil loadingDialog = new ProgressDialogUtil(this);
	/**
	 * Created in init() on the main thread, so it runs there too; it receives what=1 or 2 from the
	 * mode buttons and restyles the two buttons, hint text, check layout and bind button label to
	 * match.
	 */
	private Handler setPageHandler;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 无标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_qq_binding);
		// init() must run before addListener(), because the listeners are attached to the view
		// fields that init() looks up.
		init();
		addListener();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the call in onResume so the analytics library can time each visit to this
		// screen.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	//初始化所有按钮和控件
	private void init() {
		backupBt = (Button) findViewById(R.id.backup_bt);
		qqHeadIV = (ImageView) findViewById(R.id.qq_head);
		nickNameTV = (TextView) findViewById(R.id.qq_nickname);
		registQXBt = (Button) findViewById(R.id.regist_qx);
		unregistQXBt = (Button) findViewById(R.id.unregist_qx);
		bindInfo = (TextView) findViewById(R.id.bind_info);
		qxAccountET = (EditText) findViewById(R.id.new_account_et);
		qxPasswordET = (EditText) findViewById(R.id.new_password_et);
		checkLayout = (RelativeLayout) findViewById(R.id.qx_check_layout);
		qxArticleTV = (TextView) findViewById(R.id.quxue_article);
		bindBt = (Button) findViewById(R.id.bt_create);
		cancelBt = (Button) findViewById(R.id.bt_cancel);
		
		//弹出Loading对话框，获取qq信息
		showDialog();
		
		Intent getIntent = this.getIntent();
		accessToken = getIntent.getStringExtra("accessToken");
		appId = getIntent.getStringExtra("appId");
		openId = getIntent.getStringExtra("openId");
		
		// Both callback branches switch to the UI thread with runOnUiThread before touching views,
		// and both dismiss the spinner shown just above.
		TencentOpenAPI.userInfo(accessToken, appId, openId, new com.tencent.tauth.http.Callback() {
			@Override
			public void onSuccess(final Object obj) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						String str = obj.toString();
						Log.e("msg succ", str);
						
						// The reply's text form is parsed by line: the nickname is expected on the
						// first line and the two avatar URLs on the third and fourth, each written
						// as a key followed by a colon.
						String[] s = str.split("\n");
						Log.e("split", s[0]);
						nickName = s[0].split(":")[1].trim();
						icon_50 = s[2].split(":")[1] + ":" + s[2].split(":")[2].trim();
						icon_100 = s[3].split(":")[1] + ":" + s[3].split(":")[2].trim();
						
						Log.e("nickName", nickName);
						Log.e("icon_100", icon_100);
						
						//对qq昵称进行设置
						if(nickName != null && nickName.length() != 0)
							nickNameTV.setText(nickName);
						
						//对qq头像进行设置
						if(icon_50 != null && icon_50.length() != 0) {
							// LoadImageTask takes a key-to-URL map and returns a key-to-Bitmap
							// map, so key 1 fetches the same image back in the callback; a null
							// bitmap leaves the default image in place.
							Map<Integer, String> urlMap = new HashMap<Integer, String>();
							urlMap.put(1, icon_50);
							new LoadImageTask(urlMap).execute(new LoadPhotoCallbackInterface() {
								
								@Override
								public void onLoadPhotoDone(Map<Integer, Bitmap> maps) {
									Bitmap m = maps.get(1);
									if(m != null) {
										qqHeadIV.setImageBitmap(m);
									}
								}
							});
						}
						dialog.dismiss();
					}
				});
			}

			@Override
			public void onFail(int ret, String msg) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// On failure nickName and icon_100 stay null, and they are still passed as
						// extras if the user goes on to create a new account.
						dialog.dismiss();
						Toast.makeText(getApplicationContext(), "获取信息失败！", Toast.LENGTH_LONG).show();
					}
				});
			}
		});
		
		//处理selected变量
		setPageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch(msg.what) {
				case 1:
					registQXBt.setBackgroundResource(R.drawable.select_bt);
					unregistQXBt.setBackgroundResource(R.drawable.select_bt2);
					bindInfo.setText(getString(R.string.bind_qq));
					checkLayout.setVisibility(View.VISIBLE);
					bindBt.setText(getString(R.string.bind_account));
					break;
				case 2:
					registQXBt.setBackgroundResource(R.drawable.select_bt2);
					unregistQXBt.setBackgroundResource(R.drawable.select_bt);
					bindInfo.setText(getString(R.string.no_qx));
					checkLayout.setVisibility(View.GONE);
					bindBt.setText(getString(R.string.create_account));
					break;
				default : 
					break;
				}
			}
		};
	}

	//为控件添加监听器
	private void addListener() {
		//使用已有的刷理学账号
		registQXBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Acts only when switching away from mode 2, so tapping the already selected
				// button neither changes selected nor resends the message.
				switch(selected) {
				case 2:
					selected = 1;
					Message msg = new Message();
					msg.what = 1;
					setPageHandler.sendMessage(msg);
					break;
				default : 
					break;
				}
			}
		});
		//创建刷理学账号
		unregistQXBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirror of the other button: only a switch from mode 1 moves the page to mode 2.
				switch(selected) {
				case 1:
					selected = 2;
					Message msg = new Message();
					msg.what = 2;
					setPageHandler.sendMessage(msg);
					break;
				default :
					break;
				}
			}
		});
		//"取消" 按钮
		cancelBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//返回按钮
		backupBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//提供"注册须知" 超链接的点击监听器
		qxArticleTV.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(QQBindingActivity.this,QuXueArticleActivity.class);
				startActivity(intent);
			}
			
		});
		
		//提供“绑定”按钮的点击监听器
		bindBt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				account = qxAccountET.getText().toString().trim();
				password = qxPasswordET.getText().toString().trim();
				
				// toString() never yields null, so the length checks are what matter; if either
				// field is blank after trimming, the tap does nothing and shows no message.
				if(account!=null && account.length()!=0
						&& password!=null && password.length()!=0){
					
					// values is shared with login(), so it is cleared on each tap; the bind
					// request sends the credentials, AccountType 1 and the QQ openId.
					values.clear();
					values.add(new BasicNameValuePair("userName", account));
					values.add(new BasicNameValuePair("passWord", password));
					values.add(new BasicNameValuePair("AccountType", "1"));
					values.add(new BasicNameValuePair("OpenID", openId));
					
					//绑定已有账号
					if (selected == 1) {
						//请求等待框
						loadingDialog.showDialog();
						
						// Bind result: null means no usable reply, "10" means success and starts
						// the automatic login, and any other code is reported as a missing
						// account.
						new SendRequestTask("/mcenter/lead_t-b.qxa", values).execute(new ServerRespondInterface() {
							@Override
							public void onRequstRespond(String resultCode) {
								loadingDialog.dissmissDialog();
								if(resultCode == null) {
									Toast.makeText(getApplicationContext(), "绑定失败！", Toast.LENGTH_SHORT).show();
								}
								else if (resultCode.equals("10")) {
									Toast.makeText(getApplicationContext(), "绑定成功！", Toast.LENGTH_SHORT).show();
									login();
								}
								else {
									Toast.makeText(getApplicationContext(), "绑定失败！账号不存在。", Toast.LENGTH_SHORT).show();
								}
							}
							
						});
					}
					//创建新账号
					else if (selected == 2) {
						// Creating an account does not contact the server here: the typed
						// credentials, openId, QQ nickname and icon_100 URL are passed on, and
						// this screen stays on the back stack.
						Intent intent = new Intent(QQBindingActivity.this, SetNewGradeActivity.class);
						intent.putExtra("userName", account);
						intent.putExtra("passWord", password);
						intent.putExtra("OpenID", openId);
						intent.putExtra("authnickname", nickName);
						intent.putExtra("authfigureurl", icon_100);
						intent.putExtra("fromqq", true);
						startActivity(intent);
					}
				}
			}
		});
	}

	/**
	 * 绑定刷理学账号后，自动登陆
	 */
	private void login() {
		// Refills the shared list with lowercase parameter names for the login endpoint; account
		// and password still hold the values from the bind tap.
		values.clear();
		values.add(new BasicNameValuePair("username", account));
		values.add(new BasicNameValuePair("password", password));
		// showDialog() replaces the dialog field with a new spinner, which every result branch
		// below dismisses.
		showDialog();
		new LoginTask(values, "/mcenter/login.qx").execute(new LoginCallbackInterface() {
			
			@Override
			public void onLoginRequestRespond(LoginInfoModel infoModel) {
				// The outcome is read from static fields of LoginInfoModel rather than from the
				// infoModel argument.
				String resultCode = LoginInfoModel.resultCode;
				String status = LoginInfoModel.status;
				
				if (resultCode == null || resultCode.length() == 0) {
					dialog.dismiss();
					showToast("登陆失败，请重试！");
				}
				else {
					dialog.dismiss();
					// 如果账号密码错误
					if (resultCode.equals("1")) {
						showToast("密码不正确！");
					}
					// 如果账号不存在
					else if (resultCode.equals("0")) {
						showToast("账户不存在！");
					}
					// 登陆成功
					else if (resultCode.equals("10")) {
						// On success the account is stored before FunctionActivity opens with
						// identity 1, and finish() removes this screen from the back stack.
						saveAccount();
						intent = new Intent(QQBindingActivity.this,
								FunctionActivity.class);
						intent.putExtra("identity", 1);
						startActivity(intent);
						finish();
					}
				}
			}
		});
	}
	
	/** 
     * 登陆成功后 本地账号保存功能
     */
	private void saveAccount() {
		// MODE_PRIVATE limits the "account" preferences file to this app; lastAccount and
		// lastPassword are overwritten on every successful login.
		shared = getSharedPreferences(SHARED_NAME, MODE_PRIVATE);
		// 保存用户最近一次输入的账号和密码到"account"里
		shared.edit().putString("lastAccount", account).commit();
		shared.edit().putString("lastPassword", password).commit();
		
		// 保存用户输入的账号信息到本地"account"，输入记录以逗号分隔
		String contents = shared.getString("account" ,null);

		// The history is a comma-separated list without duplicates: with "a,b" stored, logging in
		// as "c" stores "a,b,c", while "b" leaves it unchanged; an empty or missing value is
		// replaced by the account alone.
		if(contents == null || contents.length() == 0) {
			shared.edit().putString("account", account).commit();
		} else {
			String[] content =contents.split(",");
			
			boolean isContains = false;
			for(int i=0;i<content.length;i++) {
				if(account.equals(content[i])) {
					isContains = true;
					break;
				}
			}
			if(!isContains) {
				contents = contents + "," + account;
				shared.edit().putString("account", contents).commit();
			}
		}
	}
	
	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Each call creates and shows a new non-cancelable spinner and overwrites the dialog field, so
	 * only the latest one can be dismissed through it.
	 */
	public void showDialog(){
		dialog = new ProgressDialog(this);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setMessage("请稍后...");
		dialog.setIndeterminate(false);
		dialog.setCancelable(false);
		dialog.show();
	}
	
}
