/*
 * Runs the download of an app package. checkUpdateInfo asks the user, and showDownloadDialog shows
 * a progress dialog and starts the download on a new thread. The worker reports to a main-thread
 * Handler through the DOWN_* codes: the Handler moves the bar, or dismisses the dialog and hands
 * the saved file to the system installer, or shows a failure toast. progress and interceptFlag are
 * shared between the worker and the UI thread; Cancel sets the flag, which stops the copy loop and
 * holds back the completion message.
 */
package com.hx.android.service;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.hx.android.util.FileAccess;
import com.hx.zsdndx.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载安装包：询问、带进度下载，完成后调用系统安装
 */
public class UpdateManager {

	private static final int DOWN_UPDATE = 1;
	private static final int DOWN_OVER = 2;
	private static final int DOWN_FAIL = 3;

	private Context mContext;
	private String apkUrl;
	private String apkName;
	private String saveFileName;
	private Dialog downloadDialog;
	private ProgressBar mProgress;
	/**
	 * Percent written; the worker sets it before each DOWN_UPDATE and the Handler reads it.
	 */
	private int progress;
	/**
	 * volatile, so the worker thread sees the Cancel button's write at its next loop check.
	 */
	private volatile boolean interceptFlag = false;

	/**
	 * Bound to the main looper, so the dialog and toast are touched on the UI thread even though
	 * the messages come from the worker.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case DOWN_UPDATE:
				mProgress.setProgress(progress);
				break;
			case DOWN_OVER:
				downloadDialog.dismiss();
				installApk();
				break;
			case DOWN_FAIL:
				downloadDialog.dismiss();
				Toast.makeText(mContext, R.string.common_msg_fail_download, Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};

	public UpdateManager(Context context, String apkUrl, String apkName) {
		this.mContext = context;
		this.apkUrl = apkUrl;
		this.apkName = apkName;
		// The path is the configured folder string followed directly by the package name, so the
		// folder string must end with a separator.
		this.saveFileName = context.getString(R.string.app_apk_location_path) + apkName;
	}

	/**
	 * 询问是否下载
	 */
	public void checkUpdateInfo() {
		new AlertDialog.Builder(mContext).setTitle(R.string.config_update_dialog_title)
				.setMessage("尚未安装" + apkName + "，是否下载？")
				.setPositiveButton(R.string.com_btn_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				}).setNegativeButton(R.string.com_btn_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	public void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.download_progress, null);
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		downloadDialog = new AlertDialog.Builder(mContext).setTitle(R.string.config_update_loading_text)
				.setView(v).setCancelable(false)
				.setNegativeButton(R.string.com_btn_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						interceptFlag = true;
					}
				}).create();
		downloadDialog.show();
		// The download runs off the UI thread; this method itself must run on the UI thread, since
		// it builds and shows the dialog.
		new Thread(mdownApkRunnable).start();
	}

	private Runnable mdownApkRunnable = new Runnable() {
		public void run() {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl.trim()).openConnection();
				// -1 when the server sends no length, and then no progress updates are sent.
				int length = conn.getContentLength();
				InputStream is = conn.getInputStream();
				// The folder is made before the output file is opened, because FileOutputStream
				// does not create parent directories.
				FileAccess.MakeDir(mContext.getString(R.string.app_apk_location_path));
				FileOutputStream fos = new FileOutputStream(saveFileName);
				int count = 0;
				byte[] buf = new byte[1024];
				int numread;
				// The flag is checked before every read, so a cancel stops the copy within one
				// more 1024-byte read.
				while (!interceptFlag && (numread = is.read(buf)) != -1) {
					fos.write(buf, 0, numread);
					count += numread;
					if (length > 0) {
						// Long arithmetic keeps large files from overflowing; 600000 of 1200000
						// bytes gives 50.
						progress = (int) (count * 100L / length);
						mHandler.sendEmptyMessage(DOWN_UPDATE);
					}
				}
				fos.close();
				is.close();
				// After a cancel no message is sent, since the button has already dismissed the
				// dialog.
				if (!interceptFlag)
					mHandler.sendEmptyMessage(DOWN_OVER);
			} catch (Exception e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DOWN_FAIL);
			}
		}
	};

	private void installApk() {
		File apkfile = new File(saveFileName);
		// With no file on disk, no install intent is sent.
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
		// NEW_TASK lets the install activity start from a Context that is not an Activity.
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
