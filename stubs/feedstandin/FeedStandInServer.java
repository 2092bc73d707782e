/*
 * Stand-in for the agency's XML feed server, which can't be had here: a small HTTP server on
 * 127.0.0.1 that answers the app's two feed requests from XML files in the folder it is given.
 *   <base>?command=routeConfig&a=<agency>          the file routeConfig.xml
 *   <base>?command=schedule&a=<agency>&r=<route>   the file schedule_<route>.xml
 * Any other request, or a missing file, is answered 404. The folder data/ beside this file holds
 * sample files. Point the app at it with the system property actransit.feed.url = baseUrl().
 */
package feedstandin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public class FeedStandInServer {

	private final HttpServer server;

	public FeedStandInServer(final File folder) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/feed", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				File file = fileFor(folder, query(exchange.getRequestURI().getRawQuery()));
				byte[] body = file != null && file.isFile() ? Files.readAllBytes(file.toPath()) : null;
				exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
				exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
				if (body != null) {
					OutputStream out = exchange.getResponseBody();
					out.write(body);
					out.close();
				}
				exchange.close();
			}
		});
		server.start();
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/feed";
	}

	public void stop() {
		server.stop(0);
	}

	private static File fileFor(File folder, Map<String, String> query) {
		String command = query.get("command");
		if ("routeConfig".equals(command)) {
			return new File(folder, "routeConfig.xml");
		}
		String route = query.get("r");
		if ("schedule".equals(command) && route != null && route.matches("[A-Za-z0-9_-]+")) {
			return new File(folder, "schedule_" + route + ".xml");
		}
		return null;
	}

	private static Map<String, String> query(String rawQuery) throws IOException {
		Map<String, String> params = new HashMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
		}
		return params;
	}
}
