/*
 * Stand-in for the SDK's ad server: a small HTTP server on loopback that serves, from a data
 * folder, what the SDK asks for. Not part of the library.
 *
 * Data folder:
 *   placements/<placement>.json  a placement's configuration: pcfv, enabled, cooldown, frequency,
 *                                and "types", its waterfall of ad sources
 *   ads/<file>                   ad records, creatives and media
 * "${BASE}" in any served file stands for the server's base URL.
 *
 * Endpoints:
 *   POST /config       {"placementID"} -> {"config": {... "token": placement}}; an unknown
 *                      placement gets a configuration with ads disabled
 *   POST /events       an event batch, recorded -> {"deviceID"}, and the placement's
 *                      configuration when the batch names another version than the data's
 *   GET  /ad/<file>    a file of ads/
 *   GET  /oauth/token  a new access token
 *   GET  /oauth/ad/<file>  a JSON ad record of ads/, for a request that carries a token that this
 *                      server gave (header OAUTH_ACCESS_TOKEN); else {"ERROR_NO_ADS"}
 *   GET  /t/...        a tracking pixel: the hit is recorded
 */
package stub.adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdServer {

	private static final Pattern PLACEMENT = Pattern.compile("\"placementID\"\\s*:\\s*\"([^\"]*)\"");
	private static final Pattern DEVICE = Pattern.compile("\"deviceID\"\\s*:\\s*\"([^\"]*)\"");
	private static final Pattern KIND = Pattern.compile("\"kind\"\\s*:\\s*\"([^\"]*)\"");
	private static final Pattern VERSION = Pattern.compile("\"(?:configVersion|pcfv)\"\\s*:\\s*\"([^\"]*)\"");

	private final File data;
	private final List<String> hits = Collections.synchronizedList(new ArrayList<String>());
	private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	private final Set<String> tokens = Collections.synchronizedSet(new HashSet<String>());
	private HttpServer server;
	private String baseUrl;

	public AdServer(File data) {
		this.data = data;
	}

	/**
	 * Starts on loopback, on the port given, or a free one for 0.
	 *
	 * @return the base URL
	 */
	public String start(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.setExecutor(Executors.newCachedThreadPool());
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws IOException {
				try {
					serve(exchange);
				} finally {
					exchange.close();
				}
			}
		});
		server.start();
		baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
		return baseUrl;
	}

	public void stop() {
		server.stop(0);
	}

	/**
	 * The tracking pixels hit, as path and query, in order.
	 */
	public List<String> getHits() {
		synchronized (hits) {
			return new ArrayList<String>(hits);
		}
	}

	/**
	 * The event batches received, as sent.
	 */
	public List<String> getEvents() {
		synchronized (events) {
			return new ArrayList<String>(events);
		}
	}

	/**
	 * The kind of each event received, in order.
	 */
	public List<String> getEventKinds() {
		List<String> kinds = new ArrayList<String>();
		for (String batch : getEvents()) {
			Matcher matcher = KIND.matcher(batch);
			while (matcher.find()) {
				kinds.add(matcher.group(1));
			}
		}
		return kinds;
	}

	private void serve(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String body = read(exchange.getRequestBody());
		if (path.equals("/config")) {
			reply(exchange, 200, "{\"config\": " + config(first(PLACEMENT, body)) + "}");
		} else if (path.equals("/events")) {
			events.add(body);
			String device = first(DEVICE, body);
			if (device == null || device.equals("0")) {
				device = UUID.randomUUID().toString();
			}
			String config = config(first(PLACEMENT, body));
			String newer = first(VERSION, config).equals(first(VERSION, body)) ? "" : ", \"config\": " + config;
			reply(exchange, 200, "{\"deviceID\": \"" + device + "\"" + newer + "}");
		} else if (path.startsWith("/ad/")) {
			serveFile(exchange, path.substring("/ad/".length()));
		} else if (path.equals("/oauth/token")) {
			String token = UUID.randomUUID().toString();
			tokens.add(token);
			reply(exchange, 200, "{\"OAUTH_ACCESS_TOKEN\": \"" + token
					+ "\", \"OAUTH_TOKEN_TYPE\": \"Bearer\", \"OAUTH_TOKEN_EXPIRES\": \"3600\"}");
		} else if (path.startsWith("/oauth/ad/")) {
			String token = exchange.getRequestHeaders().getFirst("OAUTH_ACCESS_TOKEN");
			if (token != null && tokens.contains(token)) {
				serveFile(exchange, path.substring("/oauth/ad/".length()));
			} else {
				reply(exchange, 200, "{\"ERROR_NO_ADS\": \"no valid token\"}");
			}
		} else if (path.startsWith("/t/")) {
			String query = exchange.getRequestURI().getRawQuery();
			hits.add(query == null ? path : path + "?" + query);
			reply(exchange, 200, "");
		} else {
			reply(exchange, 404, "");
		}
	}

	/**
	 * The placement's configuration, with the token that names the placement; an unknown one has
	 * its ads disabled.
	 */
	private String config(String placement) throws IOException {
		File file = new File(data, "placements/" + placement + ".json");
		String config = file.isFile() ? file(file).trim() : "{\"pcfv\": \"0\", \"enabled\": false, \"types\": []}";
		return config.substring(0, config.length() - 1) + ", \"token\": \"" + placement + "\"}";
	}

	private void serveFile(HttpExchange exchange, String name) throws IOException {
		File file = new File(data, "ads/" + name);
		if (!file.isFile() || name.contains("..")) {
			reply(exchange, 404, "");
			return;
		}
		if (name.endsWith(".json") || name.endsWith(".html") || name.endsWith(".xml") || name.endsWith(".txt")) {
			reply(exchange, 200, file(file));
		} else {
			byte[] bytes = Files.readAllBytes(file.toPath());
			exchange.sendResponseHeaders(200, bytes.length);
			exchange.getResponseBody().write(bytes);
		}
	}

	private String file(File file) throws IOException {
		return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("${BASE}", baseUrl);
	}

	private static String first(Pattern pattern, String text) {
		Matcher matcher = pattern.matcher(text);
		return matcher.find() ? matcher.group(1) : null;
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n; (n = in.read(buffer)) != -1;) {
			out.write(buffer, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static void reply(HttpExchange exchange, int status, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
	}

	/**
	 * Runs the server by itself: AdServer <data folder> [port].
	 */
	public static void main(String[] args) throws IOException {
		AdServer server = new AdServer(new File(args[0]));
		System.out.println("ad server at " + server.start(args.length > 1 ? Integer.parseInt(args[1]) : 8080));
	}
}
