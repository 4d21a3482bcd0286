/*
 * Fetches one page of introduction items from the server and keeps only each item's id and title;
 * the other Introduce fields are set to empty strings. GetIntroduceList builds the URL from Config
 * and parses any reply other than "error" through ParseString. GetIntroduceById returns the raw
 * reply for a single item without parsing it.
 */
package com.hx.campus.data;

import android.annotation.SuppressLint;

import com.hx.android.util.NetHelper;
import com.hx.campus.entity.Introduce;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Description: 介绍帮助类
 */
public class IntroduceHelper extends DefaultHandler {
	
	//获取介绍列表
	public static ArrayList<Introduce> GetIntroduceList(String webUrl,String sessionId){
		final int pageSize = Config.PAGE_SIZE;
		// Only "{pageSize}" in webUrl is replaced, with Config.PAGE_SIZE, after the server prefix.
		String urlValue = Config.URL_SERVER+webUrl.replace("{pageSize}", String.valueOf(pageSize));
		String dataString = NetHelper.GetContentFromUrl(urlValue,sessionId);
		ArrayList<Introduce> listResult =null;
		// The "error" reply gives null; callers must check for it before iterating.
		if(!dataString.equals("error")){
			listResult=ParseString(dataString);
		}
		return listResult;
	}
	
	@SuppressLint("ParserError")
	private static ArrayList<Introduce> ParseString(String dataString){
		ArrayList<Introduce> listIntroduce = new ArrayList<Introduce>();
		JSONObject jsonObject = null;
		try {    
			if(dataString!=null&&!dataString.trim().equals("")){
				jsonObject = new JSONObject(dataString);   
				
				// A reply without a "results" array throws here, and the method returns null.
				JSONArray jsonArray = jsonObject.getJSONArray("results");
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonItem = (JSONObject) jsonArray.opt(i);
					
					Introduce entity = new Introduce();
					entity.setId(jsonItem.getString("id"));
					entity.setTitle(jsonItem.getString("title"));
					// These fields are set to empty strings, never left null.
					entity.setPublishDate("");
					entity.setPublishUser("");
					entity.setUrl("");
					entity.setContent("");
					
					listIntroduce.add(entity);
				}
			}
		} catch (JSONException e) {   
			// A single missing id or title makes the whole list null.
			listIntroduce = null;
			e.printStackTrace();   
		}    
		return listIntroduce;
	}
	
	public static String GetIntroduceById(String urlValue,String sessionId){
		return NetHelper.GetContentFromUrl(urlValue,sessionId);
	}
}
