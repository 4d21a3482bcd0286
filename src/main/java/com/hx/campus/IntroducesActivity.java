/*
 * Loads the school introduction list in the background and shows it in a ListView, opening
 * SchoolInfoActivity for a tapped row. onCreate finds the views, binds the back button and row
 * clicks, then starts PageTask. PageTask fetches off the UI thread only when the network is up and
 * turns any failure into a null list. onPostExecute then chooses a toast, and whether to attach
 * the adapter, from a second network check and the list it got.
 */
package com.hx.campus;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.android.util.NetHelper;
import com.hx.campus.adapter.IntroduceListAdapter;
import com.hx.campus.data.IntroduceHelper;
import com.hx.campus.entity.Introduce;
import com.hx.zsdndx.R;

import java.util.List;

/**
 * 获取后台学校简对象集合，如果集合内没有数据，弹出提示信息
 */
public class IntroducesActivity extends BaseActivity {

	ImageView button_back;
	ProgressBar body_progressBar;
	private IntroduceListAdapter adapter = null;
	private ListView listView = null;
	Resources res;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.introduce_list);
		
		InitialControls();
		
		BindControls();
		
		// Started last so that listView and body_progressBar, which the task's callbacks touch,
		// are already set.
		new PageTask().execute();  //获取简页集合
	}
	
	/**
	 * 初始化UI控件
	 */
	private void InitialControls(){
		
		res = getResources();
		listView = (ListView) findViewById(R.id.introduce_list);
	
		body_progressBar = (ProgressBar) findViewById(R.id.list_progressBar);
		body_progressBar.setVisibility(View.VISIBLE);
		
		button_back = (ImageView) findViewById(R.id.button_back);
	}
	
	/**
	 * 绑定监听事件
	 */
	private void BindControls(){
		button_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IntroducesActivity.this.finish();
			}
		});
		
		listView.setOnItemClickListener(
				new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View v,int position,
							long id) {

						//得到点击简的id
						TextView txt_id = (TextView)v.findViewById(R.id.txt_id);
						
						// Each row layout must hold a txt_id TextView; its text is the
						// introduction id passed on under the "id" extra.
						String itemId=txt_id.getText().toString();
						Intent intent = new Intent(IntroducesActivity.this, SchoolInfoActivity.class);
						Bundle bundle = new Bundle();
						bundle.putString("id",itemId);
						intent.putExtras(bundle);
						
						startActivity(intent);
					}
				});
	}
	
	
	/**
	 * 异步加载简集合
	 */
	public class PageTask extends AsyncTask<String, Integer, List<Introduce>> {

		boolean isLocalData = false;

		@SuppressLint("ParserError")
		@Override
		protected List<Introduce> doInBackground(String... params) {

			
			List<Introduce> introduceList = null;

			// With no network nothing is fetched and null is returned; onPostExecute then shows
			// the network error.
			boolean isNetworkAvailable = NetHelper.networkIsAvailable(getApplicationContext());
			if (isNetworkAvailable) {   
				try {
					// The request path carries the school code from the current_school string
					// resource, and the sessionId from hxCookie is passed along. Any exception is
					// swallowed, which leaves introduceList null.
					introduceList = IntroduceHelper.GetIntroduceList("/android/introduce/androidIntroduceList.action?schoolCode=" + res.getString(R.string.current_school), hxCookie.getString("sessionId"));
					
				} catch (Exception e) {
				}
			} 

			return introduceList;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected void onPostExecute(List<Introduce> result) { 

			// The network is checked again here on the UI thread, so a list fetched before the
			// connection dropped is thrown away with the sys_network_error toast.
			if (!NetHelper.networkIsAvailable(getApplicationContext())) {
				Toast.makeText(getApplicationContext(),R.string.sys_network_error, Toast.LENGTH_SHORT).show();
				body_progressBar.setVisibility(View.GONE);
			} 
			else if(result == null)
			{
				// A null list with the network up means the request failed or threw.
				if (NetHelper.networkIsAvailable(getApplicationContext()) && result == null) {
					Toast.makeText(getApplicationContext(),R.string.network_error, Toast.LENGTH_SHORT).show();
				}
				body_progressBar.setVisibility(View.GONE);
			}else {
	
				// An empty list only adds the sys_unavaible_data toast; the adapter is still
				// attached below, so the list shows no rows.
				if (result != null && result.size() == 0) {
					Toast.makeText(getApplicationContext(),R.string.sys_unavaible_data, Toast.LENGTH_SHORT).show();  //提示无可用简
					body_progressBar.setVisibility(View.GONE);
				}
				body_progressBar.setVisibility(View.GONE);
				
				//给数据添加适配器
				adapter = new IntroduceListAdapter(IntroducesActivity.this,result, listView);
				listView.setAdapter(adapter);
			}
		}

		@Override
		protected void onPreExecute() {
			// The list has no rows before an adapter is set, so this test is true on the first
			// load; InitialControls has already made the bar visible as well.
			if (listView.getCount() == 0) // 仅当第一次才显示
				body_progressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// nothing to do yet
		}
	}

	
	
}
