/*
 * Replaces AbstractHttpClient's route planner under Robolectric with one that asks
 * ProxySelector.getDefault(), so clients built in app code follow the JVM's proxy settings.
 */
package com.hx.campus;

import org.apache.http.conn.routing.HttpRoutePlanner;
import org.apache.http.impl.client.AbstractHttpClient;
import org.apache.http.impl.conn.ProxySelectorRoutePlanner;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.net.ProxySelector;

/**
 * The host's part: on Android the platform's Apache HttpClient routes through the system's proxy
 * setting; httpclient 4.5, which stands in for it here, would not (AbstractHttpClient builds
 * DefaultHttpClient's route planner). This shadow gives it the platform's proxy route planner,
 * so its requests reach the server stand-in too (robolectric.properties applies it).
 */
@Implements(AbstractHttpClient.class)
public class ShadowDefaultHttpClient {

	@RealObject
	private AbstractHttpClient realClient;

	/**
	 * Reusing the real client's scheme registry keeps its registered schemes; the default selector
	 * reads http.proxyHost and http.proxyPort, which is how a test changing http.proxyPort
	 * reroutes requests.
	 */
	@Implementation
	protected HttpRoutePlanner createHttpRoutePlanner() {
		return new ProxySelectorRoutePlanner(realClient.getConnectionManager().getSchemeRegistry(),
				ProxySelector.getDefault());
	}
}
