/*
 * Decides where the app goes at launch, checking for a newer version on the way. With no network
 * it shows a retry dialog. With saved credentials it logs in through LoginTask, and only on result
 * "10" asks UpdateTask for version info; otherwise it goes straight to the version check. Each
 * outcome ends in one of three ways: a dialog pointing to the download URL, a start of
 * LoginActivity or FunctionActivity followed by finish(), or a toast before one of those. The
 * async callbacks fill the version fields, and the dialog listeners read them later.
 */
package com.qx;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.qx.asynctask.LoginTask;
import com.qx.asynctask.UpdateTask;
import com.qx.faq.activity.FunctionActivity;
import com.qx.login.activity.LoginActivity;
import com.qx.m_interface.LoginCallbackInterface;
import com.qx.model.LoginInfoModel;
import com.qx.model.UpdateInfoModel;
import com.qx.register.activity.ChooseIdentityActivity;
import com.qx.register.activity.SetNewGradeActivity;
import com.qx.util.ProgressDialogUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 描述：软件启动时，进行初始化和软件更新检查
 */
public class QuxueAppActivity extends Activity{
	/**
	 * Name of the private SharedPreferences file that holds the "lastAccount" and "lastPassword"
	 * keys read by login() and isAutoLogin().
	 */
	private final String SHARED_NAME = "account";
	private String status;
	/**
	 * Form parameters for LoginTask; the list is created once and cleared on each later login() so
	 * that stale pairs are not sent again.
	 */
	private List<NameValuePair> values;
	private ProgressDialogUtil loginDlg;
	private ProgressDialogUtil loadingDlg;
	private String lastAccount;
	private String lastPassword;
	private Intent intent;
	private Dialog updateDialog;
	private View layout;
	private TextView updateInfoTv;
	private TextView updateContentTv;
	private Button updateBt;
	private Button cancelBt;
	/**
	 * Installed version code, or -1 when the package lookup failed; it is compared against the
	 * server's version code in both update callbacks.
	 */
	private int versionCode = -1;
	private String versionName;
	private String versionContent;
	private UpdateInfoModel updateInfo;
	/**
	 * Set in the update callbacks and read later by the download button's click listener, so it
	 * must be assigned before the dialog is shown.
	 */
	private String downloadUrl;

	/**
	 * 获取升级信息回调接口
	 */
	public interface GetUpdateInfoCallback{
		/**
		 * Called by UpdateTask with the server's version info, or with null when the request
		 * failed; both callers treat null as "no update known".
		 */
		public void onGetInfoDone(UpdateInfoModel updateInfoModel);
	}
	
	public void onCreate(Bundle savedInstanceState) { 		
		super.onCreate(savedInstanceState); 
		/* 隐藏标题栏 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.main); 
		loadingDlg = new ProgressDialogUtil(QuxueAppActivity.this);
		loginDlg = new ProgressDialogUtil(QuxueAppActivity.this,"登录中，请稍候...");
		// isAutoLogin() only checks that both stored strings exist, so a device with saved
		// credentials takes the login path and one without them goes straight to the update check.
		if(isConnectInternet()){
			if(isAutoLogin()){
				login();
			}else{
				checkUpdate();
			}
		}else{
			Toast.makeText(getApplicationContext(), "您的网络出错啦！", Toast.LENGTH_LONG).show();
			showInfo();
		}
	} 	
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
	
	/**
	 * 方法说明: 显示Toast
	 */
	public void showToast(String msg){
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
	
	private int getVersionCode(Context context){  
        try {
			// Looks up the fixed package name "com.qx" rather than the running package, and stores
			// the result in the field as well as returning it.
			versionCode = context.getPackageManager().getPackageInfo("com.qx", 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// -1 is the sentinel that both callers test for, and on it they skip the update check
			// and open LoginActivity.
			versionCode = -1;
			e.printStackTrace();
		}
        return versionCode;
    }  
	
	private void login(){
		SharedPreferences shared = QuxueAppActivity.this.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
		lastAccount = shared.getString("lastAccount", null);
		lastPassword = shared.getString("lastPassword", null);
		// Only when both account and password are stored is a login attempted; otherwise the user
		// is sent to the manual login screen.
		if(lastAccount!= null && lastPassword != null){//上次登录过
			if(values == null){
				values = new ArrayList<NameValuePair>();
			}else{
				values.clear();
			}
			loginDlg.showDialog();
			values.add(new BasicNameValuePair("username", lastAccount));
			values.add(new BasicNameValuePair("password", lastPassword));
			//启动异步登录线程
			LoginTask task = new LoginTask(values,"/mcenter/login.qx");
			task.execute(new LoginCallbackInterface() {
				@Override
				public void onLoginRequestRespond(LoginInfoModel loginInfo) {
					// The outcome is read from static fields of LoginInfoModel, not from the
					// loginInfo argument. "1" means wrong password, "0" means unknown account,
					// "10" means success, and empty or null means no usable answer.
					String result = LoginInfoModel.resultCode;						
					status = LoginInfoModel.status;											
					// An empty result shows a toast and then falls through to the check below,
					// which still sends the user to LoginActivity.
					if(result == null || result.length() == 0){
						showToast("登录失败，请重试！");
					}else if(result.equals("1")){
						loginDlg.dissmissDialog();
						showToast("密码不正确！");						
					}else if(result.equals("0")){
						loginDlg.dissmissDialog();
						showToast("账户不存在！");
					}else if(result.equals("10")){//登录成功
						//检查更新
						versionCode = getVersionCode(getApplicationContext());
						if(versionCode != -1){
							new UpdateTask().execute(new GetUpdateInfoCallback() {	
								@Override
								public void onGetInfoDone(UpdateInfoModel updateInfo) {
									if(updateInfo != null){
										String code = updateInfo.getVersionCode();
										downloadUrl = updateInfo.getDownloadUrl();
										versionName = updateInfo.getVersionName();
										versionContent = updateInfo.getContent();
										// Integer.parseInt throws NumberFormatException if the
										// server's version code is null or not numeric. Example:
										// server "5" against installed 4 shows the dialog, while
										// "4" against 4 goes straight to FunctionActivity.
										int intCode = Integer.parseInt(code);
										// The login dialog stays up through the update request and
										// is dismissed only once its answer has arrived.
										loginDlg.dissmissDialog();
										if(intCode > versionCode ){
										    //初始化更新对话框
											 LayoutInflater layoutInflater = LayoutInflater.from(getApplicationContext());
											 layout = layoutInflater.inflate(R.layout.update_dialog,null);
											 updateInfoTv = (TextView)layout.findViewById(R.id.update_info);
											 updateContentTv = (TextView)layout.findViewById(R.id.content);
											 updateBt = (Button)layout.findViewById(R.id.confirm_bt);
											 cancelBt = (Button)layout.findViewById(R.id.cancel_bt);
											 String temInfo = String.format(getApplicationContext().getString(R.string.update_info), versionName);
											 updateInfoTv.setText(temInfo);
											 //更新内容 添加换行符
										     String tem = "";
											 if(versionContent != null && versionContent.length() != 0){
												 // '#' separates the items of the change notes.
												 // Example: "Fix crash#New UI" becomes "Fix
												 // crash<br/>New UI<br/>", which Html.fromHtml shows
												 // as two lines.
												 String[] contentStr = versionContent.split("#");
												 for(int i = 0;i< contentStr.length;i++){
													 tem += contentStr[i]+"<br/>";
												 }
											 }											
											 updateContentTv.setText(Html.fromHtml(tem));
											 updateBt.setOnClickListener(new View.OnClickListener() {										
												@Override
												public void onClick(View arg0) {
													// updateDialog is assigned further down, before
													// show(), so it is never null by the time this
													// button can be clicked.
													updateDialog.dismiss();
													Intent downloadIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(downloadUrl));
													startActivity(downloadIntent);
													QuxueAppActivity.this.finish();
												}
											 });	
											 //隐藏取消更新功能
											 cancelBt.setVisibility(View.GONE);
											 updateDialog = new Dialog(QuxueAppActivity.this);
											 updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {				
												@Override
												public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
													// Back closes the dialog, asks ActivityManager to
													// kill this package's background processes and
													// finishes the activity, which leaves the app
													// instead of continuing without the update.
													if(keyCode == KeyEvent.KEYCODE_BACK){
														dialog.dismiss();
														ActivityManager am= (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);								
														am.killBackgroundProcesses(getPackageName());
														QuxueAppActivity.this.finish();
														return true;
												    } else {
												        return false;
												    }
												}
											 });
											 updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
											 updateDialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
											 updateDialog.show();
										}else{
											//无需更新，进入功能界面
											intent = new Intent(QuxueAppActivity.this,FunctionActivity.class);	
											// identity 1 is passed to FunctionActivity on both the
											// "no update needed" and "update request failed" paths
											// after a successful login.
											intent.putExtra("identity", 1);
											startActivity(intent);
											QuxueAppActivity.this.finish();								
										 }					
									}else{
										//请求更新失败，进入功能界面
										loginDlg.dissmissDialog();
										showToast("服务器响应超时！");
										intent = new Intent(QuxueAppActivity.this,FunctionActivity.class);
										intent.putExtra("identity", 1);
										startActivity(intent);
										QuxueAppActivity.this.finish();
									}						
								};																						
							});
						}else{
							intent = new Intent(QuxueAppActivity.this,LoginActivity.class);
							startActivity(intent);
							QuxueAppActivity.this.finish();
						}						
					}								
					// Runs for every result except "10", including the "0" and "1" cases that
					// already showed a toast, so any failed auto-login ends on LoginActivity.
					if(!"10".equals(result)){//登录失败，进入登录界面
						loginDlg.dissmissDialog();
						intent = new Intent(QuxueAppActivity.this,LoginActivity.class);
						startActivity(intent);
						QuxueAppActivity.this.finish();
					}
				}
			});			
		}else{//跳转到登录界面
			intent = new Intent(QuxueAppActivity.this,LoginActivity.class);
			startActivity(intent);
			QuxueAppActivity.this.finish();
		}
	}

	
	/**
	 * 方法说明: 根据登录状态跳转到相应界面
	 */
    private void loginNextStep(String status){    	  	   	 
	   	 // Integer.parseInt throws NumberFormatException for a null or non-numeric status.
	   	 int result = Integer.parseInt(status);
 		 // Results below 10 other than 1 (including 0 and negatives) go to SetNewGradeActivity. 1
 		 // and 10 through 12 are handled by the switch.
 		 if(result < 10 && result != 1){
 			intent = new Intent(QuxueAppActivity.this,SetNewGradeActivity.class);
			intent.putExtra("identity", 1);
 		 }else{
 			switch(result){
 				case 0:
 					intent = new Intent(this,SetNewGradeActivity.class);
 					intent.putExtra("identity", 1);
 					break;
 				case 1:
 					intent = new Intent(this,FunctionActivity.class);
 					intent.putExtra("identity",1);
 					break;
 				case 10:
 					intent = new Intent(this,ChooseIdentityActivity.class);
 					intent.putExtra("identity", 2);
 					break;
 				case 11:
 					intent = new Intent(this,FunctionActivity.class);
 					intent.putExtra("identity",2);
 					intent.putExtra("notSchoolTeacher", false);
 					break;
 				case 12:
 					intent = new Intent(this,FunctionActivity.class);
 					intent.putExtra("identity",2);
 					intent.putExtra("notSchoolTeacher", true);
 			}
 		 }
		 startActivity(intent);
		 QuxueAppActivity.this.finish();
    }
    
    private void checkUpdate(){
    	// The path without saved credentials: it shows the generic loading dialog and, unlike the
    	// login path, always ends on LoginActivity rather than FunctionActivity.
    	versionCode = getVersionCode(getApplicationContext());
		if(versionCode != -1){
			loadingDlg.showDialog();
			new UpdateTask().execute(new GetUpdateInfoCallback() {	
				@Override
				public void onGetInfoDone(UpdateInfoModel updateInfo) {
					loadingDlg.dissmissDialog();
					if(updateInfo != null){
						String code = updateInfo.getVersionCode();
						downloadUrl = updateInfo.getDownloadUrl();
						versionName = updateInfo.getVersionName();
						versionContent = updateInfo.getContent();
						int intCode = Integer.parseInt(code);
						// When the server code is higher the update dialog is built with a working
						// cancel button; any other value goes to LoginActivity.
						if(intCode > versionCode){
							initDialog();
						}else{
							intent = new Intent(QuxueAppActivity.this,LoginActivity.class);
							startActivity(intent);
							QuxueAppActivity.this.finish();
						}					
					}else{
						//请求更新失败
						showToast("更新失败！");	
						intent = new Intent(QuxueAppActivity.this,LoginActivity.class);
						startActivity(intent);
						QuxueAppActivity.this.finish();
					}					
				};																						
			});
		}else{
			intent = new Intent(QuxueAppActivity.this,LoginActivity.class);
			startActivity(intent);
			QuxueAppActivity.this.finish();
		} 		 
    }
    
    //判断是否自动登录
    private boolean isAutoLogin(){
    	SharedPreferences shared = QuxueAppActivity.this.getSharedPreferences(SHARED_NAME, Context.MODE_PRIVATE);
		lastAccount = shared.getString("lastAccount", null);
		lastPassword = shared.getString("lastPassword", null);
		if(lastAccount!= null && lastPassword != null){//上次登录过
			return true;
		}
		return false;
    }
    
 
    private void initDialog(){
    	// Builds the optional-update dialog from the version fields set by the checkUpdate
    	// callback, so it must be called only after they are assigned.
    	layout = LayoutInflater.from(getApplicationContext()).inflate(R.layout.update_dialog,null);
		 updateInfoTv = (TextView)layout.findViewById(R.id.update_info);
		 updateContentTv = (TextView)layout.findViewById(R.id.content);
		 updateBt = (Button)layout.findViewById(R.id.confirm_bt);
		 cancelBt = (Button)layout.findViewById(R.id.cancel_bt);
		 String temInfo = String.format(getApplicationContext().getString(R.string.update_info), versionName);
		 updateInfoTv.setText(temInfo);
		 //更新内容 添加换行符
	     String tem = "";
		 if(versionContent != null && versionContent.length() != 0){
			 String[] contentStr = versionContent.split("#");
			 for(int i = 0;i< contentStr.length;i++){
				 tem += contentStr[i]+"<br/>";
			 }
		 }											
		 updateContentTv.setText(Html.fromHtml(tem));
		 updateBt.setOnClickListener(new View.OnClickListener() {										
			@Override
			public void onClick(View arg0) {
				updateDialog.dismiss();
				Intent downloadIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(downloadUrl));
				startActivity(downloadIntent);
				QuxueAppActivity.this.finish();
			}
		 });										 
		 // Unlike the post-login dialog, here cancel skips the update and opens LoginActivity.
		 cancelBt.setOnClickListener(new View.OnClickListener() {
								
			@Override
			public void onClick(View arg0) {
				updateDialog.dismiss();
				intent = new Intent(QuxueAppActivity.this,LoginActivity.class);
				startActivity(intent);
				QuxueAppActivity.this.finish();
			}
		});
		 updateDialog = new Dialog(QuxueAppActivity.this);
		 updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {				
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK){
					dialog.dismiss();
					ActivityManager am= (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);								
					am.killBackgroundProcesses(getPackageName());
					QuxueAppActivity.this.finish();
					return true;
			    } else {
			        return false;
			    }
			}
		 });
		 // Like the activity's own title feature, this must be requested before addContentView
		 // attaches the layout.
		 updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 updateDialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		 updateDialog.show();
    }
    
    public boolean onKeyDown(int keyCode,KeyEvent event){
    
    	return super.onKeyDown(keyCode, event);
    }
    
    
	/**检查网络是否可用
	 * @return true 可用
	 * false 不可用
	 */
	public boolean isConnectInternet(){	
			boolean isAvailable = false;
		 	// getActiveNetworkInfo returns null when no network is active, which is reported as
		 	// unavailable.
		 	ConnectivityManager conManager =(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
		 	NetworkInfo networkInfo = conManager.getActiveNetworkInfo();
		 	if(networkInfo != null){
		 		isAvailable= networkInfo.isAvailable();
		 		return isAvailable;
		 	}else{
		 		return isAvailable;
		 	}
	}
	
	/**
	 * 描述：若网络不可用，提示用户对网络进行检查，同时确认是否继续尝试
	 */
	public void showInfo(){
		// "Retry" re-checks connectivity and then always runs checkUpdate, never the auto-login
		// path, even when credentials are saved. If still offline it shows this dialog again;
		// "Cancel" finishes the activity.
		new AlertDialog.Builder(this)
		.setTitle("网络错误")
		.setMessage("无法连接网络，请检查网络设置！")
		.setPositiveButton("重试", new DialogInterface.OnClickListener() {			
			@Override
			public void onClick(DialogInterface dialog, int which) {		
				if(isConnectInternet()){
					checkUpdate();
				}else{
					showInfo();
				}
			}
		})
		.setNegativeButton("取消", new DialogInterface.OnClickListener() {		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				QuxueAppActivity.this.finish();		
			}
		}).create().show();
	}  
}
