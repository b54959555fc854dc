/*
 * Screen with a WebView that shows a recommendation page and a button that opens a download link,
 * both URLs supplied by GetQuxueURLTask. Until that task calls back, the page stays blank, the
 * download button stays unselected and its taps are ignored.
 */
package com.qx.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.qx.R;
import com.qx.asynctask.GetQuxueURLTask;
import com.qx.m_interface.GetQuexueURLCallbackInterface;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class SettingActivity extends Activity{
	
	private static final int TIMELINE_SUPPORTED_VERSION = 0x21020001;
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	
	private WebView webView;
	private Button downloadBtn,backBtn,favBtn;
	private WebSettings webSet;
	private String downloadUrl;
	private String recommendUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature only takes effect before the content view is set, so it comes ahead
		// of setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_lay);
		
		init();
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
	
	private void init(){
		backBtn = (Button) findViewById(R.id.backup_bt);
		downloadBtn = (Button) findViewById(R.id.download_quxue_btn);
		downloadBtn.setSelected(false);
		favBtn = (Button) findViewById(R.id.fav_btn);
		favBtn.setVisibility(View.GONE);
		
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SettingActivity.this.finish();
			}
		});
		webView = (WebView) findViewById(R.id.webview);
		webSet = webView.getSettings();
		webSet.setAllowFileAccess(true);
		webSet.setJavaScriptEnabled(true);
		webSet.setBuiltInZoomControls(true);
		webSet.setDefaultTextEncodingName("utf_8");
		// Returning true after loading the URL in the same view keeps link taps inside this
		// WebView instead of passing them to another app.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

		});
		
		new GetQuxueURLTask().execute(new GetQuexueURLCallbackInterface() {
			@Override
			public void getQuexueURLCallback(HashMap<String, String> tagMap) {
				// Either key may be missing from the map; a null recommend URL leaves the page
				// empty, yet the button is marked selected regardless.
				recommendUrl = tagMap.get("recommend_url");
				downloadUrl = tagMap.get("download_url");
				
				Log.e("SettingActivity","tagename==recommend_url"+"  "+"tem=="+recommendUrl);
				Log.e("SettingActivity","tagename==downloadUrl"+"  "+"tem=="+downloadUrl);
				if(recommendUrl!=null){
					webView.loadUrl(recommendUrl);
				}
				downloadBtn.setSelected(true);
			
			}
		});
		
		downloadBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// 下载地址尚未获取时不跳转
				if (downloadUrl == null) {
					return;
				}
				// ACTION_VIEW hands the download URL to whichever installed app handles it, such
				// as a browser.
				Intent in=new Intent(Intent.ACTION_VIEW,Uri.parse(downloadUrl));
		        startActivity(in);
			}
		});
	}

}
