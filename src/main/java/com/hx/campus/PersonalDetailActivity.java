/*
 * Shows the signed-in user's personal record as a read-only list with rounded corners. onCreate
 * finds the views, wires the back button and starts PageTask. The task fetches JSON for hxCookie's
 * userId in the background. Back on the UI thread, it turns the JSON into one labelled text line
 * per field, choosing student or staff fields by hxCookie's userType. Those lines go into listData
 * as single-key maps, and setLayout then builds a CornerListView tall enough to show every row.
 * Loss of network, an "error" reply or JSON that can't be parsed each end with a toast and no
 * list.
 */
package com.hx.campus;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import com.hx.android.controls.CornerListView;
import com.hx.android.util.AppUtil;
import com.hx.android.util.NetHelper;
import com.hx.zsdndx.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint("ParserError")
public class PersonalDetailActivity extends BaseActivity {

	private ImageView button_back; 
	ProgressBar body_progressBar, post_progressBar;
	@SuppressLint("ParserError")
	Resources res;
	public LinearLayout cornerContainer = null;
	/**
	 * Rows for the list. Each map holds one entry under the key "text", which the SimpleAdapter in
	 * setLayout binds to the row's text view. Only PageTask.onPostExecute fills it, and it appends
	 * rather than replaces.
	 */
	List<Map<String, String>> listData = new ArrayList<Map<String, String>>();

	@SuppressLint("ParserError")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 使屏幕高亮
		setContentView(R.layout.show_info_tab_activity);
		res = getResources();// 资源对象
		InitialData();
		BindControls();
		// execute runs onPreExecute straight away on this thread, so body_progressBar must already
		// have been found by InitialData.
		PageTask task = new PageTask();
		task.execute("");
	}

	@SuppressLint("ParserError")
	private void InitialData() {

		post_progressBar = (ProgressBar) findViewById(R.id.post_progressBar);
		button_back = (ImageView) findViewById(R.id.button_back);
		body_progressBar = (ProgressBar) findViewById(R.id.body_progressBar);

	}

	@SuppressLint({ "ParserError", "ParserError" })
	private void BindControls() {
		
		button_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Builds the list only when listData has rows, so a failed load leaves the setting container
	 * empty. Each call adds a new list view to the container, so it is called once, after all rows
	 * are in.
	 */
	public void setLayout() {
		cornerContainer=(LinearLayout) findViewById(R.id.setting);
		if(listData!=null&&!listData.isEmpty()) {
			CornerListView cornerListView=new CornerListView(this);
			LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(8, 8, 8, 8);
			cornerListView.setLayoutParams(lp);
			// A cache color hint of 0 keeps the list from painting a solid background colour while
			// it scrolls.
			cornerListView.setCacheColorHint(0);
			
			Drawable divider=getResources().getDrawable(R.drawable.app_divider_h_gray);
			cornerListView.setDivider(divider);
			cornerListView.setScrollbarFadingEnabled(false);//滚动条不自动隐藏
			cornerContainer.addView(cornerListView);
			//构造ListView的Adapter
			SimpleAdapter adapter=new SimpleAdapter(this.getApplicationContext(),listData,R.layout.show_tab_list_item,
					new String[]{"text"},
					new int[]{R.id.setting_list_item_text});			
			cornerListView.setAdapter(adapter);
			// Sets a fixed height that covers every row. With 14 student rows and an item height
			// of 48 px, 14 × 48 = 672, plus 1 = 673 px. The dimension is cast to int before
			// multiplying, so any fractional pixels per row are dropped.
			int height=listData.size()*(int)getResources().getDimension(R.dimen.setting_item_height);//每一行的高度
				//为边框多留出1px
				height+=1;
			// Changes the params object already attached to the list, so the container uses this
			// height on its next layout pass.
			cornerListView.getLayoutParams().height=height;
		}
	}
	@SuppressLint("ParserError")
	public class PageTask extends AsyncTask<String, Integer, String> {

		protected void onPostExecute(String result) {
			// Hidden first so that every exit path below, success or failure, leaves the spinner
			// gone.
			body_progressBar.setVisibility(View.GONE);
			// 读取异步请求的结果
			if(!NetHelper.networkIsAvailable(PersonalDetailActivity.this.getApplicationContext())){
				// Network is checked again after the fetch, so an offline device gets the network
				// message instead of a parse failure on the empty result.
				Toast.makeText(PersonalDetailActivity.this.getApplicationContext(),R.string.sys_network_error, Toast.LENGTH_SHORT).show();
				body_progressBar.setVisibility(View.GONE);
				return;
			}	
			//如果网络请求发生错误
			if(result.equals("error")){
				//提示网络请求错误
				Toast.makeText(PersonalDetailActivity.this.getApplicationContext(),R.string.sys_error, Toast.LENGTH_SHORT).show();
				body_progressBar.setVisibility(View.GONE);
				return;
			}
			// An empty result (offline in doInBackground, or an exception there) is not "error",
			// so it reaches this point and new JSONObject throws, ending in the no_people toast.
			// getString also throws when a key is absent, so one missing field discards the whole
			// record.
			try {
					JSONObject jsonObject = new JSONObject(result);
					List<String> list = new ArrayList<String>() ;
					String sex = AppUtil.returnStringValue(jsonObject.getString("sex"));
					// Only a userType of exactly "S" selects the 14 student fields. A null, empty
					// or any other value falls through to the 11 staff fields.
					if(!AppUtil.isStringNull(hxCookie.getString("userType"))&&hxCookie.getString("userType").equals("S"))
					{
						list.add("学号:"+AppUtil.returnStringValue(jsonObject.getString("studentCode")));
						// A sex of "1" or "2" maps to one of the two fixed labels. Any other
						// value, including an empty one, shows the sex_no string.
						list.add("性别:"+(sex.equals("1")?"男":sex.equals("2")?"女":res.getString(R.string.sex_no)));
						list.add("政治面貌:"+AppUtil.returnStringValue(jsonObject.getString("zzmm")));
						list.add("出生日期:"+AppUtil.returnStringValue(jsonObject.getString("birthdayStr")));
						list.add("院系:"+AppUtil.returnStringValue(jsonObject.getString("yx")));
						list.add("专业:"+AppUtil.returnStringValue(jsonObject.getString("zy")));
						list.add("入学时间:"+AppUtil.returnStringValue(jsonObject.getString("entryTimeStr")));
						list.add("入学年级:"+AppUtil.returnStringValue(jsonObject.getString("rxnj")));
						list.add("身份证号:"+AppUtil.returnStringValue(jsonObject.getString("identityCode")));
						list.add("班号:"+AppUtil.returnStringValue(jsonObject.getString("unitName")));
						list.add("学制:"+AppUtil.returnStringValue(jsonObject.getString("xz")));
						list.add("在册情况:"+AppUtil.returnStringValue(jsonObject.getString("zcqk")));
						list.add("是否在校:"+AppUtil.returnStringValue(jsonObject.getString("sfzx")));
						list.add("学籍状态:"+AppUtil.returnStringValue(jsonObject.getString("studentStatus")));
					}
					else
					{
						list.add("职工号:"+AppUtil.returnStringValue(jsonObject.getString("teacherCode")));
						list.add("出生日期:"+AppUtil.returnStringValue(jsonObject.getString("birthdayStr")));
						list.add("性别:"+(sex.equals("1")?"男":sex.equals("2")?"女":res.getString(R.string.sex_no)));
						list.add("政治面貌:"+AppUtil.returnStringValue(jsonObject.getString("zzmm")));
						list.add("文化程度:"+AppUtil.returnStringValue(jsonObject.getString("whcd")));
						list.add("学位:"+AppUtil.returnStringValue(jsonObject.getString("xw")));
						list.add("院系:"+AppUtil.returnStringValue(jsonObject.getString("unitName")));
						list.add("参加工作日期:"+AppUtil.returnStringValue(jsonObject.getString("workTimeStr")));
						list.add("技术职务:"+AppUtil.returnStringValue(jsonObject.getString("jszw")));
						list.add("手机:"+AppUtil.returnStringValue(jsonObject.getString("mobile")));
						list.add("电子邮箱:"+AppUtil.returnStringValue(jsonObject.getString("email")));
					}
					 
					// Each line becomes its own map so that listData matches the SimpleAdapter's
					// single "text" key.
					for (int i = 0; i < list.size(); i++) {
							Map<String, String> pMap = new HashMap<String, String>();
							pMap.put("text",list.get(i));
							listData.add(pMap);
						}		
					// Runs only after every row is added, because setLayout sizes the list from
					// listData.size().
					setLayout();
				
			} catch (Exception e1) {
				e1.printStackTrace();
				Toast.makeText(PersonalDetailActivity.this.getApplicationContext(), R.string.no_people, Toast.LENGTH_SHORT).show();
				body_progressBar.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onPreExecute() {
			// Runs on the UI thread before doInBackground, so the spinner is visible for the whole
			// fetch.
			body_progressBar.setVisibility(View.VISIBLE);
		}
		@Override
		protected String doInBackground(String... params) {
			// Stays empty when the network is down or the fetch throws. onPostExecute tells these
			// two cases apart only by checking the network again.
			String result = "";
			// 判断网络是否可用
			if (NetHelper.networkIsAvailable(PersonalDetailActivity.this.getApplicationContext())) {
				try {
					// 构造字符串
					String url = "http://203.0.113.10:8080/zsdx/android/login/androidView.action?callback=?&userId=" + hxCookie.getString("userId");
					// The request carries hxCookie's userId in the query and its sessionId as a
					// separate argument. Whatever GetContentFromUrl returns is passed on
					// unchanged.
					result = NetHelper.GetContentFromUrl(url,hxCookie.getString("sessionId"));
				} catch (Exception e) {

					// After this toast the empty result still reaches onPostExecute, where parsing
					// fails and a second toast, no_people, follows.
					e.printStackTrace();
					// Toasts must be shown from the UI thread
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(PersonalDetailActivity.this.getApplicationContext(), R.string.sys_error, Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
			return result;
		}

		
		protected void onProgressUpdate(Integer... progress) {
		}


		protected void onCancelled() {
			super.onCancelled();
		}
	}
	

}
