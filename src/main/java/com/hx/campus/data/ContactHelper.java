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
		String siteUrl = Config.URL_SERVER;
		final int pageSize = Config.PAGE_SIZE;
		String urlValue = siteUrl+webUrl.replace("{pageSize}", String.valueOf(pageSize));
		String dataString = NetHelper.GetContentFromUrl(urlValue,sessionId);
		ArrayList<Contact> listResult =null;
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
				JSONArray jsonArray = jsonObject.getJSONArray("results");
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonObject2 = (JSONObject) jsonArray.opt(i);
					String type = jsonObject2.getString("type");//m:成员,g:部门

					Contact entity = new Contact();
					
					if(type != null && type.equals("g")){//部门
						entity.setId(jsonObject2.getString("id"));
						entity.setDepart(jsonObject2.getString("name"));
						entity.setCode(jsonObject2.getString("code"));
						entity.setPcode(jsonObject2.getString("superDictCode"));
						entity.setCount(jsonObject2.getString("treeSize"));							//所有子部门数
						entity.setPersonCount(jsonObject2.getString("contactSize"));				//所有成员数
						entity.setType(type);
					}else{//人员
						entity.setId(jsonObject2.getString("id"));
						entity.setName(jsonObject2.getString("user"));
						entity.setDuty("");
						entity.setType(type);
					}
					
					listContact.add(entity);
				}
			}
		} catch (JSONException e) {   
			listContact = null;
			e.printStackTrace();   
		}    
		return listContact;
	}
	
	public static String GetContactById(String urlValue,String sessionId){
		String dataString = NetHelper.GetContentFromUrl(urlValue,sessionId);
		return dataString;
	}
}
