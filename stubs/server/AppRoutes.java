/*
 * Part of the campus server stand-in (see CampusServer): the app download endpoints, from
 * stubs/data/apps.tsv: the list of applications (paged) and one application's details. Their
 * icons, pictures and apks are files in stubs/data/files, served by name.
 */
import java.util.List;
import java.util.Map;

public class AppRoutes {

	static void register(final CampusServer server) {
		final Data data = server.data;

		// one page of the applications: rows per page, page from 1
		server.routes.put("androidAppInfoList.action", req -> {
			List<Map<String, String>> page = Json.page(data.table("apps"), req);
			return Json.obj("results", Json.pick(page, "id", "appicon", "name", "appsavepath", "version"));
		});

		// one application by id; unknown ids are not found
		server.routes.put("androidAppInfoView.action", req -> {
			Map<String, String> app = data.find("apps", "id", req.get("id"));
			if (app == null)
				return null;
			return Json.obj("appname", app.get("name"), "appversion", app.get("version"), "appsize", app.get("appsize"),
					"appdesc", app.get("appdesc"), "appOptIcon", app.get("appOptIcon"));
		});
	}
}
