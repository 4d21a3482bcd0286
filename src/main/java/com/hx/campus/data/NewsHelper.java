/*
 * Fetches JSON from a fixed server base plus a caller-supplied path, passing a session id, and
 * turns the reply into lists of news items, navigation types or unit buttons. Each list getter
 * calls NetHelper.GetContentFromUrl and hands the text to its private parser unless the reply is
 * exactly "error", in which case it returns null. Every parser reads a top-level "results" array:
 * a blank reply gives an empty list, while a JSON error gives null.
 */
package com.hx.campus.data;

import android.annotation.SuppressLint;

import com.hx.android.util.NetHelper;
import com.hx.campus.entity.ButtonView;
import com.hx.campus.entity.Navigation;
import com.hx.campus.entity.News;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.helpers.DefaultHandler;

public class NewsHelper extends DefaultHandler {

	/**
	 * @return list of news, or null on error
	 */
	public static ArrayList<News> GetNewsList(String urlAddition,String sessionid) {
		int pageSize = Config.PAGE_SIZE;
		String url = "http://203.0.113.10:8080/zsdx" + urlAddition;
		// The {pageSize} placeholder is filled from Config.PAGE_SIZE: with a size of 10, a path
		// ending "?rows={pageSize}" becomes "?rows=10"; a path without the placeholder passes
		// through unchanged.
		url = url.replace("{pageSize}", String.valueOf(pageSize));
		System.out.println("url--------------------->" + url);
		String dataString = NetHelper.GetContentFromUrl(url, sessionid);
		ArrayList<News> listnews = null;
		System.out.println("dataString---------------------->" + dataString);
		if (!dataString.equals("error"))
			listnews = ParseString(dataString);
		return listnews;
	}

	@SuppressLint("ParserError")
	private static ArrayList<News> ParseString(String dataString) {
		// The list is created before the try so that a blank reply returns it empty, which callers
		// can tell apart from the null of a parse failure.
		ArrayList<News> listnews = new ArrayList<News>();
		try {
			if (dataString == null || dataString.trim().equals("")) {
				return listnews;
			}
			JSONObject jsonObject = new JSONObject(dataString);
			JSONArray jsonArray = jsonObject.getJSONArray("results");
			for (int i = 0; i < jsonArray.length(); i++) {
				// getString throws JSONException when a key is absent, so one incomplete item
				// makes the whole result null instead of being skipped.
				JSONObject jsonItem = (JSONObject) jsonArray.opt(i);
				News item = new News();
				item.setId(jsonItem.getString("id"));
				item.setTitle(jsonItem.getString("title"));
				// Counts, type, URL and content are not read from the reply and get fixed
				// defaults.
				item.setClickCount(0);
				item.setReplyCount(0);
				item.setPublishDate(jsonItem.getString("publishDate"));
				item.setPublishUser(jsonItem.getString("publishUser"));
				item.setType("");
				item.setUrl("");
				item.setContent("");
				listnews.add(item);
			}
		}catch (JSONException e) {
			listnews = null;
			e.printStackTrace();
		}
		return listnews;
	}

	/**
	 * @return object detail
	 */
	public static String GetNewsById(String detailUrl,String sessionid) {

		// The raw reply is returned unparsed, and detailUrl is used as given, without the base
		// prefix the list getters add.
		return NetHelper.GetContentFromUrl(detailUrl,sessionid);
	}

	/**
	 * @return list of types, or null on error
	 */
	public static ArrayList<Navigation> GetTypeList(String url,String sessionId) {
		String fullUrl = "http://203.0.113.10:8080/zsdx"+url;
		String dataString = NetHelper.GetContentFromUrl(fullUrl, sessionId);
		ArrayList<Navigation> listTypes = null;
		if (!dataString.equals("error"))
			listTypes = ParseTypeString(dataString);
		return listTypes;
	}
	@SuppressLint("ParserError")
	private static ArrayList<Navigation> ParseTypeString(String dataString) {
		ArrayList<Navigation> listTypes = new ArrayList<Navigation>();
		try {
			if (dataString == null || dataString.trim().equals("")) {
				return listTypes;
			}
			JSONObject jsonObject = new JSONObject(dataString);
			JSONArray jsonArray = jsonObject.getJSONArray("results");
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonItem = (JSONObject) jsonArray.opt(i);
				// Only id and name are read; the middle argument is always an empty string.
				Navigation item = new Navigation(jsonItem.getString("id"),"",jsonItem.getString("name"));
				listTypes.add(item);
			}
		}catch (JSONException e) {
			listTypes = null;
			e.printStackTrace();
		}
		return listTypes;
	}
	/**
	 * @return list of academies, or null on error
	 */
	public static ArrayList<ButtonView> GetAcademyList(String url,String sessionId) {

        String fullUrl = "http://203.0.113.10:8080/zsdx"+url;
		String dataString = NetHelper.GetContentFromUrl(fullUrl, sessionId);
		ArrayList<ButtonView> listAcademies = null;
		if (!dataString.equals("error"))
			listAcademies = ParseAcademyString(dataString);
		return listAcademies;
	}
	@SuppressLint("ParserError")
	private static ArrayList<ButtonView> ParseAcademyString(String dataString) {
		ArrayList<ButtonView> listAcademies = new ArrayList<ButtonView>();
		try {
			if (dataString == null || dataString.trim().equals("")) {
				return listAcademies;
			}
			JSONObject jsonObject = new JSONObject(dataString);
			JSONArray jsonArray = jsonObject.getJSONArray("results");
			// The flag starts as "N" and switches to "Y" once any item's unitType equals "2"; it
			// never switches back.
			String containAcademy = "N";
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonItem = (JSONObject) jsonArray.opt(i);
				ButtonView item = new ButtonView(jsonItem.getString("unitName"),jsonItem.getString("id"),jsonItem.getString("unitType"));
				listAcademies.add(item);
				if(jsonItem.getString("unitType") !=null &&jsonItem.getString("unitType").equals("2")){
					containAcademy = "Y";
				}
				// the last item carries whether any unit of type "2" was seen
				 if(i == jsonArray.length()-1){
					 // get(i) is the item just added; for unitTypes "1","2","1" only the third
					 // item gets "Y" and the others keep null, and an empty array sets the flag on
					 // no item.
					 listAcademies.get(i).setContainAcademy(containAcademy);
				 }
			}
		}catch (JSONException e) {
			listAcademies = null;
			e.printStackTrace();
		}
		return listAcademies;
	}
	
	
	
}
