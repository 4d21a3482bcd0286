/*
 * Searches the contact directory by name and loads the results in pages. onCreate and StartSearch
 * run PageTask with page 0 and refresh on, which replaces the whole list; the first load uses an
 * empty name filter. Reaching the end of the list starts PageTask for the next pageIndex with
 * refresh off, which appends only contacts not already in listContact. The scroll listener and the
 * task share pageIndex, listContact, adapter and pageTask. pageTask keeps a second next-page load
 * from starting while one is running. Tapping a row opens ContactDetailActivity with that row's
 * hidden id.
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.hx.android.controls.PullToRefreshListView;
import com.hx.android.util.AppUtil;
import com.hx.android.util.NetHelper;
import com.hx.campus.adapter.ContactListAdapter;
import com.hx.campus.data.Config;
import com.hx.campus.data.ContactHelper;
import com.hx.campus.entity.Contact;
import com.hx.zsdndx.R;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class ContactsActivity extends BaseActivity {
	private ContactListAdapter adapter;
	PullToRefreshListView listView;
	ProgressBar body_progressBar, list_footer_progress;
	TextView tvFooterMore;
	/**
	 * Inflated once, then added to or removed from the list depending on whether the last page
	 * looked full.
	 */
	private LinearLayout viewFooter;
	/**
	 * Set by onScroll and compared with the adapter's count to detect that the user has scrolled
	 * to the end.
	 */
	private int lastItem;
	ImageView img_del, button_back, img_search;
	Resources res;
	EditText txt_query;
	List<Contact> listContact=new ArrayList<Contact>();
	/**
	 * Last page number requested; onPostExecute moves it back when a later page fails, so the next
	 * scroll retries that page.
	 */
	int pageIndex = 1;
	private PageTask pageTask;
	String q = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_list);
		res = getResources();
		InitialControls();
		BindControls();
		PageTask task = new PageTask(0,true);
		task.execute();
	}
	
	private void InitialControls() {
		listView = (PullToRefreshListView) findViewById(R.id.contact_list); 
		body_progressBar = (ProgressBar) findViewById(R.id.list_progressBar);
		body_progressBar.setVisibility(View.VISIBLE);
		button_back = (ImageView) findViewById(R.id.button_back);
		img_search = (ImageView) findViewById(R.id.img_search);
		img_del = (ImageView) findViewById(R.id.img_del);
		txt_query = (EditText) findViewById(R.id.txt_query);
		viewFooter = (LinearLayout) ((LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.listview_footer, null, false);
		listView.clearHeader();
	}

	private void BindControls() {
		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContactsActivity.this.finish();
			}
		});

		img_search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StartSearch();
			}
		});
	
		img_del.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				txt_query.setText("");
			}
		});
	
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				listView.clearHeader();
				// A next page is requested only when the view reaches the adapter's last row and
				// no task stored in pageTask is still running; only tasks started here are stored
				// there.
				if (adapter != null && lastItem == adapter.getCount()
						&& (pageTask == null || pageTask.getStatus() == AsyncTask.Status.FINISHED)) {
					pageIndex = pageIndex + 1;
					pageTask = new PageTask(pageIndex,false);
					pageTask.execute();
				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// For example, a first visible position of 8 with 12 rows visible gives 18, which
				// triggers a load once the adapter holds 18 rows.
				lastItem = firstVisibleItem-2 + visibleItemCount;
				listView.clearHeader();
			}
		});

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				RedirectDetailActivity(view);
			}
		});
	}

	private void StartSearch() {
		// An empty query after trimming and AppUtil.replaceBlank only shows a toast and keeps the
		// current results.
		q = AppUtil.replaceBlank(txt_query.getText().toString().trim());
		if (AppUtil.isStringNull(q)) {
			Toast.makeText(getApplicationContext(), R.string.sys_input_empty, Toast.LENGTH_SHORT).show();
			txt_query.setFocusable(true);
		} else {
			// Reset to 1 so that the first scroll after this search asks for page 2.
			pageIndex = 1; 
			PageTask task = new PageTask(0,true);
			task.execute();
		}
	}

	private void RedirectDetailActivity(View item){
		try {
			TextView txt_id = (TextView) item.findViewById(R.id.txt_id);
			String itemId = txt_id.getText().toString();
			Intent intent = new Intent(this,ContactDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", itemId);
			intent.putExtras(bundle);
			startActivity(intent);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	public class PageTask extends AsyncTask<String, Integer, List<Contact>> {
		boolean isRefresh = false;
		int curPageIndex = 0;
		boolean isLocalData = false;

		public PageTask(int page,boolean isRefresh) {
			this.curPageIndex = page;
			this.isRefresh = isRefresh;
		}

		@SuppressLint("ParserError")
		@Override
		protected List<Contact> doInBackground(String... params) {
			List<Contact> result = null;
			List<Contact> listT = new ArrayList<Contact>();
			boolean isNetworkAvailable = NetHelper.networkIsAvailable(getApplicationContext());
			int _pageIndex = curPageIndex;
			// Pages 0 and 1 both request page 1 from the server. Page 0 marks a fresh load that
			// builds a new adapter, and page 1 marks a reload that reuses the existing one.
			if (_pageIndex <= 0) {
				_pageIndex = 1;
			}
			if (isNetworkAvailable) {
				try {
					// The name filter is URL-encoded. An exception returns null at once, which
					// onPostExecute handles as a failed load.
					result = ContactHelper.GetContactList("/android/contact/androidContactLists.action?rows={pageSize}&page="+_pageIndex+"&name="+URLEncoder.encode(q, "UTF-8")+"&schoolCode="+res.getString(R.string.current_school), hxCookie.getString("sessionId"));
				} catch (Exception ex) {
					return result;
				}
				switch (curPageIndex) {
				case 0:
				case 1:
					if (result == null) {
						result = null;
					}
					break;
				default:
					// keep only contacts not already shown
					if (listContact != null && listContact.size()> 0 && result != null && result.size() > 0) {
						int size = result.size();
						for (int i=0; i < size; i++) {
							if(!listContact.contains(result.get(i))) {
								listT.add(result.get(i));
							}
						}
					}
					// When listContact or result is null or empty, listT stays empty, so the
					// caller gets an empty page rather than null. The duplicate check relies on
					// Contact.equals.
					result = listT;
					break;
				}
			} else {
				// Offline always produces null; isLocalData is set, but no stored data is read.
				isLocalData = true;
				if (curPageIndex == -1) {
					result = null;
				} else {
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
		protected void onPostExecute(List<Contact> result) {
			body_progressBar.setVisibility(View.GONE);
			// A failed later page rolls pageIndex back. For example, a null result for page 3
			// resets it to 2, so the next scroll asks for page 3 again.
			if (result == null && curPageIndex > 1)
				pageIndex = curPageIndex - 1;
			// Hides the soft keyboard left open by the search box.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			View currentFocus = getCurrentFocus();
			if (currentFocus != null) {
				imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			}
			
			// After any load the footer label returns to its "more" text; the view is found only
			// while the footer is attached to the list.
			TextView tvFooterMore = (TextView) findViewById(R.id.tvFooterMore);
			if (tvFooterMore!=null ) {
				tvFooterMore.setText(R.string.pull_to_refresh_more_label);
				tvFooterMore.setVisibility(View.VISIBLE);
				findViewById(R.id.list_footer_progress).setVisibility(View.GONE);
			}
			
			boolean isNetAvailable = NetHelper.networkIsAvailable(getApplicationContext());
			if (!isNetAvailable) {
				Toast.makeText(getApplicationContext(),R.string.sys_network_error, Toast.LENGTH_SHORT).show();
			}else if(result==null){
				
				listView.onRefreshComplete();
				if(NetHelper.networkIsAvailable(getApplicationContext()) && result == null){
					Toast.makeText(getApplicationContext(),R.string.network_error, Toast.LENGTH_SHORT).show();
				}
				if (!NetHelper.networkIsAvailable(getApplicationContext()) && curPageIndex > 1) {
					Toast.makeText(getApplicationContext(),
							R.string.sys_network_error, Toast.LENGTH_SHORT).show();				}
				listView.removeFooterView(viewFooter);
			}
			else {
				// An empty page shows the no-data toast and drops the footer, then still passes
				// through the size checks and the adapter update below.
				if (result != null && result.size() == 0) {
					Toast.makeText(getApplicationContext(),R.string.sys_unavaible_data, Toast.LENGTH_SHORT).show();
					body_progressBar.setVisibility(View.GONE);
					listView.removeFooterView(viewFooter);
				}
				
				int size = result.size();
				// A page of 10 or more rows is treated as possibly followed by more, so the footer
				// is attached once. A shorter page removes it.
				if(size>=10){
					if(listView.getFooterViewsCount()==0){
						listView.addFooterView(viewFooter);
					}
				}
				if(size < 10){
					listView.removeFooterView(viewFooter);
				}
				
				// Page 0 installs a new adapter over result. Page 1 clears the existing adapter's
				// data and refills it, or creates an adapter if none exists. Later pages append
				// their filtered rows.
				if (curPageIndex == 0) {
					listContact = result;
					body_progressBar.setVisibility(View.GONE);	
					adapter = new ContactListAdapter(getApplicationContext(),listContact,listView);
					listView.setAdapter(adapter);
					listView.SetDataRow(listContact.size());
					listView.SetPageSize(Config.PAGE_SIZE);
				} else if (curPageIndex == 1) {
					try {
						listContact = result;
						if (adapter != null && adapter.GetData() != null) {
							adapter.GetData().clear();
							adapter.AddMoreData(listContact);
						} else {
							if (result != null) {
								adapter = new ContactListAdapter(getApplicationContext(), listContact, listView);
								listView.setAdapter(adapter);
							}
						}
						listView.SetDataRow(listContact.size());
						listView.SetPageSize(Config.PAGE_SIZE);
					} catch (Exception ex) {
					}
				} else {
					// For pages above 1, result holds only contacts missing from listContact, so
					// appending does not repeat rows.
					adapter.AddMoreData(result);
				}
				if (isRefresh) {
					listView.onRefreshComplete();
				}
			}
		}

		@Override
		protected void onPreExecute() {
			if (listView.getCount() == 0) {
				body_progressBar.setVisibility(View.VISIBLE);
			}
			// Next-page loads show the refreshing label and a spinner in the footer; the
			// findViewById calls here rely on the footer being attached to the list.
			if (!isRefresh) {
				TextView tvFooterMore = (TextView) findViewById(R.id.tvFooterMore);
				tvFooterMore.setText(R.string.pull_to_refresh_refreshing_label);
				tvFooterMore.setVisibility(View.VISIBLE);
				ProgressBar list_footer_progress = (ProgressBar) findViewById(R.id.list_footer_progress);
				list_footer_progress.setVisibility(View.VISIBLE);
			}
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}
	}
	
}
