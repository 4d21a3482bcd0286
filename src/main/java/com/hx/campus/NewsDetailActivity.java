/*
 * Shows one article in a WebView by fetching its JSON by id, filling an HTML template from the
 * assets and loading it. onCreate keeps the screen on, InitialData reads the id, title and type
 * extras, sets up the WebView and starts PageTask, and BindControls wires the back button.
 * PageTask fetches in the background and builds the page on the main thread. onActivityResult
 * starts a new PageTask to reload the article after a reply.
 */
package com.hx.campus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.android.util.AppUtil;
import com.hx.android.util.NetHelper;
import com.hx.campus.data.NewsHelper;
import com.hx.zsdndx.R;

import java.io.InputStream;

import org.json.JSONObject;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.safety.Whitelist;
import org.jsoup.select.Elements;

public class NewsDetailActivity extends BaseActivity {

	ProgressBar body_progressBar;
	WebView webView;
	private String title;
	private String id;
	private ImageView button_back;
	private TextView txt_title;
	/**
	 * Category code from the list screen; here it only picks the heading.
	 */
	private String type;
	@SuppressLint("ParserError")
	Resources res;
	private Button comment_btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, // keep
																					// screen
																					// on
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		setContentView(R.layout.news_detail);
		res = this.getResources();
		InitialData();
		BindControls();

	}

	@SuppressLint("ParserError")
	private void InitialData() {
		// The type extra must be present, since the equals calls below are made on it.
		this.id = this.getIntent().getStringExtra("id");
		this.title = this.getIntent().getStringExtra("title");
		this.type = this.getIntent().getStringExtra("type");
		comment_btn = (Button) this.findViewById(R.id.comment_btn);
		button_back = (ImageView) this.findViewById(R.id.button_back);
		txt_title = (TextView) this.findViewById(R.id.txt_title);
		if (type.equals("XW")) {
			txt_title.setText(R.string.app_news);
		} else if (type.equals("GG")) {
			txt_title.setText(R.string.app_notice);
		} else if (type.equals("HD")) {
			txt_title.setText(R.string.app_study);
		}

		try {
			webView = (WebView) findViewById(R.id.webview_content);
			webView.getSettings().setDefaultTextEncodingName("utf-8");
			webView.setSelected(true);
			webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
			WebSettings webSetting = webView.getSettings();
			// JavaScript runs in the loaded page; the article markup is first passed through
			// Jsoup.clean in onPostExecute.
			webSetting.setJavaScriptEnabled(true);
			webSetting.setPluginsEnabled(true);

			webSetting.setNeedInitialFocus(false);
			webSetting.setSupportZoom(true);
			// Single-column layout reflows the text to the width of the view.
			webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
			webSetting.setDefaultFontSize(14);
			webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
			body_progressBar = (ProgressBar) findViewById(R.id.body_progressBar);

			// The task must start after body_progressBar is found, because onPreExecute shows it
			// at once.
			PageTask task = new PageTask();
			task.execute();
		} catch (Exception e) {
			// Any setup failure shows a general error toast and leaves the screen without content.
			Toast.makeText(this.getApplicationContext(), R.string.sys_error, Toast.LENGTH_SHORT).show();
		}
	}

	@SuppressLint("ParserError")
	private void BindControls() {

		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NewsDetailActivity.this.finish();
			}
		});

	}

	@SuppressLint({ "ParserError", "ParserError", "ParserError" })
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK and a non-empty isReply extra reloads the article.
		if (resultCode == RESULT_OK && requestCode == 1) {
			if (resultCode == RESULT_OK) {
				try {
					Bundle bundle = data.getExtras();
					if (bundle != null) {
						String isReply = bundle.getString("isReply");
						if (!AppUtil.isStringNull(isReply)) {
							PageTask task = new PageTask();
							task.execute();
						}
					}

				} catch (Exception e) {
					Toast.makeText(this, R.string.sys_error, Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	public class PageTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected String doInBackground(String... params) {
			// Stays empty when the fetch throws or there is no network; if the network is up by
			// onPostExecute, parsing the empty string as JSON throws and the general error toast
			// shows.
			String result = "";
			boolean isNetwork = NetHelper.networkIsAvailable(getApplicationContext());
			if (isNetwork) {
				try {
					String address = "http://203.0.113.10:8080/zsdx/android/article/androidArticleView.action?id="
							+ id + "&schoolCode=" + res.getString(R.string.current_school);
					result = NewsHelper.GetNewsById(address, hxCookie.getString("sessionId"));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			body_progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onPostExecute(String result) {

			body_progressBar.setVisibility(View.GONE);
			// Network is checked again on the main thread; without it only a toast is shown.
			if (!NetHelper.networkIsAvailable(getApplicationContext())) {
				Toast.makeText(getApplicationContext(), R.string.sys_network_error, Toast.LENGTH_SHORT).show();
			} else {
				try {

					JSONObject json = new JSONObject(result);
					String strNewsDetail = "";
					// getString throws when a key is missing, so content, publishUser and
					// publishDate must all be present or the general error toast shows.
					String content = json.getString("content");
					// page template from the assets
					try {
						// The template holds #title#, #time# and #content# markers that are
						// replaced below; if it can't be read the error is logged and
						// strNewsDetail stays empty.
						InputStream in = getAssets().open("NewsDetail.html");
						byte[] buffer = NetHelper.readInputStream(in);
						strNewsDetail = new String(buffer);
					} catch (Exception e) {
						Log.e("error", e.toString());
					}
					String publishUser = AppUtil.isStringNull(json.getString("publishUser")) ? ""
							: json.getString("publishUser");
					String publishTime = AppUtil.isStringNull(json.getString("publishDate")) ? ""
							: json.getString("publishDate");
					// The time line is a label, the publish time, five spaces and the publisher,
					// each part empty when its field is blank.
					String newstime = "发布时间：" + publishTime + "     " + publishUser;

					content = AppUtil.FormatContent(getApplicationContext(), content);
					// Jsoup.clean keeps only the tags and attributes allowed by the relaxed
					// whitelist, and the result is parsed again to walk its images.
					content = Jsoup.clean(content, Whitelist.relaxed());
					System.out.println("content-------------------->" + content);
					Document doc = Jsoup.parse(content);
					Elements images = doc.getElementsByTag("img");
					for (Element image : images) {
						String url = image.attr("src");
						System.out.println("url: ----------------->" + url);
						image.attr("src", url);
					}

					content = doc.html();
					System.out.println("content-------------------->" + content);

					// Title and time are HTML-escaped as plain text, while content goes in as
					// markup.
					String pageTitle = NewsDetailActivity.this.title == null ? ""
							: TextUtils.htmlEncode(NewsDetailActivity.this.title);
					strNewsDetail = strNewsDetail.replace("#title#", pageTitle)
							.replace("#time#", TextUtils.htmlEncode(newstime)).replace("#content#", content);

					LoadWebViewContent(webView, strNewsDetail);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(getApplicationContext(), R.string.sys_error, Toast.LENGTH_SHORT).show();
				}
			}
		}

		private void LoadWebViewContent(WebView webView, String strDetail) {
			// The asset base URL lets relative paths in the template or content resolve against
			// the app's assets folder.
			webView.loadDataWithBaseURL("file:///android_asset/", strDetail, "text/html", "utf-8", null);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	}
}
