/*
 * Base for the app's screens. onCreate opens the private preferences file named by
 * HXCookie.COOKIENAME and wraps it in hxCookie, so subclasses must call super.onCreate before
 * using either field.
 */
package com.hx.campus;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.hx.android.service.UpdateManager;
import com.hx.android.util.HXCookie;
import com.hx.campus.data.Config;
import com.hx.zsdndx.R;

/**
 * 各界面的基类：提供hxCookie及应用安装检测
 */
public class BaseActivity extends Activity {

	public SharedPreferences sp;

	public HXCookie hxCookie;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sp = getSharedPreferences(HXCookie.COOKIENAME, Context.MODE_PRIVATE);
		hxCookie = new HXCookie(sp);
	}

	/**
	 * 检测某应用是否已安装
	 */
	public boolean checkApkExist(Context context, String packageName) {
		// A null or empty name is reported as not installed without asking PackageManager.
		if (packageName == null || "".equals(packageName))
			return false;
		try {
			// getApplicationInfo throws NameNotFoundException for an unknown package, and that is
			// the not-installed case.
			context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 从应用下载目录下载并安装apkName
	 */
	public void installApk(String apkName) {
		// Keeps URL_APKDOWNLOAD up to and including its last '/'; "a/b/x.apk" with apkName "y.apk"
		// gives "a/b/y.apk".
		String folder = Config.URL_APKDOWNLOAD.substring(0, Config.URL_APKDOWNLOAD.lastIndexOf("/") + 1);
		new UpdateManager(this, folder + apkName, apkName).checkUpdateInfo();
	}

	/**
	 * 提示对话框
	 */
	public void showDialog(String msg) {
		// Not cancelable, so only the OK button closes it.
		new AlertDialog.Builder(this).setMessage(msg).setCancelable(false)
				.setPositiveButton(R.string.com_btn_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				}).show();
	}
}
