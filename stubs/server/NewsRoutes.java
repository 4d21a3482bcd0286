/*
 * Part of the campus server stand-in (see CampusServer): articles (news XW, notices GG,
 * activities HD) as lists and details, and the China Telecom data-flow gift (claims per phone).
 */
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsRoutes {

	static void register(final CampusServer server) {
		final Data data = server.data;

		// one page of the articles of selectType, newest first: {"results":[{id,title,publishDate,publishUser}]}
		server.routes.put("androidArticleList.action", req -> {
			List<Map<String, String>> list = new ArrayList<Map<String, String>>(data.where("articles", "type", req.get("selectType")));
			list.sort((a, b) -> b.get("publishDate").compareTo(a.get("publishDate")));
			List<Map<String, String>> page = Json.page(list, req);
			return Json.obj("results", Json.pick(page, "id", "title", "publishDate", "publishUser"));
		});

		// one article by id; not found for an unknown id
		server.routes.put("androidArticleView.action", req -> {
			Map<String, String> a = data.find("articles", "id", req.get("id"));
			return a == null ? null
					: Json.obj("content", a.get("content"), "publishUser", a.get("publishUser"), "publishDate", a.get("publishDate"));
		});

		// claims the gift for the phone (imsi): state "1" the first time, "0" once it has claimed
		server.routes.put("androidAddCtOperation.action", req -> {
			synchronized (data) {
				if (req.get("imsi").isEmpty() || data.find("ctoperations", "imsi", req.get("imsi")) != null)
					return Json.obj("repsonseState", "0");
				Map<String, String> claim = new HashMap<String, String>();
				claim.put("imsi", req.get("imsi"));
				claim.put("userId", req.get("userId"));
				data.table("ctoperations").add(claim);
				return Json.obj("repsonseState", "1");
			}
		});

		// state "1" when the phone (imei) has claimed, else "0"
		server.routes.put("androidGetListCtOperation.action", req -> {
			Map<String, String> claim = data.find("ctoperations", "imsi", req.get("imei"));
			return Json.obj("repsonseState", claim == null ? "0" : "1", "dataList", claim == null ? new ArrayList<Object>() : Json.pick(List.of(claim), "imsi", "userId"));
		});
	}
}
