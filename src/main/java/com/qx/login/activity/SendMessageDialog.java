/*
 * Wraps a Dialog that shows an account string, underlined, in the find_password_result layout,
 * with a confirm button that closes it. The constructor builds and configures everything and
 * show() only displays it, so the dialog is ready as soon as the object exists.
 */
package com.qx.login.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.qx.R;

public class SendMessageDialog {
	
	private  Dialog dialog;
	private Context context;
	private String account;
	private TextView accountTv;
	private Button confirmBt;
	
	public SendMessageDialog(Context context,String account){
		
		this.context = context;
		this.account = account;
		dialog = new Dialog(context,R.style.dialog); // 屏幕全屏

		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		// The window is moved 20 pixels down, made full screen and stretched to match the parent
		// on both axes before the content view is set.
		wl.x = 0;
		wl.y = 20;
		window.setAttributes(wl);
	        
		window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	        WindowManager.LayoutParams.FLAG_FULLSCREEN);
		window.setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
		
		dialog.setContentView(R.layout.find_password_result);
        dialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
        
        accountTv = (TextView)dialog.findViewById(R.id.email_address);
        confirmBt = (Button)dialog.findViewById(R.id.confirm);
        
        accountTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        accountTv.setText(account);
        
        confirmBt.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}
	public void show(){
		dialog.show();
	}
	

}
