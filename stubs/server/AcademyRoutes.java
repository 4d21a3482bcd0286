/*
 * Part of the campus server stand-in (see CampusServer): the academy news endpoints: the news
 * categories, the units of the picker (academies, then an academy's sub-units) and the academy
 * news list filtered by category, unit and title text.
 */
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class AcademyRoutes {

	static void register(final CampusServer server) {
		final Data data = server.data;

		server.routes.put("androidNewsTypeList.action", req -> Json.obj("results", Json.pick(data.table("newstypes"), "id", "name")));

		// type 2: the units at the top (the academies); type 3: the sub-units of unit id
		server.routes.put("androidUnitList.action", req -> {
			String parent = req.get("type").equals("2") ? "" : req.get("type").equals("3") ? req.get("id") : null;
			if (parent == null)
				return null;
			return Json.obj("results", Json.pick(data.where("units", "parentId", parent), "unitName", "id", "unitType"));
		});

		// newest first; programaId "0" or none is every category; unitId takes in its sub-units
		server.routes.put("androidNewsList.action", req -> {
			String programaId = req.get("programaId"), unitId = req.get("unitId"), text = req.get("searchText");
			Set<String> units = new HashSet<String>();
			if (!unitId.isEmpty())
				addUnit(data, unitId, units);
			List<Map<String, String>> found = new ArrayList<Map<String, String>>();
			for (Map<String, String> row : data.table("academynews")) {
				Map<String, String> article = data.find("articles", "id", row.get("articleId"));
				if (article != null && (programaId.isEmpty() || programaId.equals("0") || programaId.equals(row.get("programaId")))
						&& (unitId.isEmpty() || units.contains(row.get("unitId"))) && article.get("title").contains(text))
					found.add(article);
			}
			found.sort((a, b) -> b.get("publishDate").compareTo(a.get("publishDate")));
			return Json.obj("results", Json.pick(Json.page(found, req),
					"id", "title", "publishDate", "publishUser"));
		});
	}

	private static void addUnit(Data data, String id, Set<String> units) throws java.io.IOException {
		if (units.add(id)) {
			for (Map<String, String> sub : data.where("units", "parentId", id))
				addUnit(data, sub.get("id"), units);
		}
	}
}
