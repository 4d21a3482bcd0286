/*
 * Shows one contact's details, looked up by the "id" extra of the launching Intent. onCreate keeps
 * the screen on and finds the views in InitialData. It then wires the buttons in BindControls and
 * starts PageTask. PageTask fetches the contact as JSON off the UI thread, then fills the name,
 * phone, address, email and department views on the UI thread. The displayed phone text is copied
 * into phoneNum, which the call and SMS buttons read. Until a load succeeds phoneNum stays null,
 * so both buttons only show the empty-number message.
 */
package com.hx.campus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.android.util.AppUtil;
import com.hx.android.util.NetHelper;
import com.hx.zsdndx.R;

import org.json.JSONObject;

import java.net.URLEncoder;

public class ContactDetailActivity extends BaseActivity {
	ProgressBar body_progressBar;

	/**
	 * Null until PageTask succeeds; afterwards it holds exactly what txt_phone shows, which may be
	 * an empty string.
	 */
	String phoneNum;
	@SuppressLint("ParserError")
	Resources res;
	private ImageView button_back;
	private ImageButton btn_call;
	private ImageButton btn_sms;
	/**
	 * Read directly by PageTask.doInBackground when it builds the request, not from the task's
	 * params.
	 */
	private String id;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.contact_detail);
		res = getResources();

		// InitialData must run first: BindControls attaches listeners to the views it finds, and
		// PageTask reads the id it stores.
		InitialData();
		BindControls();

		PageTask task = new PageTask();
		task.execute(id);
	}

	
	@SuppressLint("ParserError")
	private void InitialData() {
		id = getIntent().getStringExtra("id");
		button_back = (ImageView) findViewById(R.id.button_back);
		body_progressBar = (ProgressBar) findViewById(R.id.body_progressBar);
		btn_call = (ImageButton) findViewById(R.id.btn_call);
		btn_sms = (ImageButton) findViewById(R.id.btn_sms);
	}
	@SuppressLint("ParserError")
	private void BindControls() {
		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContactDetailActivity.this.finish();
			}
		});

		btn_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// ACTION_CALL places the call directly instead of opening the dialer, so the
				// platform requires the CALL_PHONE permission for it.
				if(!AppUtil.isStringNull(phoneNum)){
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setData(Uri.parse("tel:" + phoneNum));
					ContactDetailActivity.this.startActivity(intent);
				}else{
					Toast.makeText(getApplicationContext(), R.string.common_msg_num_empty, Toast.LENGTH_SHORT).show();
				}
			}
		});

		btn_sms.setOnClickListener(new View.OnClickListener() {
			@SuppressLint({ "ParserError", "ParserError" })
			@Override
			public void onClick(View v) {
				// Only numbers exactly 11 characters long open the messaging app; any other
				// non-empty number falls to the last branch and shows the not-mobile message.
				if(!AppUtil.isStringNull(phoneNum) && phoneNum.length()==11){
					Intent sendIntent = new Intent(Intent.ACTION_SENDTO,
							Uri.parse("smsto:" + phoneNum));
					ContactDetailActivity.this.startActivity(sendIntent);
				}else if(AppUtil.isStringNull(phoneNum)){
					Toast.makeText(getApplicationContext(), R.string.common_msg_num_empty, Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(getApplicationContext(), R.string.common_msg_not_moblie, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	@Override
	public void onDestroy(){
		super.onDestroy();
	}

	


	public class PageTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			// The result is "" when offline, "error" when the request throws, and otherwise the
			// response body; onPostExecute branches on these three cases.
			String result = "";
			boolean isNetworkAvailable = NetHelper
					.networkIsAvailable(getApplicationContext());
			if (isNetworkAvailable) {
				try {
					// The id is URL-encoded so characters such as & or spaces cannot split the
					// query. A null id makes URLEncoder.encode throw, which ends as "error". The
					// session id from hxCookie is sent with the request.
					result = NetHelper.GetContentFromUrl("http://203.0.113.10:8080/zsdx/android/contact/androidContactView.action?id="+URLEncoder.encode(id, "UTF-8")+"&schoolCode="+res.getString(R.string.current_school), hxCookie.getString("sessionId"));
				} catch (Exception ex) {
					ex.printStackTrace();
					result = "error";
				}
			}
			return result;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(String result) {
			body_progressBar.setVisibility(View.GONE);
			boolean isNetAvailable = NetHelper.networkIsAvailable(getApplicationContext());
			// Connectivity is checked again on the UI thread. If the network returned after an
			// offline fetch, the empty result reaches new JSONObject(""), which throws and shows
			// sys_error.
			if (!isNetAvailable) {
				Toast.makeText(getApplicationContext(), R.string.sys_network_error, Toast.LENGTH_SHORT).show();
			}else if(result.equals("error")){
				Toast.makeText(getApplicationContext(), R.string.sys_error, Toast.LENGTH_SHORT).show();
			}else{
				try {
					JSONObject jsonObject = new JSONObject(result);
					
					TextView txt_name = (TextView) findViewById(R.id.txt_name);
					// A missing key makes getString throw into the catch below, so the fields set
					// before it stay filled and the rest stay blank.
					txt_name.setText(AppUtil.isStringNull(jsonObject.getString("contactuser")) ? "" : jsonObject.getString("contactuser"));
					TextView txt_phone = (TextView) findViewById(R.id.txt_phone);
					txt_phone.setText(AppUtil.isStringNull(jsonObject.getString("contacttel")) ? "" : jsonObject.getString("contacttel"));
					TextView txt_adress = (TextView) findViewById(R.id.txt_adress);
					txt_adress.setText(AppUtil.isStringNull(jsonObject.getString("contactaddress")) ? "" : jsonObject.getString("contactaddress"));
					TextView txt_email = (TextView) findViewById(R.id.txt_email);
					txt_email.setText(AppUtil.isStringNull(jsonObject.getString("email")) ? "" : jsonObject.getString("email"));
					TextView txt_depart = (TextView) findViewById(R.id.txt_depart);
					// The department line carries its label prefix only when a department value is
					// present; otherwise the view is cleared.
					txt_depart.setText(AppUtil.isStringNull(jsonObject.getString("contactdictname")) ? "" : "所在部门:  "+jsonObject.getString("contactdictname"));
					// phoneNum is taken from the view after it has been set, so the call and SMS
					// buttons always use the number on screen.
					phoneNum = txt_phone.getText().toString();
				} catch (Exception ex) {
					ex.printStackTrace();
					Toast.makeText(getApplicationContext(), R.string.sys_error, Toast.LENGTH_SHORT).show();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			body_progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}
	}
	
}
