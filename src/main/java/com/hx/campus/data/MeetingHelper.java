/*
 * Fetches one page of meetings from the server and maps each JSON item to a Meeting with only id,
 * title and begin time filled in. GetMeetingList builds the URL from Config, calls NetHelper and
 * parses any reply other than "error" through ParseString. GetMeetingById returns a single
 * meeting's raw reply text, so the caller does its own parsing.
 */
package com.hx.campus.data;

import android.annotation.SuppressLint;

import com.hx.android.util.NetHelper;
import com.hx.campus.entity.Meeting;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Description: 会议帮助类
 */
public class MeetingHelper extends DefaultHandler {
	
	//获取会议列表
	public static ArrayList<Meeting> GetMeetingList(String webUrl,String sessionId){
		final int pageSize = Config.PAGE_SIZE;
		// With PAGE_SIZE 10, "{pageSize}" in the path becomes "10" before the server prefix is
		// added.
		String urlValue = Config.URL_SERVER+webUrl.replace("{pageSize}", String.valueOf(pageSize));
		String dataString = NetHelper.GetContentFromUrl(urlValue,sessionId);
		ArrayList<Meeting> listResult =null;
		// A reply equal to "error" skips parsing and returns null.
		if(!dataString.equals("error")){
			listResult=ParseString(dataString);
		}
		return listResult;
	}
	
	@SuppressLint("ParserError")
	private static ArrayList<Meeting> ParseString(String dataString){
		ArrayList<Meeting> listMeeting = new ArrayList<Meeting>();
		JSONObject jsonObject = null;
		try {    
			if(dataString!=null&&!dataString.trim().equals("")){
				jsonObject = new JSONObject(dataString);   
				
				// The list sits under "results"; an item that is not a JSON object cannot be read
				// as one here.
				JSONArray jsonArray = jsonObject.getJSONArray("results");
				for(int i=0;i<jsonArray.length();i++){
					JSONObject jsonItem = (JSONObject) jsonArray.opt(i);
					
					Meeting entity = new Meeting();
					entity.setId(jsonItem.getString("id"));
					entity.setTitle(jsonItem.getString("title"));
					entity.setAddress("");
					// beginTime is the only field read besides id and title, and a missing value
					// throws like the others; the remaining fields are set to empty strings.
					entity.setBeginTime(jsonItem.getString("beginTime"));
					entity.setEndTime("");
					entity.setCompere("");
					entity.setParticipant("");
					entity.setSponsor("");
					entity.setContent("");
					
					listMeeting.add(entity);
				}
			}
		} catch (JSONException e) {   
			// A failure on any item makes the whole result null, not a shorter list.
			listMeeting = null;
			e.printStackTrace();   
		}    
		return listMeeting;
	}
	
	public static String GetMeetingById(String urlValue,String sessionId){
		return NetHelper.GetContentFromUrl(urlValue,sessionId);
	}
}
