/*
 * Loads one page of a contact directory from the server and maps each JSON entry to a Contact that
 * is either a department or a person. GetContactList forms the URL from Config, fetches it through
 * NetHelper and passes any reply other than "error" to ParseGroupString. GetContactById returns
 * the raw reply text without parsing, so the caller reads it.
 */
package com.hx.campus.data;

import android.annotation.SuppressLint;

import com.hx.android.util.NetHelper;
import com.hx.campus.entity.Contact;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Description: 通讯录帮助类
 */
public class ContactHelper extends DefaultHandler {
	
	//获取通讯录列表
	public static ArrayList<Contact> GetContactList(String webUrl,String sessionId){
		final int pageSize = Config.PAGE_SIZE;
		String urlValue = Config.URL_SERVER+webUrl.replace("{pageSize}", String.valueOf(pageSize));
		String dataString = NetHelper.GetContentFromUrl(urlValue,sessionId);
		ArrayList<Contact> listResult =null;
		// A reply equal to "error" returns null without parsing.
		if(!dataString.equals("error")){
			listResult=ParseGroupString(dataString);
		}
		return listResult;
	}
	
	@SuppressLint("ParserError")
	private static ArrayList<Contact> ParseGroupString(String dataString){
		ArrayList<Contact> listContact = new ArrayList<Contact>();
		JSONObject jsonObject = null;
		try {    
			if(dataString!=null&&!dataString.trim().equals("")){
				jsonObject = new JSONObject(dataString);   
				// The reply must be an object holding a "results" array; if the array is missing,
				// the exception makes the whole result null.
				JSONArray jsonArray = jsonObject.getJSONArray("results");
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonItem = (JSONObject) jsonArray.opt(i);
					String type = jsonItem.getString("type");//m:成员,g:部门

					Contact entity = new Contact();
					
					// Only the exact value "g" takes the department mapping. Any other type,
					// including "m", becomes a person with just id and user name.
					if(type != null && type.equals("g")){//部门
						entity.setId(jsonItem.getString("id"));
						entity.setDepart(jsonItem.getString("name"));
						entity.setCode(jsonItem.getString("code"));
						entity.setPcode(jsonItem.getString("superDictCode"));
						// count and personCount keep the server's strings as they are; no numeric
						// conversion happens here.
						entity.setCount(jsonItem.getString("treeSize"));							//所有子部门数
						entity.setPersonCount(jsonItem.getString("contactSize"));				//所有成员数
						entity.setType(type);
					}else{//人员
						entity.setId(jsonItem.getString("id"));
						entity.setName(jsonItem.getString("user"));
						entity.setDuty("");
						entity.setType(type);
					}
					
					listContact.add(entity);
				}
			}
		} catch (JSONException e) {   
			// One malformed entry turns the whole list into null, not a partial list.
			listContact = null;
			e.printStackTrace();   
		}    
		return listContact;
	}
	
	public static String GetContactById(String urlValue,String sessionId){
		return NetHelper.GetContentFromUrl(urlValue,sessionId);
	}
}
