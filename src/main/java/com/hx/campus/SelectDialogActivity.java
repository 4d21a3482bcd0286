/*
 * A dialog-style picker that returns a chosen id to AcademyNewsActivity. The first list shows the
 * ButtonView entries passed in the "buttonListView" extra, and tapping one stores its id in
 * academyId. A type "2" entry loads a second-level list into academy_list with AcademyTask; any
 * other type returns at once. Tapping a second-level row also returns, through returnParent, with
 * result code 1 and an "academyId" extra. Tapping the surrounding body closes the dialog without
 * setting a result. TitlesFragment repeats the first-list behaviour as a ListFragment over the
 * same shared fields.
 */
package com.hx.campus;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.hx.android.util.AppUtil;
import com.hx.android.util.ExitApplication;
import com.hx.android.util.HXCookie;
import com.hx.android.util.NetHelper;
import com.hx.campus.adapter.SelListAdapter;
import com.hx.campus.data.NewsHelper;
import com.hx.campus.entity.ButtonView;
import com.hx.zsdndx.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择版块
 * @ClassName:SelectDialogActivity
 *
 */
@SuppressLint({ "ParserError", "ParserError" })
public class SelectDialogActivity extends FragmentActivity {
	LinearLayout body;
	public SharedPreferences sp;
	public HXCookie hxCookie;
	// Replaced in InitialControls by the list passed in the intent extra; the empty initial list
	// is only a default.
	public List<ButtonView> buttonListView = new ArrayList<ButtonView>();
	// Rows of academy_list. Index 0 is always the "全部" entry added in onPostExecute, so list
	// positions map straight onto this list.
	public List<ButtonView> sonListView = new ArrayList<ButtonView>();
	// Keeps its previous value whenever the chosen row's id is empty, so it reflects the last
	// non-empty id picked. It is "" if no row supplied one.
	public String academyId = "";
	public ListView academy_list = null;
	public ListView first_list = null;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_dialog);
		// The "hxCookie" preferences, wrapped in HXCookie. AcademyTask reads the sessionId from
		// it.
		sp = this.getSharedPreferences("hxCookie", MODE_PRIVATE);
		hxCookie = new HXCookie(sp);
		InitialControls();
		BindControls();
		ExitApplication.getInstance().addActivity(this);
	}
	
	private void InitialControls(){
		buttonListView = (ArrayList)this.getIntent().getSerializableExtra("buttonListView");
		academy_list = (ListView)findViewById(R.id.academy_list);
		first_list=(ListView)findViewById(R.id.first_list);
		// 添加单选
		first_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		first_list.setSelector(android.R.color.transparent);
		// Assigns the listAdapter field declared further down. The first_list click handler reuses
		// it to move the highlight.
		listAdapter = new SelListAdapter(this, buttonListView);
		first_list.setAdapter(listAdapter);
		body  = (LinearLayout)findViewById(R.id.body);
		// The last entry decides visibility: if its containAcademy is "N", the second list is
		// hidden. The null checks avoid failing on a missing list, an empty list or a missing
		// flag.
		if(buttonListView!=null && buttonListView.size()>0 && buttonListView.get(buttonListView.size()-1).getContainAcademy()!=null 
				&& buttonListView.get(buttonListView.size()-1).getContainAcademy().equals("N")){
			findViewById(R.id.academy_list).setVisibility(View.GONE);
		}
	}
	
	private void BindControls(){
		body.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		academy_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// If the tapped row has no id, academyId keeps the value set by the first-list
				// selection before returning.
				academyId = AppUtil.isStringNull(sonListView.get(position).getTextViewId())?academyId:sonListView.get(position).getTextViewId();
				returnParent();
			}
		});
		first_list.setOnItemClickListener(new  AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				// The checked state, the adapter's selected position and notifyDataSetInvalidated
				// together redraw the single highlighted row.
				first_list.setItemChecked(position, true);
				academyId = AppUtil.isStringNull(buttonListView.get(position).getTextViewId())?academyId:buttonListView.get(position).getTextViewId();
				listAdapter.setSelectedPosition(position);
				listAdapter.notifyDataSetInvalidated();
				// Called after academyId is updated, because AcademyTask builds its URL from
				// academyId and returnParent sends it back.
				showDetails(position);
			}
		});
	}

	/**
	 * 返回到上级页面
	 */
	public void returnParent(){
		Intent aintent = new Intent(SelectDialogActivity.this,AcademyNewsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("academyId", academyId);	
		aintent.putExtras(bundle);
		// The caller receives result code 1 and reads the "academyId" extra from the returned
		// intent.
		setResult(1, aintent);
		finish();
	}
	
	/**
	 * 异步任务加载成员
	 *
	 */
	@SuppressLint("ParserError")
	public class AcademyTask extends AsyncTask<String, Integer, List<ButtonView>> {

		protected void onCancelled() {
			super.onCancelled();
		}

		@Override
		protected List<ButtonView> doInBackground(String... paramss) {

			// Returns null when offline or when the request throws. onPostExecute treats null
			// differently from an empty list.
			List<ButtonView> academyList = null;
			boolean isNetworkAvailable = NetHelper.networkIsAvailable(getApplicationContext());
			if (isNetworkAvailable){
				try {
					// The query asks for type=3 under the current school code and the academyId
					// chosen in the first list.
					String url = "/android/news/androidUnitList.action?type=3&schoolCode="+getResources().getString(R.string.current_school)+"&id="
							+ academyId;					
					academyList = NewsHelper.GetAcademyList(url,hxCookie.getString("sessionId"));
				} catch (Exception ex) {
				}
			}
			return academyList;
		}
		
		@Override
		protected void onPreExecute() {
		}
		
		@Override
		protected void onProgressUpdate(Integer... values) {
		}

		@SuppressLint("ParserError")
		 protected void onPostExecute(List<ButtonView> result) {
			try {
				// Checks run in order: offline shows sys_network_error, a null result shows
				// network_error, and an empty list shows sys_unavaible_data. Each case returns
				// without touching academy_list.
				if (NetHelper.networkIsAvailable(getApplicationContext()) == false) {
					Toast.makeText(getApplicationContext(), R.string.sys_network_error,Toast.LENGTH_SHORT).show();
					return;
				}else if (result == null) {
					if(NetHelper.networkIsAvailable(getApplicationContext()) && result == null){
						Toast.makeText(getApplicationContext(), R.string.network_error,Toast.LENGTH_SHORT).show();
					}
					return;
				}else if (result != null && result.size() == 0) {
					Toast.makeText(getApplicationContext(), R.string.sys_unavaible_data,Toast.LENGTH_SHORT).show();
					return;
				}
	
				// A fresh list on each load keeps repeated selections from piling up rows. With
				// "全部" prepended, result item 0 appears at position 1.
				sonListView = new ArrayList<ButtonView>();
				sonListView.add(new ButtonView("全部","","3"));
				sonListView.addAll(result);
				// This local adapter shadows the field, so academy_list gets its own adapter and
				// the first list's highlight adapter is left alone.
				SelListAdapter listAdapter = new SelListAdapter(SelectDialogActivity.this, sonListView);
				academy_list.setAdapter(listAdapter);					
				 
			} catch (Exception ex) {
				Toast.makeText(SelectDialogActivity.this, R.string.network_error,Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	void showDetails(int index){
		// getType must be non-null for every entry, since equals is called on it directly.
		if(buttonListView.get(index).getType().equals("2")){		//判断有下属,加载学院
			AcademyTask task = new AcademyTask();
			task.execute();
			
		}else{
			returnParent();
		}
	}
	
	// Shared by InitialControls and the first_list click handler; TitlesFragment uses its own.
	SelListAdapter listAdapter =null;
	/**
	 * Fragment
	 * @ClassName:TitlesFragment
	 *
	 */
	public class TitlesFragment extends ListFragment {
		/**
		 * The chosen position, saved and restored across instance state under "curChoice".
		 */
		int mCurCheckPosition = 0;
		private SelListAdapter listAdapter =null;
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			return super.onCreateView(inflater, container, savedInstanceState);
		}

		@Override
		public void onPause() {
			super.onPause();
		}

		@Override
		public void onStop() {
			super.onStop();
		}

		@Override
		public void onAttach(Activity activity) {
			super.onAttach(activity);
		}

		@Override
		public void onStart() {
			super.onStart();
			// 添加单选
			getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			getListView().setSelector(android.R.color.transparent);
		}

		@Override
		public void onResume() {
			super.onResume();

		}

		@Override
		public void onDestroy() {
			super.onDestroy();
		}

		@Override
		public void onActivityCreated(Bundle savedInstanceState) {
			super.onActivityCreated(savedInstanceState);
			// Built over the activity's buttonListView, so the fragment shows the same entries as
			// first_list.
			listAdapter = new SelListAdapter(getActivity(), buttonListView);
			// 添加列表点
			setListAdapter(listAdapter);
			if (savedInstanceState != null) {
				mCurCheckPosition = savedInstanceState.getInt("curChoice", 0);
			}
		}

		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
			outState.putInt("curChoice", mCurCheckPosition);
		}

		public void onListItemClick(ListView l, View v, int position, long id) {

			super.onListItemClick(l, v, position, id);
			// 根据点击的位置给予详情
			showDetails(position);
			mCurCheckPosition = position;
			getListView().setItemChecked(position, true);
			academyId = AppUtil.isStringNull(buttonListView.get(position).getTextViewId())?academyId:buttonListView.get(position).getTextViewId();
			listAdapter.setSelectedPosition(position);	
			listAdapter.notifyDataSetInvalidated();
		}

		/**
		 * Same branching as the activity's showDetails, starting the activity's AcademyTask or
		 * returning through returnParent.
		 */
		void showDetails(int index) {			
			if(buttonListView.get(index).getType().equals("2")){		//判断有下属,加载学院
				AcademyTask task = new AcademyTask();
				task.execute();
				
			}else{
				returnParent();
			}

		}
	}
}
