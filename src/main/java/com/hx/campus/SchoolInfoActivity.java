/*
 * Shows a school introduction from the server in a WebView, reusing the news-detail layout.
 * onCreate sets up the views and starts PageTask. PageTask builds the request from the "id" extra
 * and the current_school string, then fetches it through IntroduceHelper with the session id from
 * the inherited hxCookie. onPostExecute parses the JSON reply and fills the #title#, #time# and
 * #content# placeholders of the NewsDetail.html asset template. It then loads the resulting HTML
 * into the WebView.
 */
package com.hx.campus;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.android.util.AppUtil;
import com.hx.android.util.NetHelper;
import com.hx.campus.data.IntroduceHelper;
import com.hx.zsdndx.R;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * 学校简介
 * 
 */
public class SchoolInfoActivity extends BaseActivity 
{
	/**
	 * Overwritten from the intent in InitialData. getStringExtra yields null when the extra is
	 * absent, and string concatenation then puts "null" into the URL.
	 */
	private String id = "";
	private ImageView button_back;
	private TextView txt_title;
	ProgressBar body_progressBar;
	@SuppressLint("ParserError")
	Resources res;
	WebView webView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen on while this activity is in the foreground.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.news_detail);
		// Cached because doInBackground reads the school code through it.
		res = getResources();
		
		// InitialData must run first, because BindControls uses button_back, which InitialData
		// assigns.
		InitialData();
		BindControls();
	}

	@SuppressLint("ParserError")
	private void InitialData() {
		id = this.getIntent().getStringExtra("id");
		button_back = (ImageView)findViewById(R.id.button_back);
		txt_title = (TextView)findViewById(R.id.txt_title);
		txt_title.setText(R.string.app_info);
		
		//新闻内容
		try {
			webView = (WebView) findViewById(R.id.webview_content);
			webView.getSettings().setDefaultTextEncodingName("utf-8");
			webView.setSelected(true);
			webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			WebSettings webSetting = webView.getSettings();
			webSetting.setJavaScriptEnabled(true);
			webSetting.setPluginsEnabled(true);
			webSetting.setNeedInitialFocus(false);
			webSetting.setSupportZoom(true);
			webSetting.setDefaultFontSize(14);
			webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);

			// The progress bar is looked up before execute, because onPreExecute makes it visible.
			body_progressBar = (ProgressBar) findViewById(R.id.body_progressBar);
			PageTask task = new PageTask();
			task.execute();
		}catch (Exception ex) {
			Toast.makeText(getApplicationContext(), R.string.sys_error,Toast.LENGTH_SHORT).show();
		}
	}
	
	@SuppressLint("ParserError")
	private void BindControls()
	{
		button_back.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
	}
	
	public class PageTask extends AsyncTask<String, Integer, String> 
	{
		protected void onCancelled() {
			super.onCancelled();
		}
		
		@Override
		protected String doInBackground(String... paramss) {
			// Stays "" when the network is down or the request throws. onPostExecute then either
			// reports the network error or fails to parse "" as JSON and shows sys_error.
			String returnStr = "";
        	boolean networkStatus = NetHelper.networkIsAvailable(getApplicationContext());
        	if (networkStatus){
				try 
				{
					String url = "http://203.0.113.10:8080/zsdx/android/introduce/androidIntroduceView.action?id=" + id
							+"&schoolCode=" + res.getString(R.string.current_school);
					returnStr = IntroduceHelper.GetIntroduceById(url,hxCookie.getString("sessionId"));
				} catch (Exception ex) {
					ex.printStackTrace();
					// Toasts must be shown from the UI thread
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getApplicationContext(), R.string.sys_error,
									Toast.LENGTH_SHORT).show();
						}
					});
				}
        	}
        	
			return returnStr;
		}
		
		protected void onPostExecute(String result) {

			// Hidden first, so the bar disappears on every outcome, including the early return
			// below.
			body_progressBar.setVisibility(View.GONE);
			// 网络连接失败
			if (NetHelper.networkIsAvailable(getApplicationContext()) == false) {
				Toast.makeText(getApplicationContext(), R.string.sys_network_error,Toast.LENGTH_SHORT).show();
				return;
			}

			try {
					JSONObject jobj = new JSONObject(result);
					String content = jobj.getString("content");
					// If the template asset cannot be read, this stays "" and the replacements
					// below produce an empty page.
					String html_content = "";
					String Content_format = "NewsDetail.html";
					try {
						InputStream input = getAssets().open(Content_format);
						byte[] buffer = NetHelper.readInputStream(input);
						html_content=new String(buffer);

					} catch (Exception e) {
						Log.e("error", e.toString());
					}
					// A title the helper considers empty becomes "". The #time# placeholder is
					// always blanked for this screen.
					String title = AppUtil.isStringNull(jobj.getString("title"))?"":jobj.getString("title");
					content = AppUtil.FormatContent(getApplicationContext(),content);
					html_content = html_content
							.replace("#title#", title)
							.replace("#time#", "")
							.replace("#content#",content);
					LoadWebViewContent(webView, html_content);
					
			} catch (Exception ex) {
				ex.printStackTrace();
				Toast.makeText(getApplicationContext(), R.string.sys_error,
						Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		protected void onPreExecute() {
			body_progressBar.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {

		}
		
		@SuppressWarnings("deprecation")
		private void LoadWebViewContent(WebView webView, String html_content) {
			// The asset base URL lets relative references inside the template resolve against the
			// app's assets folder.
			webView.loadDataWithBaseURL("file:///android_asset/", html_content,
				"text/html", "utf-8", null);
		}
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
}
