/*
 * Browses a tree of contact groups in which each row is either a group (type "g") or a single
 * contact. onCreate points url at the top-level group list for the current school and runs
 * PageTask. PageTask fetches a Contact list through ContactHelper and replaces the ListView's
 * adapter with it. Tapping a group row rewrites the shared url field and runs PageTask again.
 * Tapping a contact row opens ContactDetailActivity with that row's id. Each task reads whatever
 * url the click handler set last.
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
import com.hx.campus.adapter.ContactListAdapter;
import com.hx.campus.data.ContactHelper;
import com.hx.campus.entity.Contact;
import com.hx.zsdndx.R;

import java.util.List;

@SuppressLint("ParserError")
public class ContactGroupActivity extends BaseActivity{
	private ContactListAdapter adapter = null;
	private ListView listView = null;
	ProgressBar body_progressBar;
	ImageView button_back;
	Resources res;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_group_list);
		// InitialControls must run before the url is built below, because it assigns res, which
		// that line reads.
		InitialControls();
		BindControls();
		url = "/android/contact/androidContactDictList.action?contactCode="+res.getString(R.string.current_school);
		new PageTask().execute();
	}

	private void InitialControls() {
		listView = (ListView) findViewById(R.id.group_list);
		body_progressBar = (ProgressBar) findViewById(R.id.list_progressBar);
		body_progressBar.setVisibility(View.VISIBLE);
		res = getResources();
		button_back = (ImageView) findViewById(R.id.button_back);
	}

	private void BindControls() {
		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ContactGroupActivity.this.finish();
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				TextView txt_type = (TextView) view.findViewById(R.id.txt_type);
				String type = txt_type.getText().toString();
				TextView txt_id = (TextView) view.findViewById(R.id.txt_id);
				// itemId comes from the row's txt_id view and serves both as the group id for a
				// contact listing and as the contact id passed to the detail screen.
				itemId = txt_id.getText().toString();
				if(type != null && type.equals("g")){
					TextView txt_code= (TextView) view.findViewById(R.id.txt_code);
					String code = txt_code.getText().toString();
					TextView txt_pcode= (TextView) view.findViewById(R.id.txt_pcode);
					String pcode = txt_pcode.getText().toString();
					TextView txt_countValue= (TextView) view.findViewById(R.id.txt_countValue);
					String countValue = txt_countValue.getText().toString();
					String intialurl = "/android/contact/androidContactDictList.action?contactCode=";
					// A group whose code equals the current school's code is the top level, so
					// tapping it leaves the list unchanged.
					if(code.equals(res.getString(R.string.current_school))){
						return;
					}else{
						// Row 0 loads the parent level by pcode. A group with countValue "0" is
						// treated as a leaf, and its contacts are listed directly, up to 1000 on
						// one page. Any other group loads its child groups by code.
						if(position == 0){
							url = intialurl+pcode;
						}else if(countValue.equals("0")){
							url = "/android/contact/androidContactLists.action?rows=1000&page=1"+"&id="+itemId;
						}else{
							url = intialurl+code;
						}
						new PageTask().execute();
					}

				}else{
					Intent intent = new Intent(ContactGroupActivity.this,ContactDetailActivity.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", itemId);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			}
		});
	}

	public class PageTask extends AsyncTask<String, Integer, List<Contact>> {
		boolean isLocalData = false;
		@SuppressLint("ParserError")
		@Override
		protected List<Contact> doInBackground(String... params) {
			List<Contact> result = null;
			boolean isNetworkAvailable = NetHelper
					.networkIsAvailable(getApplicationContext());
			if (isNetworkAvailable) {
				try{
					// The school code is joined with "&" because every url this class sets already
					// has a query string. Any exception is swallowed and leaves result null.
					result = ContactHelper.GetContactList(url+"&"+"schoolCode="+res.getString(R.string.current_school), hxCookie.getString("sessionId"));
				}catch(Exception ex){
					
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
			boolean isNetAvailable = NetHelper
					.networkIsAvailable(getApplicationContext());
			if (!isNetAvailable) {
				Toast.makeText(getApplicationContext(),
						R.string.sys_network_error, Toast.LENGTH_SHORT).show();
				body_progressBar.setVisibility(View.GONE);
			}else if(result==null){
				if(NetHelper.networkIsAvailable(getApplicationContext()) && result == null){
					Toast.makeText(getApplicationContext(),
							R.string.network_error, Toast.LENGTH_SHORT).show();
				}
				body_progressBar.setVisibility(View.GONE);
			}
			else {

				// An empty list still replaces the adapter after the no-data toast, so the
				// previous level's rows are cleared.
				if (result != null && result.size() == 0) {
					Toast.makeText(getApplicationContext(),R.string.sys_unavaible_data, Toast.LENGTH_SHORT).show();
					body_progressBar.setVisibility(View.GONE);
				}
				body_progressBar.setVisibility(View.GONE);
				adapter = new ContactListAdapter(ContactGroupActivity.this,result,listView);
				listView.setAdapter(adapter);	
			}
		}

		@Override
		protected void onPreExecute() {
			// The spinner appears only on an empty list; when moving between groups, the old rows
			// stay visible until the new adapter replaces them.
			if (listView.getCount() == 0) {
				body_progressBar.setVisibility(View.VISIBLE);
			}
			
		}

		@Override
		protected void onProgressUpdate(Integer... values) {

		}
	}
	String itemId="";
	String url="";
}
