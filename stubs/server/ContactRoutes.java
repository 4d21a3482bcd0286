/*
 * Part of the campus server stand-in (see CampusServer): the contact tree and its members
 * (contact_depts, contacts), the meeting schedule (meetings) and the school introduction pages
 * (introduces).
 */
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ContactRoutes {

	static void register(final CampusServer server) {
		final Data data = server.data;

		// the department of contactCode first (so that its parent can be reached), then the
		// departments right under it (type "g"), then its own members (type "m")
		server.routes.put("androidContactDictList.action", req -> {
			Map<String, String> dept = data.find("contact_depts", "code", req.get("contactCode"));
			if (dept == null)
				return null;
			List<Object> results = new ArrayList<Object>();
			results.add(group(data, dept));
			for (Map<String, String> sub : data.where("contact_depts", "superDictCode", dept.get("code")))
				results.add(group(data, sub));
			results.addAll(memberRows(data.where("contacts", "deptId", dept.get("id"))));
			return Json.obj("results", results);
		});

		// one page of members (type "m"): those of department id, or those whose name holds name
		server.routes.put("androidContactLists.action", req -> {
			List<Map<String, String>> found = new ArrayList<Map<String, String>>();
			for (Map<String, String> c : data.table("contacts")) {
				if (req.params.containsKey("id") ? c.get("deptId").equals(req.get("id")) : c.get("user").contains(req.get("name")))
					found.add(c);
			}
			return Json.obj("results", memberRows(Json.page(found, req)));
		});

		server.routes.put("androidContactView.action", req -> {
			Map<String, String> c = data.find("contacts", "id", req.get("id"));
			if (c == null)
				return null;
			Map<String, String> dept = data.find("contact_depts", "id", c.get("deptId"));
			return Json.obj("contactuser", c.get("user"), "contacttel", c.get("contacttel"),
					"contactaddress", c.get("contactaddress"), "email", c.get("email"),
					"contactdictname", dept == null ? "" : dept.get("name"));
		});

		// newest first, one page
		server.routes.put("androidMeetingList.action", req -> {
			List<Map<String, String>> meetings = new ArrayList<Map<String, String>>(data.table("meetings"));
			Collections.sort(meetings, (a, b) -> b.get("beginTime").compareTo(a.get("beginTime")));
			return Json.obj("results", Json.pick(Json.page(meetings, req),
					"id", "title", "beginTime"));
		});

		server.routes.put("androidMeetingView.action", req -> {
			Map<String, String> m = data.find("meetings", "id", req.get("id"));
			return m == null ? null : Json.value(Json.pick(Collections.singletonList(m), "title", "content",
					"beginTime", "endTime", "address", "sponsor", "participant").get(0));
		});

		server.routes.put("androidIntroduceList.action", req -> Json.obj("results",
				Json.pick(data.table("introduces"), "id", "title")));

		server.routes.put("androidIntroduceView.action", req -> {
			Map<String, String> page = data.find("introduces", "id", req.get("id"));
			return page == null ? null : Json.obj("title", page.get("title"), "content", page.get("content"));
		});
	}

	/** A department row: treeSize counts the departments right under it, contactSize all members in it and below it. */
	private static Map<String, Object> group(Data data, Map<String, String> dept) throws IOException {
		Map<String, Object> g = new LinkedHashMap<String, Object>();
		g.put("type", "g");
		g.put("id", dept.get("id"));
		g.put("name", dept.get("name"));
		g.put("code", dept.get("code"));
		g.put("superDictCode", dept.get("superDictCode"));
		g.put("treeSize", String.valueOf(data.where("contact_depts", "superDictCode", dept.get("code")).size()));
		g.put("contactSize", String.valueOf(members(data, dept)));
		return g;
	}

	/** Member rows (type "m") with the fields the app reads. */
	private static List<Map<String, String>> memberRows(List<Map<String, String>> contacts) {
		List<Map<String, String>> rows = Json.pick(contacts, "type", "id", "user");
		for (Map<String, String> m : rows)
			m.put("type", "m");
		return rows;
	}

	private static int members(Data data, Map<String, String> dept) throws IOException {
		int n = data.where("contacts", "deptId", dept.get("id")).size();
		for (Map<String, String> sub : data.where("contact_depts", "superDictCode", dept.get("code")))
			n += members(data, sub);
		return n;
	}
}
