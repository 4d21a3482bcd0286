/*
 * Part of the campus server stand-in (see CampusServer): the start, login and main-tab
 * endpoints: version check, login, newest notice, use statistics, and the weather service's
 * city forecast (a third-party service the app names).
 */
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class StartRoutes {

	static void register(final CampusServer server) {
		final Data data = server.data;
		final Map<String, AtomicInteger> statistics = new ConcurrentHashMap<String, AtomicInteger>();

		// "true" when the app's versionNumber is older than the school's current version
		server.routes.put("androidCheckVersion.action", req -> {
			Map<String, String> v = data.find("versions", "schoolCode", req.get("schoolCode"));
			if (v == null)
				return null;
			return String.valueOf(compareVersions(req.get("versionNumber"), v.get("version")) < 0);
		});

		// message "1" with the user's ids and a new session; "3" for a wrong name or password.
		// The name and password are read from the form body only, never from the address.
		server.routes.put("androidLogin.action", req -> {
			for (Map<String, String> user : data.where("users", "loginName", req.form("loginName"))) {
				if (user.get("pwd").equals(req.form("pwd")) && user.get("userType").equals(req.get("userType"))) {
					String sessionId = UUID.randomUUID().toString();
					String sessionId2 = UUID.randomUUID().toString();
					server.sessions.put(sessionId, user.get("userId"));
					server.sessions.put(sessionId2, user.get("userId"));
					return Json.obj("message", "1", "userName", user.get("userName"), "userId", user.get("userId"),
							"sessionId", sessionId, "sessionId2", sessionId2, "userCode", user.get("userCode"));
				}
			}
			return Json.obj("message", "3");
		});

		// the notice (type GG) with the latest publishDate
		server.routes.put("androidNewNotice.action", req -> {
			Map<String, String> newest = null;
			for (Map<String, String> a : data.where("articles", "type", "GG")) {
				if (newest == null || a.get("publishDate").compareTo(newest.get("publishDate")) > 0)
					newest = a;
			}
			return newest == null ? Json.obj("id", "", "title", "")
					: Json.obj("id", newest.get("id"), "title", newest.get("title"));
		});

		// counts each use of a menu entry by type; answers the count so far
		server.routes.put("androidStatistics.action", req -> {
			AtomicInteger count = statistics.computeIfAbsent(req.get("type"), k -> new AtomicInteger());
			return Json.obj("type", req.get("type"), "count", count.incrementAndGet());
		});

		// the weather service: /data/cityinfo/CITYID.html
		server.prefixRoutes.put("/data/cityinfo/", req -> {
			String cityId = req.path.substring(req.path.lastIndexOf('/') + 1).replace(".html", "");
			Map<String, String> w = data.find("weather", "cityid", cityId);
			return w == null ? null : Json.obj("weatherinfo", w);
		});
	}

	/** Compares dotted version numbers part by part, numerically. */
	static int compareVersions(String a, String b) {
		String[] pa = a.split("\\."), pb = b.split("\\.");
		for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
			int x = i < pa.length ? parse(pa[i]) : 0, y = i < pb.length ? parse(pb[i]) : 0;
			if (x != y)
				return x < y ? -1 : 1;
		}
		return 0;
	}

	private static int parse(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}
