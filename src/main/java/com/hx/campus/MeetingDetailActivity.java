/*
 * Shows one meeting whose id comes from the launching intent's "id" extra. onCreate keeps the
 * screen on, reads the id, wires the back button and runs PageTask. The task downloads the meeting
 * as JSON off the UI thread, and onPostExecute fills the title, content, times, address, sponsor
 * and participant views. Failures show a toast and leave the screen open.
 */
package com.hx.campus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.android.util.AppUtil;
import com.hx.android.util.NetHelper;
import com.hx.zsdndx.R;

import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class MeetingDetailActivity extends BaseActivity{

	ProgressBar body_progressBar;
	private String id;
	private ImageView button_back;
	@SuppressLint("ParserError") Resources res;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.meeting_detail);
		
		res = getResources();
		
		InitialData();
		BindControls();

		PageTask pt = new PageTask();
		pt.execute(id);
	}
	
	@SuppressLint("ParserError") private void InitialData(){
		Intent intent = this.getIntent();
		// A missing extra leaves id null, and encodeParam then sends the text "null".
		id = intent.getStringExtra("id");
		
		button_back = (ImageView) this.findViewById(R.id.button_back);	
		body_progressBar = (ProgressBar) findViewById(R.id.body_progressBar);		
	}
	
	@SuppressLint("ParserError") private void BindControls(){
		button_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				MeetingDetailActivity.this.finish();
			}
		});
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	public class PageTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			
			boolean networkAvailable = NetHelper.networkIsAvailable(getApplicationContext());
			// Stays empty when offline. onPostExecute checks the network again and shows the
			// network toast instead of parsing.
			String soureceContent ="";
			
			if(networkAvailable){
				// The id is URL-encoded, while the school code from resources is appended as is.
				String URL = "http://203.0.113.10:8080/campus/android/meeting/androidMeetingView.action?id="+encodeParam(id)+"&schoolCode="+res.getString(R.string.current_school);
				try {
					// get server data
					soureceContent = NetHelper.GetContentFromUrl(URL,hxCookie.getString("sessionId"));
				} catch (Exception e) {
					e.printStackTrace();
					// the error toast is shown in onPostExecute on the UI thread
					soureceContent = "error";
				}	
			}
			return soureceContent;
		}
		
		/**
		 * Example: "a b&c" becomes "a+b%26c". UTF-8 is always supported, so the fallback of
		 * returning the raw value is not reached in practice.
		 */
		private String encodeParam(String value) {
			try {
				return URLEncoder.encode(String.valueOf(value), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				return String.valueOf(value);
			}
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			
			body_progressBar.setVisibility(View.GONE);
			
			if(!NetHelper.networkIsAvailable(getApplicationContext())){
				Toast.makeText(getApplicationContext(), R.string.sys_network_error, Toast.LENGTH_SHORT).show();
			}
			else{
				// Matches the sentinel set in doInBackground when the request threw.
				if(result.equals("error"))
				{
					Toast.makeText(getApplicationContext(), R.string.sys_error, Toast.LENGTH_SHORT).show();
				}
				else
				{
					try{
						// A missing key makes getString throw, which is caught below. Views set
						// before the failing key keep their new text.
						JSONObject jsonObject = new JSONObject(result);
						TextView txt_title= (TextView) findViewById(R.id.txt_title);
						// A value that isStringNull rejects is shown as an empty string. Otherwise
						// the value is read a second time and shown.
						txt_title.setText(AppUtil.isStringNull(jsonObject.getString("title"))?"":jsonObject.getString("title"));
						
						TextView txt_content= (TextView) findViewById(R.id.txt_content);
						txt_content.setText(AppUtil.isStringNull(jsonObject.getString("content"))?"":jsonObject.getString("content"));
						
						TextView txt_beginTime= (TextView) findViewById(R.id.txt_beginTime);
						txt_beginTime.setText(AppUtil.isStringNull(jsonObject.getString("beginTime"))?"":jsonObject.getString("beginTime"));
						
						TextView txt_endTime= (TextView) findViewById(R.id.txt_endTime);
						txt_endTime.setText(AppUtil.isStringNull(jsonObject.getString("endTime"))?"":jsonObject.getString("endTime"));
						
						TextView txt_address= (TextView) findViewById(R.id.txt_address);
						txt_address.setText(AppUtil.isStringNull(jsonObject.getString("address"))?"":jsonObject.getString("address"));
						
						TextView txt_sponsor= (TextView) findViewById(R.id.txt_sponsor);
						txt_sponsor.setText(AppUtil.isStringNull(jsonObject.getString("sponsor"))?"":jsonObject.getString("sponsor"));
						
						TextView txt_participant= (TextView) findViewById(R.id.txt_participant);
						txt_participant.setText(AppUtil.isStringNull(jsonObject.getString("participant"))?"":jsonObject.getString("participant"));
					}
					catch(Exception e)
					{
						e.printStackTrace();
						Toast.makeText(getApplicationContext(), R.string.sys_error, Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
		@Override
		protected void onPreExecute() {
				// Shown before the fetch starts and hidden first thing in onPostExecute.
				body_progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	}
}
