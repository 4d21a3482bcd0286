/*
 * Part of the campus server stand-in (see CampusServer): one request, its path and its
 * parameters (query string and form body, UTF-8), and the session id from its cookie.
 */
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class Req {

	final String uri;
	final String path;
	final String session;
	final Map<String, String> params = new HashMap<String, String>();
	/** The form body's parameters alone (also in params). */
	final Map<String, String> form = new HashMap<String, String>();

	Req(HttpExchange exchange) throws IOException {
		URI u = exchange.getRequestURI();
		uri = u.toString();
		path = u.getRawPath() == null ? "/" : u.getRawPath();
		parse(u.getRawQuery(), params);
		InputStream in = exchange.getRequestBody();
		parse(new String(in.readAllBytes(), "UTF-8"), form);
		params.putAll(form);
		String cookie = exchange.getRequestHeaders().getFirst("Cookie");
		session = cookie == null ? null : cookie.replaceFirst(".*JSESSIONID=([^;]*).*", "$1");
	}

	private static void parse(String query, Map<String, String> into) throws IOException {
		if (query == null || query.isEmpty())
			return;
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			into.put(key, value);
		}
	}

	String get(String name) {
		String v = params.get(name);
		return v == null ? "" : v;
	}

	/** A parameter of the form body alone, or "". */
	String form(String name) {
		String v = form.get(name);
		return v == null ? "" : v;
	}

	int getInt(String name, int def) {
		try {
			return Integer.parseInt(params.get(name).trim());
		} catch (Exception e) {
			return def;
		}
	}
}
