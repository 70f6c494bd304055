package standin.update;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.simple.JSONObject;

/**
 * Stand-in of the plugin update server that QuavetecPluginUpdater asks. Arguments: the port and a
 * file listing, per plugin name, {@code NAME.version} and the optional {@code NAME.description},
 * {@code NAME.info_url} and {@code NAME.download_url}. {@code GET /plugin.php?name=NAME} answers
 * these as a JSON object, or 404 when NAME has no version listed. The file is read on every
 * request.
 */
public final class UpdateServer {

	public static void main(String[] args) throws IOException {
		start(Integer.parseInt(args[0]), args[1]);
		System.out.println("Update server listening on port " + args[0]);
	}

	public static HttpServer start(int port, final String file) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext("/plugin.php", exchange -> answer(exchange, file));
		server.start();
		return server;
	}

	@SuppressWarnings("unchecked")
	private static void answer(HttpExchange exchange, String file) throws IOException {
		String query = exchange.getRequestURI().getRawQuery();
		String name = query != null && query.startsWith("name=") ? URLDecoder.decode(query.substring(5), "UTF-8") : "";
		Properties listing = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			listing.load(in);
		}
		if (listing.getProperty(name + ".version") == null) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		JSONObject json = new JSONObject();
		for (String key : new String[] { "version", "description", "info_url", "download_url" }) {
			if (listing.getProperty(name + "." + key) != null) {
				json.put(key, listing.getProperty(name + "." + key));
			}
		}
		byte[] body = json.toJSONString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

}
