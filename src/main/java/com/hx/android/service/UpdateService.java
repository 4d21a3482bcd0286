/*
 * Downloads an update package in the background, shows its progress in a custom notification, then
 * opens the platform package installer on the saved file. onCreate builds the notification, the
 * HXCookie store and the resources. onStart checks external storage and the apkUrl extra, then
 * runs DownloadUpdateFilesTask. The task writes the response body to a path taken from resources,
 * publishes progress in 10 percent steps, and records Y or N under HXCookie.UPDATESUC before
 * stopping the service. A single notification id, Config.INIT_UPDATE_NOTIFY, is shared by every
 * step and is cancelled on success, on failure and on destroy.
 */
package com.hx.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.hx.android.util.AppUtil;
import com.hx.android.util.FileAccess;
import com.hx.android.util.HXCookie;
import com.hx.campus.data.Config;
import com.hx.zsdndx.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class UpdateService extends Service {

	private Notification updateNotify;
	private NotificationManager updateNotifMg;
	Resources res;

	public SharedPreferences sp;

	public HXCookie hxCookie;

	protected String notify_text_title;
	
	protected String notify_done;

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent,startId);

		// The title extra is required, because String.replace throws NullPointerException when the
		// replacement is null.
		String title = intent.getStringExtra("title");
		// res is assigned in onCreate, which the system calls before onStart, so it is already set
		// here.
		notify_text_title = res.getString(R.string.notification_doing).replace(
				"{title}", title);
		notify_done = res.getString(R.string.notification_done).replace(
				"{title}", title);
		// Storage is checked before the URL. Either failure shows a toast and stops the service
		// without starting a download.
		if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			Toast.makeText(this, R.string.sdcardUnavailable,1000).show();
			stopSelf();
			return;
		}
		String apkUrl = intent.getStringExtra("apkUrl");
		if (AppUtil.isStringNull(apkUrl)) {
			Toast.makeText(this, R.string.urlUnavailable,1000).show();
			stopSelf();
		} else
			new DownloadUpdateFilesTask().execute(apkUrl);
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		updateNotifMg = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		updateNotify = new Notification();
		// The done view starts hidden, and nothing in this class shows it again.
		updateNotify.contentView = new RemoteViews(this.getPackageName(),
				R.layout.notification);
		updateNotify.contentView.setViewVisibility(R.id.notify_download_done,
				View.GONE);
		updateNotify.icon = android.R.drawable.stat_sys_download;

		sp = getSharedPreferences(HXCookie.COOKIENAME, Context.MODE_PRIVATE);
		hxCookie = new HXCookie(sp);
		Intent i = new Intent();
		 i.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, i, 0);
		updateNotify.contentIntent = pendingIntent;
		updateNotifMg.notify(Config.INIT_UPDATE_NOTIFY, updateNotify);
		super.onCreate();
		res = this.getResources();
	}

	@Override
	public void onDestroy() {
		updateNotifMg.cancel(Config.INIT_UPDATE_NOTIFY);
		super.onDestroy();
	}

	class DownloadUpdateFilesTask extends AsyncTask<String, Integer, File> {

		@Override
		protected File doInBackground(String... params) {

			int len = 0;

			try {
				URL url = new URL(params[0]);
				HttpURLConnection conn = (HttpURLConnection) url
						.openConnection();
				// getContentLength returns -1 when the server sends no length; percent then stays
				// 0 and no progress is ever published.
				len = conn.getContentLength();
				InputStream is = conn.getInputStream();


				String apkPath = res
						.getString(R.string.app_apk_location_path);
				FileAccess.MakeDir(apkPath);
				FileOutputStream out = new FileOutputStream(
						res.getString(R.string.app_update_location_url));
				byte[] buffer = new byte[1024];
				int length = -1;
				int percent = 0;
				int lastPercent = 0;
				int download = 0;
				while ((length = is.read(buffer)) != -1) {
					out.write(buffer, 0, length);
					download += length;
					// The multiplication is done as a long so it cannot overflow int once more
					// than about 21 MB has been read. For example, 1,000 of 2,000 bytes gives 50.
					percent = len > 0 ? (int) (download * 100L / len) : 0;
					// report progress only at every 10 percent
					if (percent%10 == 0 && percent!=lastPercent) {
						lastPercent=percent;
						publishProgress(percent);
					}
				}
				out.flush();
				out.close();
				is.close();
				return new File(res
						.getString(R.string.app_update_location_url));
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			// Any failure, such as a bad URL, a connection error or an unwritable path, ends here
			// with null, which onPostExecute treats as a failed download.
			return null;
		}

		@Override
		protected void onPostExecute(File result) {
			if (result != null && result.exists()) {
				Uri uriPath = Uri.fromFile(result);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(uriPath,
						"application/vnd.android.package-archive");
				// NEW_TASK is needed because the activity is started from a Service context rather
				// than from an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				updateNotifMg.cancel(Config.INIT_UPDATE_NOTIFY);
				startActivity(intent);
				// The result goes through HXCookie, so it is stored encrypted; the failure branch
				// writes N under the same key.
				hxCookie.putString(HXCookie.UPDATESUC, "Y");
				stopSelf();
			} else {
				Toast.makeText(UpdateService.this,R.string.common_msg_fail_download,1000)
				.show();
				updateNotifMg.cancel(Config.INIT_UPDATE_NOTIFY);
				hxCookie.putString(HXCookie.UPDATESUC, "N");
				stopSelf();
			}
		}

		@Override
		protected void onPreExecute() {
			updateNotify.contentView.setTextViewText(R.id.notify_text_title,
					notify_text_title);
			updateNotify.contentView
					.setTextViewText(R.id.notify_done, notify_done);
			updateNotify.contentView.setProgressBar(R.id.notify_ProgressBar,
					100, 0, false);
			// FLAG_AUTO_CANCEL makes the notification dismiss itself when the user taps it.
			updateNotify.flags = Notification.FLAG_AUTO_CANCEL;
			updateNotify.contentView.setTextViewText(R.id.text_percent, 0 + "%");
			updateNotifMg.notify(Config.INIT_UPDATE_NOTIFY, updateNotify);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Runs on the main thread for each value passed to publishProgress. The RemoteViews
			// are changed in place, so the whole notification is posted again to show the change.
			updateNotify.contentView.setProgressBar(R.id.notify_ProgressBar,
					100, values[0], false);
			updateNotify.contentView.setTextViewText(R.id.text_percent,
					values[0] + "%");
			updateNotify.flags = Notification.FLAG_AUTO_CANCEL;
			updateNotifMg.notify(Config.INIT_UPDATE_NOTIFY, updateNotify);
		}
	}
}
