/*
 * Stand-in for the campus server that the app talks to; the real one can't be had here.
 * A plain JDK HTTP server. The app reaches it through the JVM's proxy setting
 * (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so it receives absolute-form requests for
 * every host the app names and routes them by path, whatever the host: an "*.action" request by
 * its last path segment, anything else as a file of stubs/data/files (by the path's last segment,
 * or through stubs/data/downloads.tsv for third-party download addresses). A dynamic page (.aspx)
 * answers chunked, with no content length.
 * Every answer is computed from the data files in stubs/data and the request.
 * Start it on its own with: bash stubs/run PORT
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class CampusServer {

	final Data data;
	final Map<String, Route> routes = new HashMap<String, Route>();
	final Map<String, Route> prefixRoutes = new HashMap<String, Route>();
	/** Logged-in sessions: session id to user id. */
	final Map<String, String> sessions = new ConcurrentHashMap<String, String>();

	CampusServer(File dataDir) throws IOException {
		data = new Data(dataDir);
		StartRoutes.register(this);
		NewsRoutes.register(this);
		AcademyRoutes.register(this);
		ContactRoutes.register(this);
		AppRoutes.register(this);
		UserRoutes.register(this);
	}

	public static void main(String[] args) throws IOException {
		int port = Integer.parseInt(args.length > 0 ? args[0] : "8080");
		File dataDir = new File(args.length > 1 ? args[1] : "stubs/data");
		final CampusServer server = new CampusServer(dataDir);
		HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.setExecutor(Executors.newFixedThreadPool(8));
		http.createContext("/", exchange -> server.handle(exchange));
		http.start();
		System.out.println("campus server stand-in listening on 127.0.0.1:" + port);
	}

	void handle(HttpExchange exchange) throws IOException {
		try {
			Req req = new Req(exchange);
			String path = req.path;
			String last = path.substring(path.lastIndexOf('/') + 1);
			Route route = routes.get(last);
			for (Map.Entry<String, Route> e : prefixRoutes.entrySet()) {
				if (route == null && path.startsWith(e.getKey()))
					route = e.getValue();
			}
			if (route != null) {
				String body = route.handle(req);
				if (body == null)
					send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
				else
					send(exchange, 200, "application/json;charset=UTF-8", body.getBytes("UTF-8"));
				return;
			}
			File file = data.file(req.uri, last);
			if (file != null)
				send(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
			else
				send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes("UTF-8"));
		}
	}

	static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, exchange.getRequestURI().getPath().endsWith(".aspx") ? 0 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
