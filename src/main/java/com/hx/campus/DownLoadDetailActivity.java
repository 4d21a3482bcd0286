/*
 * Shows one app's details, given the id, relative download path and name passed as intent extras.
 * PageTask loads the details as JSON from the server and fills in the title, version, size, HTML
 * description and icon. The buttons share the download link by SMS, start UpdateService to
 * download the file, or close the screen. When the body is laid out, its height is set to the
 * screen height minus a fixed margin. onActivityResult reloads the details when a child activity
 * returns with request code 1 and a non-empty isReply extra.
 */
package com.hx.campus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.android.cache.AsyncImageLoader;
import com.hx.android.cache.ImageCacher;
import com.hx.android.service.UpdateService;
import com.hx.android.util.AppUtil;
import com.hx.android.util.NetHelper;
import com.hx.zsdndx.R;

import org.json.JSONObject;

@SuppressLint("ParserError")
public class DownLoadDetailActivity extends BaseActivity {
	/**
	 * Filled from the intent in InitialData; BindControls and PageTask read them afterwards, so
	 * InitialData must run first.
	 */
	private String id, apkUrl, apkName;
	ProgressBar body_progressBar;
	private Button btn_toFriend, button_load;
	private ImageView button_back, app_pic;
	@SuppressLint("ParserError")
	Resources res;
	private AsyncImageLoader asyncImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// 一直显示当前屏幕的代码
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.download_detail);
		asyncImageLoader = new AsyncImageLoader(getApplicationContext());
		res = getResources();
		// 重新定义content的高度
		FrameLayout bodyLayout = (FrameLayout) this.findViewById(R.id.content);
		WindowManager wm = this.getWindowManager();
		Display display = wm.getDefaultDisplay();
		int height = display.getHeight();
		ViewGroup.LayoutParams tmpLayout = bodyLayout.getLayoutParams();
		// Sets the content frame to the display height minus AppUtil.dip2px(this, 120).
		tmpLayout.height = height - AppUtil.dip2px(this, 120);
		bodyLayout.setLayoutParams(tmpLayout);
		InitialData();
		BindControls();

		PageTask task = new PageTask();
		task.execute(id);
	}

	@SuppressLint("ParserError")
	private void InitialData() {
		id = getIntent().getStringExtra("id");
		apkUrl = getIntent().getStringExtra("apkUrl");
		apkName = getIntent().getStringExtra("apkName");
		btn_toFriend = (Button) findViewById(R.id.button_toFriend);
		button_load = (Button) findViewById(R.id.button_load);
		button_back = (ImageView) findViewById(R.id.button_back);
		body_progressBar = (ProgressBar) findViewById(R.id.body_progressBar);
	}

	@SuppressLint("ParserError")
	private void BindControls() {
		btn_toFriend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					Intent it = new Intent(Intent.ACTION_VIEW);
					// The message combines apkName with the server base path and the relative
					// apkUrl. If no app can open this SMS intent, the failure is only logged.
					it.putExtra("sms_body", "我在掌上大学的应用下载模块发现了一个很好的应用："
							+ apkName + ",跟您分享一下，下载地址http://203.0.113.10:8080/zsdx/"
							+ apkUrl + "，快点击下载吧！");
					it.setType("vnd.android-dir/mms-sms");
					startActivity(it);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
		});

		button_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DownLoadDetailActivity.this.finish();
			}
		});

		button_load.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Without a download path, only a toast is shown and no service is started.
				if (AppUtil.isStringNull(apkUrl)) {
					Toast.makeText(getApplicationContext(),
							R.string.common_msg_not_url, Toast.LENGTH_SHORT)
							.show();
					return;
				}

				Intent intent = new Intent(DownLoadDetailActivity.this,
						UpdateService.class);
				// Passes the full URL (server base path plus relative path) and the app name to
				// the service as extras.
				intent.putExtra("apkUrl", "http://203.0.113.10:8080/zsdx/" + apkUrl);
				intent.putExtra("title", apkName);
				startService(intent);
				Toast.makeText(getApplicationContext(),
						R.string.common_msg_file_loading, Toast.LENGTH_SHORT)
						.show();
			}
		});

	}

	// 信息加载任务
	@SuppressLint("ParserError")
	public class PageTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			// Stays empty when there is no network. If the network comes back before onPostExecute
			// runs, the empty string fails JSON parsing and the generic error toast is shown.
			String result = "";
			boolean isNetworkAvailable = NetHelper
					.networkIsAvailable(getApplicationContext());
			if (isNetworkAvailable) {
				try {

					// The request is keyed by the app id and the current school code and carries
					// the sessionId from hxCookie.
					result = NetHelper.GetContentFromUrl("http://203.0.113.10:8080/zsdx/android/appInfo/"
							+ "androidAppInfoView.action?" + "id=" + id
							+ "&schoolCode=" + res.getString(R.string.current_school), hxCookie.getString("sessionId"));
				} catch (Exception ex) {
					ex.printStackTrace();
					// 后台线程不能显示Toast，交由onPostExecute提示错误
					result = "error";
				}
			}
			return result;
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}

		@Override
		protected void onPreExecute() {
			body_progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(String result) {
			// 隐藏加载进度条
			body_progressBar.setVisibility(View.GONE);
			// Checks run in this order: connectivity first, then the "error" marker set by
			// doInBackground, and only then JSON parsing.
			if (!NetHelper.networkIsAvailable(getApplicationContext()))
				Toast.makeText(getApplicationContext(),
						R.string.sys_network_error, Toast.LENGTH_SHORT).show();
			else if (result.equals("error")) {
				Toast.makeText(getApplicationContext(), R.string.sys_error,
						Toast.LENGTH_SHORT).show();
			}
			else {
				try {
					// Each field is read with getString, so a missing key throws and falls through
					// to the generic error toast below.
					JSONObject jsonData = new JSONObject(result);
					TextView text_title = (TextView) findViewById(R.id.text_title);
					text_title.setText(jsonData.getString("appname"));
					TextView text_version = (TextView) findViewById(R.id.text_version);
					text_version.setText("版本："
							+ jsonData.getString("appversion") + "      软件大小："
							+ jsonData.getString("appsize"));
					TextView text_content = (TextView) findViewById(R.id.text_content);
					text_content.setText(Html.fromHtml(jsonData
							.getString("appdesc")));
					String imgSrc = jsonData.getString("appOptIcon");
					// 主要放置的是信息的图片内容
					app_pic = (ImageView) findViewById(R.id.app_pic);
					// An empty icon path hides the image view altogether.
					if (AppUtil.isStringNull(imgSrc)) {
						app_pic.setVisibility(View.GONE);
					} else {
						app_pic.setVisibility(View.VISIBLE);
						// The image is set in two ways: a non-null return value is applied
						// immediately below, and the callback applies the bitmap when it loads,
						// falling back to pic_icon when it is null.
						Bitmap cacheImage = asyncImageLoader.loadDrawable(
								ImageCacher.EnumImageType.Topic, "http://203.0.113.10:8080/zsdx/" + imgSrc,
								new AsyncImageLoader.ImageCallback() {
									public void imageLoaded(
											Bitmap imageBitmap,
											String imageUrl) {
										if (imageBitmap != null) {
											Drawable d = new BitmapDrawable(
													imageBitmap);
											app_pic.setImageDrawable(d);
										} else {
											try {
												app_pic.setImageResource(R.drawable.pic_icon);
											} catch (Exception e) {

											}
										}
									}
								}, hxCookie.getString("sessionId"));
						if (cacheImage != null) {
							Drawable d = new BitmapDrawable(cacheImage);
							app_pic.setImageDrawable(d);
						}
						// 点击图片，显示大图
						app_pic.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(DownLoadDetailActivity.this, LargePicActivity.class);
								// The large-image screen gets the same full URL that was used to
								// load the icon.
								intent.putExtra("imgSrc", "http://203.0.113.10:8080/zsdx/" + imgSrc);
								startActivity(intent);
							}
						});
					}
				} catch (Exception ex) {
					ex.printStackTrace();
					Toast.makeText(getApplicationContext(), R.string.sys_error,
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * 子活动返回后，重新加载详情
	 */
	@SuppressLint({ "ParserError", "ParserError", "ParserError" })
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result with request code 1 is handled; any other result is ignored.
		if (resultCode == RESULT_OK && requestCode == 1) {

			if (resultCode == RESULT_OK) {
				Bundle bunde;
				try {
					// data为null时抛出异常
					bunde = data.getExtras();
					if (bunde != null) {
						String isReply = bunde.getString("isReply");
						// Any non-empty isReply value triggers a new load of the details for the
						// same id.
						if (AppUtil.isStringNull(isReply) == false) {
							PageTask task = new PageTask();
							task.execute(id);
						}
					}
				} catch (Exception e) {
					Toast.makeText(this, R.string.sys_error, Toast.LENGTH_SHORT)
							.show();
				}
			}

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
