/*
 * Wraps the SharedPreferences file named by COOKIENAME so that string values are encrypted with
 * Encrypt on write and decrypted on read, and names the keys the app keeps there. getString
 * detects a missing key through a marker default and returns null for it. removeAll blanks the
 * session and user fields by writing empty strings over them.
 */
package com.hx.android.util;

import android.content.SharedPreferences;

import com.antumn.encrypt.Encrypt;

public class HXCookie {

	public static final String COOKIENAME = "hxCookie";

	public static final String SESSIONID = "sessionId";

	public static final String USERID = "userId";

	public static final String LOGINNAME = "loginName";

	public static final String USERCODE = "userCode";

	public static final String USERNAME = "userName";

	public static final String PASSWORD = "password";

	public static final String SAVEPWDFLAG = "sFlag";

	public static final String ISTRY = "istry";

	public static final String ISREAD = "isReadFlag";

	public static final String UPDATESUC = "updatesuc";

	public static final String AD_URL = "ad_url";

	public static final String AD_ENABLE = "ad_enable";

	public static final String IMSI = "imsi";

	public static final String USERROLE = "userRole";

	public static final String USERCITY = "userCity";

	public static final String USERIMSI = "userImsi";

	public static final String CITYNAME = "cityName";
	
	public static final String USERTYPE = "userType";

	private SharedPreferences sp;

	public HXCookie(SharedPreferences sp) {
		this.sp = sp;
	}

	public boolean putString(String key, String value) {
		try {
			// If encryption throws, the plain value is stored unchanged, and getString will later
			// still try to decrypt it.
			Encrypt encrypt = new Encrypt(1);
			value = encrypt.encrypt(value);
		} catch (Exception e) {
			e.printStackTrace();
		}

		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		// commit writes synchronously and returns whether the write succeeded.
		return editor.commit();
	}

	public String getString(String key) {
		// The marker "defValue" stands for a missing key. A stored raw string equal to it,
		// ignoring case, is also read back as null.
		String value = sp.getString(key, "defValue");
		if (!"defValue".equalsIgnoreCase(value))
			try {
				Encrypt encrypt = new Encrypt(1);
				// If decryption throws, the raw stored string is returned.
				value = encrypt.decrypt(value);
			} catch (Exception e) {
				e.printStackTrace();
			}
		else
			value = null;
		return value;
	}

	public SharedPreferences getSp() {
		return sp;
	}

	public void setSp(SharedPreferences sp) {
		this.sp = sp;
	}

	public void removeAll() {
		// Keys are overwritten with encrypted empty strings rather than removed, so getString no
		// longer returns null for them. PASSWORD, LOGINNAME and the flag keys are left untouched.
		putString(USERIMSI, "");
		putString(USERROLE, "");
		putString(USERCITY, "");
		putString(CITYNAME, "");
		putString(SESSIONID, "");
		putString(USERNAME, "");
		putString(USERCODE, "");
		putString(USERID, "");
	}
}
