/*
 * Turns a server response body into a ResData: the three header fields are read as strings, and
 * only dataList goes to Gson with the caller's element type.
 */
package com.hx.android.util;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hx.campus.entity.ResData;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Reads the server's ResData answer. Shape (keys are ResData's field names):
 * <pre>
 * {"repsonseState":"1","totalItem":"3","curPage":"1","dataList":[{...},{...}]}
 * </pre>
 * repsonseState "1" means success. totalItem and curPage may be strings or numbers; each is kept
 * as a string. A missing key leaves that ResData field at its default (null, or an empty
 * dataList); a null dataList gives null.
 */
public class JsonUtil {

	/**
	 * Gson instances can be shared across threads, so one static instance serves every call.
	 */
	private static final Gson gson = new Gson();

	/**
	 * @param json the response body
	 * @param type the Type of dataList, a List type (e.g. from TypeToken), parsed with Gson
	 * @return a ResData, or null when json is not a JSON object of that shape
	 */
	public static Object paraJson(String json, Type type) {
		try {
			// JsonParser is lenient, so a bare word such as "error" parses as a primitive;
			// getAsJsonObject then throws, and the method returns null.
			JsonObject obj = JsonParser.parseString(json).getAsJsonObject();
			ResData resData = new ResData();
			resData.setRepsonseState(stringOf(obj, "repsonseState"));
			resData.setTotalItem(stringOf(obj, "totalItem"));
			resData.setCurPage(stringOf(obj, "curPage"));
			if (obj.has("dataList")) {
				resData.setDataList((List) gson.fromJson(obj.get("dataList"), type));
			}
			return resData;
		} catch (RuntimeException e) {
			// null or malformed text, not an object, a field of the wrong kind, or type not a List
			e.printStackTrace();
			return null;
		}
	}

	private static String stringOf(JsonObject obj, String key) {
		JsonElement e = obj.get(key);
		// A JSON null counts as absent, and a number such as 3 comes back as "3".
		return e == null || e.isJsonNull() ? null : e.getAsString();
	}
}
