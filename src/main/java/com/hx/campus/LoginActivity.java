/*
 * Signs a user in against the campus server and remembers the login for the next launch. onCreate
 * prefills the form from values saved through HXCookie, then wires the controls. A valid click
 * shows a blocking progress dialog and starts validateRunnable on a new thread. That thread posts
 * the credentials, stores the returned session fields on success, and sends one result code to
 * loginHandler, which closes the dialog and opens MainPageActivity or shows an error.
 */
package com.hx.campus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.hx.android.util.AppUtil;
import com.hx.android.util.HXCookie;
import com.hx.android.util.NetHelper;
import com.hx.zsdndx.R;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户登录
 * 
 * @ClassName: LoginActivity
 */
public class LoginActivity extends Activity {

	private EditText userEditText, pwdEditText;
	private Button loginBtn;
	private ImageButton mButton;
	private CheckBox savePwdCheckBox;
	private RadioGroup radioGroup;

	public SharedPreferences sp;
	public HXCookie hxCookie;
	@SuppressLint("ParserError")
	Resources res;
	private ProgressDialog progressDialog;
	/**
	 * Result codes carried in Message.what from validateRunnable to loginHandler; each login
	 * attempt sends exactly one of them.
	 */
	private static final int CONNECT_COMPLETE = 0;
	private static final int CONNECT_FAIL = 1;
	private static final int APP_EXCEPTION = 2;
	private static final int VALIDATE_FAIL = 3;

	private Handler loginHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.authorize_dialog);
		sp = this.getSharedPreferences("hxCookie", Context.MODE_PRIVATE);
		hxCookie = new HXCookie(sp);
		// InitialData must run before BindControls: it checks the student button before the change
		// listener exists, so restoring the saved type does not clear the account and password it
		// fills in next.
		InitialData();
		BindControls();
	}

	@SuppressLint("ParserError")
	private void InitialData() {
		res = this.getResources();
		loginBtn = (Button) this.findViewById(R.id.login_btn);
		mButton = (ImageButton) this.findViewById(R.id.more_select);
		userEditText = (EditText) this.findViewById(R.id.login_edit_account);
		pwdEditText = (EditText) this.findViewById(R.id.login_edit_pwd);
		savePwdCheckBox = (CheckBox) this.findViewById(R.id.login_cb_savepwd);
		radioGroup = (RadioGroup) this.findViewById(R.id.userTypeRadio);

		String sName = hxCookie.getString("loginName");
		String sPWD = hxCookie.getString("password");
		String userType = hxCookie.getString("userType");
		String sFlag = hxCookie.getString("sFlag");
		// A saved userType of "S", in any case, selects the student button and its hints; any
		// other value keeps the layout's default selection.
		if (!AppUtil.isStringNull(userType)
				&& userType.equalsIgnoreCase("S")) {
			RadioButton rb = (RadioButton) this
					.findViewById(R.id.radio_student);
			rb.setChecked(true);
			userEditText.setHint(R.string.strStudentAccHint);
			pwdEditText.setHint(R.string.strStudentPWDHint);
		}
		if (!AppUtil.isStringNull(sName)) {
			userEditText.setText(sName);
		}
		// The password is restored only when the last successful login had the save box ticked,
		// which wrote sFlag "1".
		if (!AppUtil.isStringNull(sFlag) && sFlag.equalsIgnoreCase("1")) {
			pwdEditText.setText(sPWD);
			savePwdCheckBox.setChecked(true);
		}
	}

	@SuppressLint({ "ParserError", "ParserError" })
	private void BindControls() {
		loginBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				if (validate()) {
					// The dialog is shown before the thread starts, so the handler can always
					// dismiss it; the user cannot cancel it.
					progressDialog = ProgressDialog
							.show(LoginActivity.this, "用户验证中", "请稍候...", true,
									false);
					// Constructing validateRunnable here, on the UI thread, runs its field
					// initializers now, capturing the typed text and the checked user type at
					// click time.
					new Thread(new validateRunnable()).start();
				}
			}
		});

		mButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
			}
		});

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.radio_student) {
					userEditText.setHint(R.string.strStudentAccHint);
					pwdEditText.setHint(R.string.strStudentPWDHint);
					userEditText.setText("");
					pwdEditText.setText("");
				} else if (checkedId == R.id.radio_teacher) {
					userEditText.setHint(R.string.strInputAccHint);
					pwdEditText.setHint(R.string.strInputPWDHint);
					userEditText.setText("");
					pwdEditText.setText("");
				}
			}
		});

		loginHandler = new Handler() {

			public void handleMessage(Message msg) {
				// Every message follows a click that opened progressDialog, so it is dismissed
				// before the result is handled.
				progressDialog.dismiss();
				switch (msg.what) {
				case CONNECT_COMPLETE:
					Intent intent = new Intent();
					intent.setClass(LoginActivity.this, MainPageActivity.class);
					LoginActivity.this.startActivity(intent);
					// Finishing removes the login screen, so Back from the main page does not
					// return here.
					LoginActivity.this.finish();
					break;
				case VALIDATE_FAIL:
					showDialog("输入的用户名或密码错误，请检查!");
					break;
				case CONNECT_FAIL:
					showDialog("网络链接异常！请检查网络！");
					break;
				case APP_EXCEPTION:
					showDialog("应用程序异常：" + msg.getData().getString("msg"));
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Returns true only when both fields are non-empty; otherwise it shows a dialog for the first
	 * missing field, checking the account first.
	 */
	private boolean validate() {
		boolean flag = false;
		if (userEditText.getText().toString().equals("")) {
			showDialog("用户名称是必填项！");
		} else if (pwdEditText.getText().toString().equals("")) {
			showDialog("用户密码是必填项！");
		} else
			flag = true;
		return flag;
	}

	/**
	 * The alert is non-cancelable, so Back does not close it; only OK does.
	 */
	public void showDialog(String msg) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(msg).setCancelable(false)
				.setPositiveButton(R.string.com_btn_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();
	}

	class validateRunnable implements Runnable {
		Message message = loginHandler.obtainMessage();
		String loginName = userEditText.getText().toString().trim();
		String pwd = pwdEditText.getText().toString().trim();
		RadioButton rb = (RadioButton) LoginActivity.this
				.findViewById(radioGroup.getCheckedRadioButtonId());
		/**
		 * The user type sent to the server is the tag of the checked radio button.
		 */
		String userType = (String) rb.getTag();

		public void run() {
			try {
				Map<String, String> params = new HashMap<String, String>();
				params.put("loginName", loginName);
				params.put("pwd", pwd);
				// With user type S, the path becomes
				// ...?userType=S&schoolCode=<current_school>&imsi=<id>&phoneType=<label>, while
				// the credentials go as posted fields.
				String loginjson = NetHelper
						.postData(
								"/android/login/androidLogin.action?userType=" + userType
										+ "&schoolCode="
										+ res.getString(R.string.current_school)
										+ "&" + pushToServer(), params, null);
				// A reply of "error" counts as a network failure. Any other reply must parse as
				// JSON with a "message" field, or the catch block reports an application
				// exception.
				if (loginjson.equalsIgnoreCase("error"))
					message.what = CONNECT_FAIL;
				else {
					JSONObject object = new JSONObject(loginjson);
					String msg = (String) object.get("message");
					// "1" means accepted and "3" means bad credentials; any other code is shown as
					// a network failure.
					if (msg.equals("1")) {
						message.what = CONNECT_COMPLETE;
						hxCookie.putString("userName",
								(String) object.get("userName"));
						hxCookie.putString(
								"userId",
								(String) object.get("userId"));
						hxCookie.putString(
								"sessionId",
								(String) object.get("sessionId"));
						hxCookie.putString(
								"userCode",
								(String) object.get("userCode"));

						if (savePwdCheckBox.isChecked())
							hxCookie.putString("sFlag", "1");
						else
							hxCookie.putString("sFlag", "0");

						hxCookie.putString("loginName", loginName);
						// With the box unticked, the password is saved as an empty string and
						// sFlag as "0", so the next launch fills in only the account.
						hxCookie.putString("password", savePwdCheckBox.isChecked() ? pwd : "");
						hxCookie.putString("userType", userType);
						hxCookie.putString("imsi", getImsi());
					} else if (msg.equals("3"))
						message.what = VALIDATE_FAIL;
					else
						message.what = CONNECT_FAIL;
				}
				loginHandler.sendMessage(message);
			} catch (Exception e) {
				// Failures, including JSON errors, still send a message so the progress dialog
				// closes; the exception text goes in the bundle under "msg".
				message.what = APP_EXCEPTION;
				Bundle data = new Bundle();
				data.putString("msg", e.getMessage());
				message.setData(data);
				loginHandler.sendMessage(message);
				e.printStackTrace();
			}
		}
	}

	/**
	 * 获取Imsi信息
	 * 
	 * @return
	 */
	private String getImsi() {
		TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		return telManager.getSubscriberId();
	}

	/**
	 * Builds the "imsi=...&phoneType=..." query suffix. A null subscriber id becomes an empty imsi
	 * with the default label, known prefixes pick a label, and 46003 gives the same label as the
	 * default.
	 */
	private String pushToServer() {
		TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = telManager.getSubscriberId();
		String phoneType = "中国电信";
		if (imsi == null) {
			imsi = "";
		} else {
			if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
				phoneType = "中国移动";
			} else if (imsi.startsWith("46001")) {
				phoneType = "中国联通";
			} else if (imsi.startsWith("46003")) {
				phoneType = "中国电信";
			}
		}
		StringBuffer data = new StringBuffer();
		data.append("imsi=").append(imsi).append("&phoneType=")
				.append(phoneType);
		return data.toString();
	}

}
