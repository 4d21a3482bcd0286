/*
 * Fetches one page of frequently used apps from the server and turns the JSON reply into App
 * objects. GetAppList builds the request URL and calls NetHelper, then passes any reply other than
 * the "error" marker to ParseString. Both methods are static and parse with org.json, so nothing
 * from the DefaultHandler base is used.
 */
package com.hx.campus.data;

import android.annotation.SuppressLint;

import com.hx.android.util.NetHelper;
import com.hx.campus.entity.App;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Description: 常用应用帮助类
 */
public class AppHelper extends DefaultHandler {
	
	//获取常用应用列表
	public static ArrayList<App> GetAppList(String webUrl,String sessionId){
		final int pageSize = Config.PAGE_SIZE;
		// Only the "{pageSize}" placeholder is replaced: with PAGE_SIZE 10, a path ending
		// "?rows={pageSize}" becomes "?rows=10" behind the Config.URL_SERVER prefix.
		String urlValue = Config.URL_SERVER+webUrl.replace("{pageSize}", String.valueOf(pageSize));
		String dataString = NetHelper.GetContentFromUrl(urlValue,sessionId);
		// Stays null when the reply is "error", so callers must tell null (failed request or bad
		// JSON) apart from an empty list.
		ArrayList<App> listResult =null;
		if(!dataString.equals("error")){
			listResult=ParseString(dataString);
		}
		return listResult;
	}
	
	@SuppressLint("ParserError")
	private static ArrayList<App> ParseString(String dataString){
		ArrayList<App> listApp = new ArrayList<App>();
		JSONObject jsonObject = null;
		try {    
			// Null or blank input gives an empty list, not null.
			if(dataString!=null&&!dataString.trim().equals("")){
				jsonObject = new JSONObject(dataString);   
				JSONArray jsonArray = jsonObject.getJSONArray("results");
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonItem = (JSONObject) jsonArray.opt(i);
					App entity = new App();
					// getString throws JSONException for a missing key, and the catch below then
					// throws away every entry already parsed.
					entity.setId(jsonItem.getString("id"));
					entity.setAppIcon(jsonItem.getString("appicon"));
					entity.setAppName(jsonItem.getString("name"));
					entity.setFileLocalUrl(jsonItem.getString("appsavepath"));
					entity.setVersion(jsonItem.getString("version"));
					entity.setType("");	// 类型（暂无）
					
					listApp.add(entity);
				}
			}
		} catch (JSONException e) {   
			listApp = null;
			e.printStackTrace();   
		}    
		return listApp;
	}
}
