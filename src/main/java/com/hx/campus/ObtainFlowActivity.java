/*
 * Reads the SIM's subscriber id and shows a failure layout when it is missing or has a rejected
 * prefix. Otherwise it posts the id with the user id on an AsyncTask behind a progress dialog. A
 * success reply switches to the obtain_flow layout and stores "istry"="1" in hxCookie.
 */
package com.hx.campus;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.hx.android.util.AppUtil;
import com.hx.android.util.JsonUtil;
import com.hx.android.util.NetHelper;
import com.hx.campus.entity.ResData;
import com.hx.zsdndx.R;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * 领取流量：仅限中国电信用户
 */
public class ObtainFlowActivity extends BaseActivity {

	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TelephonyManager telManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = telManager.getSubscriberId();
		if (AppUtil.isStringNull(imsi)) {
			showFail(R.string.common_msg_no_sim);
		} else if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46001")) {
			showFail(R.string.common_msg_not_telecom);
		} else {
			// Indeterminate and not cancelable. progressDialog is set only on this branch, the
			// only one that starts ObtainTask, so onPostExecute always finds it set.
			progressDialog = ProgressDialog.show(this, null, "请稍候...", true, false);
			new ObtainTask().execute(imsi);
		}
	}

	private void showFail(int msgId) {
		setContentView(R.layout.obtain_flow_fail);
		((TextView) findViewById(R.id.errortext)).setText(msgId);
	}

	public class ObtainTask extends AsyncTask<String, Integer, ResData> {

		@Override
		protected ResData doInBackground(String... params) {
			Map<String, String> paramters = new HashMap<String, String>();
			paramters.put("imsi", params[0]);
			paramters.put("userId", hxCookie.getString("userId"));
			String result = NetHelper.postData(getString(R.string.ADDCTOPERATION), paramters,
					hxCookie.getString("sessionId"));
			// A failed post returns "error", which paraJson turns into null.
			return (ResData) JsonUtil.paraJson(result, new TypeToken<LinkedList<Map<String, Object>>>() {
			}.getType());
		}

		@Override
		protected void onPostExecute(ResData result) {
			progressDialog.dismiss();
			// Only a parsed reply with repsonseState "1" counts as success; null and every other
			// state show network_error.
			if (result != null && "1".equals(result.getRepsonseState())) {
				setContentView(R.layout.obtain_flow);
				hxCookie.putString("istry", "1");
			} else {
				showFail(R.string.network_error);
			}
		}
	}
}
