/*
 * Part of the campus server stand-in (see CampusServer): the personal endpoints: a user's personal
 * record (people.tsv) and the settings users keep about themselves (userexpand.tsv), by userId.
 */
import java.util.LinkedHashMap;
import java.util.Map;

public class UserRoutes {

	static final String[] STUDENT = { "sex", "zzmm", "birthdayStr", "yx", "zy", "entryTimeStr", "rxnj", "identityCode",
			"unitName", "xz", "zcqk", "sfzx", "studentStatus" };
	static final String[] TEACHER = { "birthdayStr", "sex", "zzmm", "whcd", "xw", "unitName", "workTimeStr", "jszw",
			"mobile", "email" };

	static void register(final CampusServer server) {
		final Data data = server.data;

		// the user's record: a student's or a teacher's fields, by the user's type
		server.routes.put("androidView.action", req -> {
			Map<String, String> user = data.find("users", "userId", req.get("userId"));
			Map<String, String> person = data.find("people", "userId", req.get("userId"));
			if (user == null || person == null)
				return null;
			boolean student = "S".equals(user.get("userType"));
			Map<String, String> out = new LinkedHashMap<String, String>();
			out.put(student ? "studentCode" : "teacherCode", user.get("userCode"));
			for (String c : student ? STUDENT : TEACHER)
				out.put(c, person.get(c));
			return Json.value(out);
		});

		// the user's name and own settings (empty until saved)
		server.routes.put("loadUserExpand.action", req -> {
			Map<String, String> user = data.find("users", "userId", req.get("userId"));
			if (user == null)
				return null;
			Map<String, String> e = data.find("userexpand", "userId", req.get("userId"));
			return Json.obj("userId", user.get("userId"), "displayName", user.get("userName"),
					"nickName", e == null ? "" : e.get("nickName"), "sex", e == null ? "0" : e.get("sex"),
					"tel", e == null ? "" : e.get("tel"), "email", e == null ? "" : e.get("email"),
					"isadmin", e == null ? "N" : e.get("isadmin"));
		});

		// stores nickName, sex, tel and email for the user
		server.routes.put("saveUserExpand.action", req -> {
			if (data.find("users", "userId", req.get("userId")) == null)
				return null;
			synchronized (data) {
				Map<String, String> e = data.find("userexpand", "userId", req.get("userId"));
				if (e == null) {
					e = new LinkedHashMap<String, String>();
					e.put("userId", req.get("userId"));
					e.put("isadmin", "N");
					data.table("userexpand").add(e);
				}
				for (String c : new String[] { "nickName", "sex", "tel", "email" })
					e.put(c, req.get(c));
			}
			return Json.obj("message", "1");
		});
	}
}
