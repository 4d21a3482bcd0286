/*
 * Shows a full-screen splash, checks on a worker thread whether a newer app version exists, then
 * either offers the update or logs in with a built-in account and opens the main page.
 * UpdateThread calls canUpdateVerCode and posts message 111 with a "canUpdate" flag to mHandler,
 * which handles it on the UI thread by showing the update dialog or calling login. login runs
 * LoginTask, whose background step pushToServer posts the login form and saves the returned user
 * fields in hxCookie. LoginTask then opens MainPageActivity only when the network is available.
 * The static res is set in onCreate before the thread starts and is read from both threads.
 */
package com.hx.campus;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.hx.android.service.UpdateManager;
import com.hx.android.util.AppUtil;
import com.hx.android.util.NetHelper;
import com.hx.zsdndx.R;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 自定义splash页面
 *
 */
public class SplashActivity extends BaseActivity {
	Thread login;
	private Handler mHandler;
	private String downLoadUrl = "";
	/**
	 * Set only when the user declines the update; LoginTask dismisses it if present.
	 */
	private ProgressDialog progressDialog;

	static Resources res;

	@SuppressLint("ParserError")
	@Override
	protected void onCreate(Bundle savedInstanceState) { // 加载SplashActivity组件
		super.onCreate(savedInstanceState);
		// 去除状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// 去除标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Window features must be requested before setContentView, so this call has to stay after
		// the flag and feature calls.
		setContentView(R.layout.splash);
		res = getResources();

		// Created on the UI thread without a Looper argument, so handleMessage runs on the UI
		// thread even though UpdateThread sends from a worker.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 111://有版本更新
					// The key must match the one UpdateThread puts; the {version} placeholder is
					// replaced with an empty string, so no version number is shown.
					boolean result = msg.getData().getBoolean("canUpdate");
					if (result) {
						showUpdateDialog(res.getString(R.string.config_update_dialog_new_version).replace("{version}", ""));
					} else {// 没有版本更新
						login();
					}
					break;
				default:
					break;
				}
			}
		};

		// 版本检测
		new  UpdateThread().start();
	}

   //免验证登录
	@SuppressLint("ParserError")
	private void RedirectMainActivity() {
		// A new task is built on every call because an AsyncTask instance can only be executed
		// once.
		new LoginTask().execute();
	}
	
	@SuppressLint("ParserError")
	public class LoginTask extends AsyncTask<String, Integer, Integer> {
		
		@SuppressLint("ParserError")
		@Override
		protected Integer doInBackground(String... params) {
			// The string from pushToServer is discarded and 1 is always returned, so onPostExecute
			// decides only on network availability.
			pushToServer();
			return 1;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Integer result) {
			if (progressDialog != null)
				progressDialog.dismiss();
			// When offline the user sees a toast and stays on the splash screen; nothing retries.
			if(!(NetHelper.networkIsAvailable(getApplicationContext()))) {
				Toast.makeText(getApplicationContext(), R.string.sys_network_error, Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent();
			  intent.setClass(SplashActivity.this, MainPageActivity.class);
			  startActivity(intent);
				// Finishing keeps the splash out of the back stack.
				SplashActivity.this.finish();
			}
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	}
	
	@SuppressLint("ParserError")
	public class UpdateTask extends AsyncTask<String, Integer, Boolean> {
		
		@SuppressLint("ParserError")
		@Override
		protected Boolean doInBackground(String... params) {
	        Looper.prepare();
			Boolean canUpdate = canUpdateVerCode();
			if (canUpdate) {
				Looper.loop();
			}
			System.out.println("bool-------------->" + canUpdate);
			return canUpdate;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// A false result leads to login, while a true result does nothing here.
			if (!(NetHelper.networkIsAvailable(getApplicationContext()))) {
				Toast.makeText(getApplicationContext(),
						R.string.sys_network_error, Toast.LENGTH_SHORT).show();
			} else if (!result) {
				login();
			}
		}

		@Override
		protected void onPreExecute() {
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	}

   //更新新版本
	public void showUpdateDialog(String msg) {
		// The version check finishes on another thread, so the activity may already be closing
		// when this runs.
		if (isFinishing())// 版本检测完成前已离开
			return;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg).setPositiveButton(R.string.com_btn_ok,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();//先关闭当前dialog
						// The accept path starts the download and never calls login; the saved
						// file is named from current_school plus ".apk".
						UpdateManager updateManager = new UpdateManager( SplashActivity.this, "http://203.0.113.10:8090/ZSXYShengBan/apk/ZSDD.apk", res.getString(R.string.current_school)+".apk");
			            updateManager.showDownloadDialog();
					}
				});
		
		builder.setNegativeButton(R.string.com_btn_cancel,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
						// The progress dialog is indeterminate and not cancelable, and it stays up
						// until LoginTask.onPostExecute dismisses it.
						progressDialog = ProgressDialog.show(SplashActivity.this, null, "正在登录,请稍候...", true, false);
						login();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();
	}

	//判断有无更新
	@SuppressLint("ParserError")
	private boolean canUpdateVerCode() {
		// Any failure, whether an exception, an empty reply or unrecognized text, leaves false, so
		// the app goes on to log in.
		boolean canUpdate = false;
		try {
			String verjson;
			verjson = NetHelper.GetContentFromUrl(
					"http://203.0.113.11:8080/zsdx/android/introduce/androidCheckVersion.action"
							+ "?versionNumber="
							+ AppUtil.GetVersionName(getApplicationContext())
							+ "&versionPlatform=1"
							+ "&schoolCode="
							+ res.getString(R.string.current_school)
							+ "", null);
			if (verjson.equals("error")) {
				// This method runs on a worker thread, so the toast is posted to the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(getApplicationContext(),
								R.string.network_error, Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				if (!AppUtil.isStringNull(verjson)) {
					// Matching is by substring and "true" is tested first, so a reply such as
					// {"update":"true"} counts as an update.
					if (verjson.contains("true")) {
						canUpdate = true;
					} else if (verjson.contains("false")) {
						canUpdate = false;
					} else if (verjson.equals("error")) {
						Toast.makeText(getApplicationContext(),
								R.string.common_msg_get_version_failure,
								Toast.LENGTH_SHORT).show();
					}
				}
			}
		} catch (Exception e) {
			Log.e("verCanUpdate", e.getMessage());
		}
		return canUpdate;
	}

	private void login() {
		RedirectMainActivity();
	}

   //获得登陆信息
	private String pushToServer() {
		
		// A null IMSI becomes an empty string so the form always has a value; the default label is
		// kept unless a listed prefix matches.
		TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		
		String imsi = telManager.getSubscriberId(); 
		
		String operatorName = "中国电信";
		 if(imsi == null ){
			 imsi = "";
		 }else if(imsi.startsWith("46000") || imsi.startsWith("46002")){  
			   operatorName="中国移动";  
		 }else if(imsi.startsWith("46001")){  
			   operatorName="中国联通";  
		 }else if(imsi.startsWith("46003")){  
			  operatorName="中国电信";  
		 }  
		
		String result = "false";
		try {
			Map<String, String> params = new HashMap<String, String>();
			// The account name and password come from string resources, not from user input.
			params.put("loginName", res.getString(R.string.current_login));
			params.put("pwd", res.getString(R.string.current_pwd));
			params.put("imsi", imsi);
			params.put("phoneType", operatorName);
			String loginjson = NetHelper
					.postForm(
							"http://203.0.113.11:8080/zsdx/android/login/androidLogin.action?userType=T&schoolCode="
									+ res.getString(R.string.current_school), params, null);
			// A reply that is not JSON, or lacks a field, throws and leaves result "false".
			JSONObject object = new JSONObject(loginjson);
			String message = (String) object.get("message");
			// A message other than "1" stores nothing, yet the method still returns "true" because
			// parsing succeeded.
			if (message.equals("1")) {

				hxCookie.putString("userName",
						(String) object.get("userName"));
				hxCookie.putString("userId", (String) object.get("userId"));
				// The session id is read from the field "sessionId2".
				hxCookie.putString("sessionId", (String) object.get("sessionId2"));
				hxCookie.putString("sFlag", "1");
				hxCookie.putString("loginName", res.getString(R.string.current_login));
				hxCookie.putString("password", res.getString(R.string.current_pwd));
				hxCookie.putString("userType", "T");
				// getImsi reads the subscriber id again, so null can be stored here even though
				// the local imsi was replaced with "".
				hxCookie.putString("imsi", getImsi());
			}
			result = "true";
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	protected String getImsi() {
		TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return telManager.getSubscriberId();
	}

	/**
	 * Returns true only for a non-null IMSI that starts with none of the three listed prefixes; a
	 * null IMSI gives false.
	 */
	private boolean checkTelecom() {
		String imsi = getImsi();
		if (imsi != null && !imsi.startsWith("46000") && // 中国移动
				!imsi.startsWith("46002") && // 中国移动
				!imsi.startsWith("46001")) { // 中国联通
			return true;
		} // 中国电信
		else {
			return false;
		}
	}

     //检测更新类
	class UpdateThread extends Thread {
        @Override
        public void run() {
            // The network check runs on this thread, and what = 111 must match the case in
            // mHandler.
            Message msg = mHandler.obtainMessage();
            msg.what = 111;
            Bundle bundle = new Bundle();
            bundle.putBoolean("canUpdate",canUpdateVerCode());
            msg.setData(bundle);
            mHandler.sendMessage(msg);
        }
    }

}
