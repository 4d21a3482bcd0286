/*
 * Wraps HttpURLConnection for GET, form POST and image download against the app's server. Every
 * request goes through open(), which escapes the URL, sets the timeouts and adds the session
 * cookie, and text replies go through readBody for the status check and UTF-8 decoding. Failures
 * are swallowed: text calls return "error", image calls return null and the weather call returns
 * "". The two toStatistic overloads let the UI thread start a usage report on a new thread that
 * reuses the GET path.
 */
package com.hx.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.hx.zsdndx.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * 网络访问帮助类：失败时返回字符串"error"
 */
public class NetHelper {

	public static final String URL_BASE = "http://203.0.113.10:8080/zsdx";

	private static final int TIMEOUT = 10000;

	public static boolean networkIsAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * 地址中的中文和空格按UTF-8编码
	 */
	static String encodeUrl(String url) throws IOException {
		StringBuilder sb = new StringBuilder();
		// Bytes are signed in Java, so every byte of a multi-byte UTF-8 character is negative and
		// gets escaped, while ASCII other than space is kept. Example: " a b" trims to "a b" and
		// becomes "a%20b", and é (C3 A9) becomes "%C3%A9".
		for (byte b : url.trim().getBytes("UTF-8")) {
			if (b < 0 || b == ' ')
				sb.append(String.format("%%%02X", b & 0xff));
			else
				sb.append((char) b);
		}
		return sb.toString();
	}

	private static HttpURLConnection open(String url, String sessionId) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		if (sessionId != null) {
			// The session id travels as a JSESSIONID cookie; a null id sends no cookie header.
			conn.setRequestProperty("Cookie", "JSESSIONID=" + sessionId);
		}
		return conn;
	}

	private static String readBody(HttpURLConnection conn) throws IOException {
		// Any status other than 200, even another 2xx such as 204, yields "error" without reading
		// the body.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			return "error";
		}
		InputStream in = conn.getInputStream();
		try {
			return new String(readInputStream(in), "UTF-8");
		} finally {
			in.close();
		}
	}

	public static String GetContentFromUrl(String url, String sessionId) {
		try {
			// Connection and timeout failures surface inside readBody, when the status is first
			// asked for, and land in the catch below.
			return readBody(open(url, sessionId));
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
	}

	/**
	 * 以表单方式提交到服务器，path为服务器根地址之后的路径
	 */
	public static String postData(String path, Map<String, String> params, String sessionId) {
		// path is appended to URL_BASE as it stands, and URL_BASE has no trailing slash, so path
		// has to begin with "/".
		return postForm(URL_BASE + path, params, sessionId);
	}

	/**
	 * 以表单方式提交到完整地址url
	 */
	public static String postForm(String url, Map<String, String> params, String sessionId) {
		try {
			StringBuilder form = new StringBuilder();
			// Pairs are joined with '&' in the map's iteration order, and both key and value are
			// URL-encoded; {"a":"x y"} gives "a=x+y". An empty map sends an empty body.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (form.length() > 0)
					form.append('&');
				form.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(AppUtil.returnStringValue(entry.getValue()), "UTF-8"));
			}
			HttpURLConnection conn = open(url, sessionId);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			return readBody(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return "error";
		}
	}

	public static byte[] readInputStream(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toByteArray();
	}

	public static Bitmap loadImageFromUrl(String url) {
		try {
			// There is no status check here: an error status makes getInputStream throw, and a
			// body that is not an image makes decodeStream return null.
			HttpURLConnection conn = open(url, null);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 下载图片到folder目录（以地址最后一段命名），返回解码后的图片
	 */
	public static Bitmap loadImageFromUrlWithStore(String folder, String url, String sessionId) {
		try {
			HttpURLConnection conn = open(url, sessionId);
			// A non-200 reply returns null before any file is touched.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = conn.getInputStream();
			byte[] data;
			try {
				data = readInputStream(in);
			} finally {
				in.close();
			}
			// If the folder cannot be made, the FileOutputStream constructor throws and the method
			// returns null.
			FileAccess.MakeDir(folder);
			// The file name is everything after the last '/': ".../img/a.png" saves as "a.png". A
			// URL with no '/' gives -1 + 1 = 0, which is the whole string.
			File file = new File(folder, url.substring(url.lastIndexOf("/") + 1));
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 向服务器登记一次菜单使用：在界面线程调用，另起线程提交
	 */
	public static void toStatistic(final String type, final String sessionId) {
		new Thread() {
			@Override
			public void run() {
				toStatistic(type, null, sessionId, null);
			}
		}.start();
	}

	/**
	 * 向服务器登记一次菜单使用：在后台线程调用
	 */
	public static void toStatistic(String type, String imsi, String sessionId, String schoolCode) {
		// Only spaces and non-ASCII bytes in these values get escaped, and that happens later in
		// open(). A null imsi or schoolCode leaves that parameter out.
		StringBuilder url = new StringBuilder(URL_BASE + "/android/statistics/androidStatistics.action?type=" + type);
		if (imsi != null)
			url.append("&imsi=").append(imsi);
		if (schoolCode != null)
			url.append("&schoolCode=").append(schoolCode);
		GetContentFromUrl(url.toString(), sessionId);
	}

	/**
	 * 天气：flag为"N"时返回城市、天气和温度，"Y"时只返回温度；失败时返回""
	 */
	public static String getWeatherString(Context context, String flag) {
		// A failed fetch returns "error", which JSONObject rejects, so the catch turns it into "".
		String result = GetContentFromUrl(context.getString(R.string.weatherUrl), null);
		try {
			JSONObject info = new JSONObject(result).getJSONObject("weatherinfo");
			// temp2 comes first: with temp1 "20" and temp2 "12" this gives "12~20".
			String temp = info.getString("temp2") + "~" + info.getString("temp1");
			// Only "Y" gives the short form; "N", null or any other flag gives "city weather
			// temp".
			if ("Y".equals(flag))
				return temp;
			return info.getString("city") + " " + info.getString("weather") + " " + temp;
		} catch (Exception e) {
			return "";
		}
	}
}
