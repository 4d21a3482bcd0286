/*
 * Shows a paged list of meetings for the current school and opens a detail screen when a row is
 * tapped. onCreate looks up the views, wires the listeners and starts a PageTask for page 0.
 * Scrolling to the end of the list starts a PageTask for the next page, but only once the previous
 * one has finished. Each task fetches one page on a background thread and drops items already
 * shown for pages past 1. In onPostExecute it then builds a new adapter (page 0), replaces the
 * data (page 1) or appends to it. listMeeting is read in doInBackground off the UI thread, while
 * onPostExecute replaces it on the UI thread.
 */
package com.hx.campus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.android.controls.PullToRefreshListView;
import com.hx.android.util.NetHelper;
import com.hx.campus.adapter.MeetingListAdapter;
import com.hx.campus.data.Config;
import com.hx.campus.data.MeetingHelper;
import com.hx.campus.entity.Meeting;
import com.hx.zsdndx.R;

import java.util.ArrayList;
import java.util.List;

public class MeetingActivity extends BaseActivity{
	
	PullToRefreshListView listView;
	private MeetingListAdapter adapter;
	/**
	 * Items currently shown. Pages 0 and 1 replace it, and doInBackground compares later pages
	 * against it to drop duplicates.
	 */
	List<Meeting> listMeeting = new ArrayList<Meeting>(); 
	/**
	 * Position of the last visible row, set in onScroll and compared with the adapter count to
	 * detect the end of the list.
	 */
	private int lastItem;
	/**
	 * Footer row inflated once. onPostExecute adds it when a page has at least 10 rows and removes
	 * it otherwise.
	 */
	private LinearLayout viewFooter;
	ProgressBar body_progressBar;
	ProgressBar list_footer_progress;
	ImageView button_back;
	Resources res;
	TextView tvFooterMore;
	
	/**
	 * Last page requested. onPostExecute rolls it back by one when a later page comes back null,
	 * so the next scroll retries that page.
	 */
	int pageIndex =1;
	/**
	 * Paging task. Its FINISHED status gates starting another one, so at most one load-more runs
	 * at a time.
	 */
	private PageTask pageTask;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.meeting_list);
		
		res = getResources();
		
		InitialControls();
		BindControls();
		
		// The first load uses index 0 with isRefresh true. doInBackground fetches page 1 for it,
		// and pageIndex stays 1, so the first scroll requests page 2.
		PageTask pt = new PageTask(0,true);
		pt.execute();
	}

	private void InitialControls() {
		listView = (PullToRefreshListView) findViewById(R.id.meeting_list);
		body_progressBar = (ProgressBar) findViewById(R.id.list_progressBar);
		body_progressBar.setVisibility(View.VISIBLE);
		button_back = (ImageView) findViewById(R.id.button_back);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		viewFooter = (LinearLayout) inflater.inflate(R.layout.listview_footer, null, false);
		
		listView.clearHeader();
	}
	
	private void BindControls(){
		button_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				
				listView.clearHeader();
				
				// adapter is null until the first page arrives, so no paging can start before
				// then.
				if(adapter != null && lastItem == adapter.getCount()
						&& (pageTask == null || pageTask.getStatus() == AsyncTask.Status.FINISHED))
				{
					//add more data to listview
					pageIndex = pageIndex + 1;
					pageTask = new PageTask(pageIndex,false);
					pageTask.execute();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: firstVisibleItem 5 and visibleItemCount 7 give 10. With 10 adapter
				// items, the next scroll state change loads another page.
				lastItem = firstVisibleItem - 2 + visibleItemCount;
				
				listView.clearHeader();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				RedirectDetailActivity(v);
			}
		});
	}
	
	/**
	 * Reads the id and title from the tapped row's txt_id and txt_title views, so the row layout
	 * must contain both. Any failure is printed and the user stays on the list.
	 */
	private void RedirectDetailActivity(View v){
		
		Intent intent = new Intent();
		
		try{
			intent.setClass(MeetingActivity.this, MeetingDetailActivity.class);
			Bundle bundle = new Bundle();	
			
			TextView tvMeetingId = (TextView) v.findViewById(R.id.txt_id);
			TextView tvMeetingTitle = (TextView) v.findViewById(R.id.txt_title);
			
			String id = tvMeetingId.getText().toString();
			String title = tvMeetingTitle.getText().toString();
			
			bundle.putString("id",id);
			bundle.putString("title", title);
			
			intent.putExtras(bundle);
			
			startActivity(intent);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	/**
	 * Loads one page of meetings. A null result means the fetch failed, and an empty list means
	 * there were no new items.
	 */
	public class PageTask extends AsyncTask<String, Integer, List<Meeting>> {

		boolean isRefresh = false;
		int curPageIndex = 0;
		boolean isLocalData = false;
		
		public PageTask(int pageIndex,boolean isRefresh) {
			this.curPageIndex = pageIndex;
			this.isRefresh = isRefresh;
		}

		@SuppressLint("ParserError") @Override
		protected List<Meeting> doInBackground(String... params) {

			List<Meeting> result = null;
			
			boolean networkAvailable = NetHelper.networkIsAvailable(getApplicationContext());
			// Index 0 and negative values map to page 1, so the initial load and page 1 fetch the
			// same data.
			int _pageIndex = curPageIndex<=0?1:curPageIndex;
			if(networkAvailable){
				//request url 
				String REQUEST_URL = "/android/meeting/androidMeetingList.action?rows={pageSize}"+"&page="+_pageIndex+"&schoolCode="+res.getString(R.string.current_school);
				try{
					// An exception returns null, which onPostExecute reports as a network error.
					result = MeetingHelper.GetMeetingList(REQUEST_URL,hxCookie.getString("sessionId"));
				}
				catch(Exception e){
					return result;
				}	
				 // Pages 0 and 1 pass through unchanged, and later pages are filtered against what
				 // is already shown.
				 switch(curPageIndex)
				 {
				 	case 0:
				 	case 1:
					 	if(result == null )
						{	
							result = null;
						}
						break;
					default:
					{
						// keep only items that are not already in the list
						List<Meeting> listT = new ArrayList<Meeting>();
						// Uses Meeting.equals through contains. Example: if 3 of 10 fetched items
						// are already listed, 7 are appended. If either list is empty, the result
						// becomes an empty list rather than null.
						if(listMeeting !=null && listMeeting.size()>0 && result!=null && result.size()>0)
						{
							int count = result.size();
							for(int i=0; i<count; i++)
							{
								if (!listMeeting.contains(result.get(i)))
								{
									listT.add(result.get(i));
								}
							}
						}
						result = listT;
						break;
					}
				 }
			}
			else
			{
				isLocalData = true;
				if(curPageIndex == -1)
				{
					result = null;
				}
				else
				{
					result = null;
				}
			}
			return result;
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}


		@Override
		protected void onPostExecute(List<Meeting> result) {
			
			body_progressBar.setVisibility(View.GONE);
			// Example: page 3 comes back null, so pageIndex becomes 2 and the next scroll asks for
			// 3 again.
			if(result == null && curPageIndex > 1)
				pageIndex = curPageIndex - 1;
			// Puts the footer back to its idle "more" label whether or not the load succeeded.
			TextView tvFooterMore = (TextView)findViewById(R.id.tvFooterMore);
			if(tvFooterMore!=null){
				tvFooterMore.setText(R.string.pull_to_refresh_more_label);
				tvFooterMore.setVisibility(View.VISIBLE);
				findViewById(R.id.list_footer_progress).setVisibility(View.GONE);
			}
			// The network is checked again here. When offline, result is always null and only the
			// system network toast is shown.
			if(!NetHelper.networkIsAvailable(getApplicationContext())){
				Toast.makeText(getApplicationContext(), R.string.sys_network_error, Toast.LENGTH_SHORT).show();
			}
			else{	
				if(result ==null)
				{
					listView.onRefreshComplete();
					if(NetHelper.networkIsAvailable(getApplicationContext()) && result == null)
					{
						Toast.makeText(getApplicationContext(), R.string.network_error, Toast.LENGTH_SHORT).show();
					}
					if(!NetHelper.networkIsAvailable(getApplicationContext()) && curPageIndex >1)
					{
						Toast.makeText(getApplicationContext(), R.string.sys_network_error, Toast.LENGTH_SHORT).show();
					}
					listView.removeFooterView(viewFooter);
				}else{
					if(result !=null && result.size()==0){
						Toast.makeText(getApplicationContext(), R.string.sys_unavaible_data, Toast.LENGTH_SHORT).show();
						body_progressBar.setVisibility(View.GONE);
						listView.removeFooterView(viewFooter);
					}
					int rowCount = result.size();		
					// The getFooterViewsCount check keeps the footer from being added twice. A
					// page of fewer than 10 rows is treated as the last one.
					if(rowCount>=10 && listView.getFooterViewsCount()==0){
						listView.addFooterView(viewFooter);
					}
					if(rowCount<10){
						listView.removeFooterView(viewFooter);
					}
					// The first load creates the adapter and tells the list view its row count and
					// page size.
					if(curPageIndex == 0)
					{	
						listMeeting = result;
						body_progressBar.setVisibility(View.GONE);
						adapter = new MeetingListAdapter(getApplicationContext(),listMeeting,listView);
						listView.setAdapter(adapter);		
						listView.SetDataRow(listMeeting.size());
						listView.SetPageSize(Config.PAGE_SIZE);
					}
					else if(curPageIndex == 1){
						try{
							listMeeting = result;
							
							if(adapter != null && adapter.GetData()!=null)
							{
								adapter.GetData().clear();
								adapter.AddMoreData(listMeeting);
							}
							else
							{
								if(result !=null)
								{
									adapter = new MeetingListAdapter(getApplicationContext(),listMeeting,listView);
									listView.setAdapter(adapter);
								}
							}
							listView.SetDataRow(listMeeting.size());
							listView.SetPageSize(Config.PAGE_SIZE);
						}catch(Exception e){}
					}
					else{
						// Pages past 1 append only the filtered new items. adapter exists here
						// because paging starts only after the first page.
						adapter.AddMoreData(result);
					}
					if(isRefresh){
							listView.onRefreshComplete();
					}
				}
			}
		}

		@Override
		protected void onPreExecute() {
			// The body spinner appears only while the list is still empty. Later pages use the
			// footer's spinner instead.
			if(listView.getCount()==0){
				body_progressBar.setVisibility(View.VISIBLE);
			}

			if(!isRefresh){
				TextView tvFooterMore = (TextView)findViewById(R.id.tvFooterMore);
				tvFooterMore.setText(R.string.pull_to_refresh_refreshing_label);
				tvFooterMore.setVisibility(View.VISIBLE);
				
				ProgressBar pgLoadFooter = (ProgressBar)findViewById(R.id.list_footer_progress);
				pgLoadFooter.setVisibility(View.VISIBLE);

			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
		}
	}
}
