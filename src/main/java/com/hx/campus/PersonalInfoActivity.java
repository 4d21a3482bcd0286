/*
 * Loads the current user's profile into an edit form and saves the edited values back. onCreate
 * finds the views, wires the buttons and starts PageTask. PageTask fetches JSON for hxCookie's
 * userId and fills the name, nickname, phone, email, flag text and sex radio buttons. Tapping save
 * copies the form into the shared fields name, nickName, phone, email and sex, and runs postTask
 * only if name is not empty. postTask's background step reads those same fields to build the POST.
 * A successful save closes the screen; a failed one leaves it open with the save button restored.
 */
package com.hx.campus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.android.util.AppUtil;
import com.hx.android.util.NetHelper;
import com.hx.zsdndx.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PersonalInfoActivity extends BaseActivity {
	private ImageView button_back;
	ProgressBar body_progressBar, post_progressBar;
	@SuppressLint("ParserError")
	Resources res;
	private String id;
	/**
	 * Snapshot of the form, taken by the save handler on the UI thread just before postTask
	 * starts. postTask.doInBackground reads these fields, so they must be set before execute. sex
	 * holds "1", "2" or "0".
	 */
	String name = "", nickName ="", phone = "", email = "", sex = "";
	private RadioButton btn_male, btn_female, btn_sex_no;
	private Button save_btn;
	private EditText text_nick_name, text_phone, text_email;
	private RadioGroup radioGroup;
	private TextView text_name;
    private TextView text_Telecom;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 使屏幕高亮
		setContentView(R.layout.person_detail);
		res = getResources();// 资源对象
		InitialData();
		BindControls();
		PageTask task = new PageTask();
		// execute runs onPreExecute at once, so body_progressBar must already have been found by
		// InitialData.
		task.execute(id);// 开始异步请求
	}

	@SuppressLint("ParserError")
	private void InitialData() {
		id = this.getIntent().getStringExtra("id");
		save_btn = (Button) findViewById(R.id.save_btn);
		post_progressBar = (ProgressBar) findViewById(R.id.post_progressBar);
		button_back = (ImageView) findViewById(R.id.button_back);
		body_progressBar = (ProgressBar) findViewById(R.id.body_progressBar);
		text_name = (TextView) findViewById(R.id.text_name);
		text_Telecom = (TextView) findViewById(R.id.text_Telecom);
		text_nick_name = (EditText) findViewById(R.id.text_nick_name);
		radioGroup = (RadioGroup)findViewById(R.id.radioGroup);
		text_phone = (EditText) findViewById(R.id.text_phone);
		text_email = (EditText) findViewById(R.id.text_email);
		btn_male = (RadioButton)findViewById(R.id.btn_male);
		btn_female = (RadioButton)findViewById(R.id.btn_female);
		btn_sex_no =(RadioButton)findViewById(R.id.btn_sex_no);
	}

	@SuppressLint({ "ParserError", "ParserError" })
	private void BindControls() {
		save_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Hides the keyboard using the window token of the focused view before the toast
				// or progress bar appears.
				InputMethodManager imm = (InputMethodManager)PersonalInfoActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE); 
				imm.hideSoftInputFromWindow(PersonalInfoActivity.this.getCurrentFocus().getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
				name = text_name.getText().toString();
				nickName = text_nick_name.getText().toString();
				phone = text_phone.getText().toString();
				email = text_email.getText().toString();				
		        // Radio state becomes "1" for male, "2" for female and "0" when neither is
		        // checked. These are the same codes PageTask reads back.
		        if(btn_male.isChecked())
		        {
		        	sex = "1";
		        }else if(btn_female.isChecked())
		        {
		        	sex = "2";
		        }else{
		        	sex = "0";
		        }
				// name is read from text_name, which PageTask fills from displayName, so if the
				// load left it empty no post is made.
				if(AppUtil.isStringNull(name))
				{	
					Toast.makeText(PersonalInfoActivity.this, "真实姓名为空，请填写真实姓名",
							Toast.LENGTH_SHORT).show();
				}
				else
				{
					// A new task is made on every tap because an AsyncTask can be executed only
					// once. Its onPreExecute hides save_btn, so no further tap can start another
					// post until this one returns.
					postTask task=new postTask();
					task.execute();
				}
			}
		});
		button_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	public class PageTask extends AsyncTask<String, Integer, String> {

		protected void onPostExecute(String result) {
			body_progressBar.setVisibility(View.GONE);
			// 读取异步请求的结果
			if (!NetHelper.networkIsAvailable(PersonalInfoActivity.this.getApplicationContext())) {
				Toast.makeText(PersonalInfoActivity.this.getApplicationContext(),
						R.string.sys_network_error, Toast.LENGTH_SHORT).show();
				return;
			}
			// 如果网络请求发生错误
			if (result.equals("error")) {
				// 提示网络请求错误
				Toast.makeText(PersonalInfoActivity.this.getApplicationContext(),
						R.string.sys_error, Toast.LENGTH_SHORT).show();
				return;
			}
			// An empty result from doInBackground fails in new JSONObject and lands in the catch.
			// A missing key throws from getString, leaving any fields set before it already
			// filled.
			try {
				
			// 读取网络请求的结果
			JSONObject jsonObject = new JSONObject(result);
			text_name.setText(AppUtil.isStringNull(jsonObject
							.getString("displayName")) ? "" : jsonObject
							.getString("displayName"));
			text_nick_name.setText(AppUtil.isStringNull(jsonObject
					.getString("nickName")) ? ""
					: jsonObject.getString("nickName"));
			text_phone.setText(AppUtil.isStringNull(jsonObject
					.getString("tel")) ? "" : jsonObject.getString("tel"));
			text_email.setText(AppUtil.isStringNull(jsonObject
					.getString("email")) ? "" : jsonObject.getString("email"));
			String isTelecom = "";
			isTelecom = AppUtil.isStringNull(jsonObject.getString("isadmin")) ? ""
					: jsonObject.getString("isadmin");
			// Only an isadmin of exactly "Y" shows the first label. Every other value, including
			// an empty one, ends with the second label.
			if (isTelecom.equals("Y")) {
				text_Telecom.setText("是");
			} else if (sex.equals("N")) {
				text_Telecom.setText("否");
			} else {
				text_Telecom.setText("否");
			}
			// This local shadows the sex field, so loading only sets the radio buttons. The field
			// changes only when save is tapped.
			String sex = ""; // 性别，1男，2女，0没有设置
			sex = AppUtil.isStringNull(jsonObject.getString("sex")) ? ""
					: jsonObject.getString("sex");
			// Any value other than "1" or "2", including an empty one, checks btn_sex_no.
			if (sex.equals("1")) {
				btn_male.setChecked(true);
			} else if(sex.equals("2")) {
				btn_female.setChecked(true);
			} else{
				btn_sex_no.setChecked(true);
			}
			
			// 异常处理
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(PersonalInfoActivity.this.getApplicationContext(),
						R.string.sys_error, Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		protected void onPreExecute() {
			body_progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			// Left empty when offline or when the fetch throws; onPostExecute turns either case
			// into a message.
			String result = "";
			// 判断网络是否可用
			if (NetHelper.networkIsAvailable(PersonalInfoActivity.this.getApplicationContext())) {
				try {
					// 构造网络请求字符串
					String url = "http://203.0.113.10:8080/zsdx/mobile/userexpand/loadUserExpand.action?callback=?&userId=" + hxCookie.getString("userId");
					// The sessionId from hxCookie is passed along with the request.
					result = NetHelper.GetContentFromUrl(url,hxCookie.getString("sessionId"));
				} catch (Exception e) {
					// 异常处理
					e.printStackTrace();
					// Toasts must be shown from the UI thread
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(PersonalInfoActivity.this.getApplicationContext(),
									R.string.sys_error, Toast.LENGTH_SHORT).show();
						}
					});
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
	}
	


	public class postTask extends AsyncTask<String, Integer, String> {

		protected void onPostExecute(String result) {
			// Restored first, so both outcomes leave the form usable again.
			save_btn.setVisibility(View.VISIBLE);
			post_progressBar.setVisibility(View.GONE);
			// Only the exact string "error" counts as failure. Any other reply, including an empty
			// one, is taken as success and closes the screen.
			if (result.equals("error")) {
				Toast.makeText(PersonalInfoActivity.this, "保存未成功，请检查网络",
						Toast.LENGTH_SHORT).show();	
				return;
			} else {
				Toast.makeText(PersonalInfoActivity.this, "保存成功",
						Toast.LENGTH_SHORT).show();
				finish();		
			}

		}

		@Override
		protected void onPreExecute() {
			// Hiding save_btn while the post runs means a second postTask can't be started from
			// it.
			save_btn.setVisibility(View.GONE);
			post_progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected String doInBackground(String... params) {
			String result;
			// 判断网络是否可用
			if (NetHelper.networkIsAvailable(PersonalInfoActivity.this.getApplicationContext())) {
				// The values come from the fields the save handler captured before execute, plus
				// hxCookie's userId.
				Map<String, String> paramters=new HashMap<String, String>();
				paramters.put("userId", hxCookie.getString("userId"));
				paramters.put("nickName",nickName);
				paramters.put("sex", sex);
				paramters.put("tel",phone);
				paramters.put("email", email);
				// A path only, not a full URL. postData receives it together with the parameters
				// and hxCookie's sessionId.
				String url = "/mobile/userexpand/saveUserExpand.action?callback=?";						
				result = NetHelper.postData(url, paramters,hxCookie.getString("sessionId"));
			} else {
				// Without network nothing is sent, and "error" makes onPostExecute show the
				// save-failed toast.
				result = "error";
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
	}
}
