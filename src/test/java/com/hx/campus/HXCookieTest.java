/*
 * Checks that HXCookie stores values in its SharedPreferences in enciphered form, reads them back
 * through any HXCookie over the same preferences, and returns null for a key never written.
 */
package com.hx.campus;

import android.content.Context;
import android.content.SharedPreferences;

import com.hx.android.util.HXCookie;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

/** HXCookie keeps its values enciphered and reads them back. */
@RunWith(RobolectricTestRunner.class)
public class HXCookieTest {

	@Test
	public void keepsValuesEncipheredAndReadsThemBack() {
		SharedPreferences sp = RuntimeEnvironment.getApplication().getSharedPreferences(HXCookie.COOKIENAME,
				Context.MODE_PRIVATE);
		HXCookie cookie = new HXCookie(sp);
		cookie.putString(HXCookie.USERNAME, "李华");
		// The raw preference must differ from the plain value. Reading through a second HXCookie
		// shows the value comes from the preferences, not from state held by the first instance.
		assertNotEquals("李华", sp.getString(HXCookie.USERNAME, null));
		assertEquals("李华", new HXCookie(sp).getString(HXCookie.USERNAME));
		assertNull(cookie.getString(HXCookie.SESSIONID));
	}
}
