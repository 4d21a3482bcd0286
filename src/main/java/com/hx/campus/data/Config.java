/*
 * Constants shared by the data layer: server and download addresses, the list page size put into
 * request URLs, the course table name, and cache, asset and download paths. All are fixed except
 * downloadDir.
 */
package com.hx.campus.data;

import android.annotation.SuppressLint;

@SuppressLint("ParserError")
public class Config {
	//图片缓存位置
	public static final String TEMP_IMAGES_LOCATION = "/sdcard/ccampus/images/"; 
	public static final String LOCAL_PATH ="file:///android_asset/";
	public static final String ENCODE_TYPE = "utf-8";
	public static final int KEY_FIRST_INVERSE = 1;
	public static final int KEY_FIRST_CLOCKWISE = 2;
	public static final int KEY_SECOND_INVERSE = 3;
	public static final int KEY_SECOND_CLOCKWISE = 4;
	public static final String APP_PACKAGE_NAME = "com.ccampus.android";
	public static final String APP_UPDATE_URL = "http://203.0.113.1:8080/campus/android/introduce/androidCheckVersion.action";
	public static final int INIT_UPDATE_NOTIFY = 10010;

	public static final String DB_COURSE_TABLE = "CourseInfo";
	/**
	 * 8*1024*1024 = 8,388,608 bytes.
	 */
	public static final long CWJ_HEAP_SIZE = 8*1024*1024;//8M
	/**
	 * Put in place of "{pageSize}" by the list helpers, so every list request asks for 10 items.
	 */
	public static final int PAGE_SIZE = 10;

	/**
	 * Prefix for every relative webUrl the helpers receive; it has no trailing slash, so those
	 * paths must begin with "/".
	 */
	public static final String URL_SERVER = "http://203.0.113.1:8080/campus";
	public static final String URL_APKDOWNLOAD ="http://203.0.113.2:8090/campus/apk/campus.apk";
	
	// 定义app 自动更新apk的下载目录
	public static String downloadDir = "/download/";
}
