// Stand-in for the app's server: answers the app's API calls from stubs/server/data.json and keeps what the app sends.
package com.ixlato.healthmap.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves http://localhost:PORT/ for tests and the start command. Places, diseases, alerts and news come
 * from data.json beside this file (read from the working directory), news images from the PNG files there.
 */
public class ServerStandIn {

	private static final String DIR = "stubs/server/";

	private final HttpServer server;
	private final JSONArray places;
	private final JSONArray diseases;
	private final List<JSONObject> news = new ArrayList<>();
	private final List<Map<String, String>> reports = new ArrayList<>();
	private final Map<Integer, String> regIds = new LinkedHashMap<>();
	private final Map<Integer, JSONObject> settings = new LinkedHashMap<>();
	private int devicesIssued;

	private ServerStandIn(int port) throws IOException, JSONException {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(DIR + "data.json")), StandardCharsets.UTF_8));
		places = data.getJSONArray("places");
		diseases = data.getJSONArray("diseases");
		JSONArray items = data.getJSONArray("news");
		for (int i = 0; i < items.length(); i++) {
			news.add(items.getJSONObject(i));
		}
		news.sort((a, b) -> b.optString("created").compareTo(a.optString("created")));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public static ServerStandIn start(int port) throws IOException {
		try {
			return new ServerStandIn(port);
		} catch (JSONException e) {
			throw new IOException("bad " + DIR + "data.json", e);
		}
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized List<Map<String, String>> reports() {
		return new ArrayList<>(reports);
	}

	public synchronized Map<Integer, String> regIds() {
		return new LinkedHashMap<>(regIds);
	}

	public synchronized Map<Integer, JSONObject> settings() {
		return new LinkedHashMap<>(settings);
	}

	public synchronized int devicesIssued() {
		return devicesIssued;
	}

	/** Puts the item at the top of the news, as the newest. */
	public synchronized void addNews(JSONObject item) {
		news.add(0, item);
	}

	private synchronized void handle(HttpExchange ex) throws IOException {
		String route = ex.getRequestMethod() + " " + ex.getRequestURI().getPath();
		try {
			if (route.equals("POST /device")) {
				devicesIssued++;
				send(ex, 200, new JSONObject().put("device_id", devicesIssued).toString());
			} else if (route.equals("POST /gcm")) {
				Map<String, String> form = fields(body(ex));
				if (form.get("reg_id") == null) {
					throw new IllegalArgumentException("no reg_id");
				}
				regIds.put(Integer.parseInt(form.get("device_id")), form.get("reg_id"));
				send(ex, 200, "{}");
			} else if (route.equals("POST /settings")) {
				JSONObject json = new JSONObject(body(ex));
				settings.put(json.getInt("device_id"), json);
				send(ex, 200, "{}");
			} else if (route.equals("POST /report")) {
				Map<String, String> form = fields(body(ex));
				if (form.getOrDefault("description", "").isEmpty()) {
					throw new IllegalArgumentException("no description");
				}
				reports.add(form);
				send(ex, 200, "{}");
			} else if (route.equals("GET /places")) {
				JSONArray names = new JSONArray();
				for (int i = 0; i < places.length(); i++) {
					JSONObject place = places.getJSONObject(i);
					names.put(new JSONObject().put("id", place.getString("id")).put("name", place.getString("place_name")));
				}
				send(ex, 200, names.toString());
			} else if (route.equals("GET /diseases")) {
				send(ex, 200, diseases.toString());
			} else if (route.equals("GET /pins")) {
				send(ex, 200, pins(fields(ex.getRequestURI().getRawQuery())).toString());
			} else if (route.equals("GET /news")) {
				send(ex, 200, new JSONArray(news).toString());
			} else if (route.matches("GET /images/[\\w-]+\\.png") && Files.exists(Paths.get(DIR, route.substring(12)))) {
				send(ex, 200, "image/png", Files.readAllBytes(Paths.get(DIR, route.substring(12))));
			} else if (route.startsWith("GET /page/") && title(route.substring(4)) != null) {
				String html = "<html><body><h1>" + title(route.substring(4)) + "</h1></body></html>";
				send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
			} else {
				send(ex, 404, "{}");
			}
		} catch (JSONException | IllegalArgumentException e) {
			// A missing or malformed field: the request is refused.
			send(ex, 400, JSONObject.quote(String.valueOf(e.getMessage())));
		}
	}

	/** The places with alerts inside the bounds; a missing or non-numeric bound throws. */
	private JSONArray pins(Map<String, String> q) throws JSONException {
		double swLat = number(q, "sw_lat"), swLng = number(q, "sw_lng");
		double neLat = number(q, "ne_lat"), neLng = number(q, "ne_lng");
		JSONArray found = new JSONArray();
		for (int i = 0; i < places.length(); i++) {
			JSONObject place = places.getJSONObject(i);
			double lat = place.getDouble("lat"), lng = place.getDouble("lng");
			if (place.getJSONArray("alerts").length() > 0 && swLat <= lat && lat <= neLat && swLng <= lng && lng <= neLng) {
				found.put(place);
			}
		}
		return found;
	}

	private static double number(Map<String, String> q, String key) {
		if (q.get(key) == null) {
			throw new IllegalArgumentException("no " + key);
		}
		return Double.parseDouble(q.get(key));
	}

	/** The title of the alert or news item whose link ends with path, or null. */
	private String title(String path) throws JSONException {
		List<JSONObject> linked = new ArrayList<>(news);
		for (int i = 0; i < places.length(); i++) {
			JSONArray alerts = places.getJSONObject(i).getJSONArray("alerts");
			for (int j = 0; j < alerts.length(); j++) {
				linked.add(alerts.getJSONObject(j));
			}
		}
		for (JSONObject o : linked) {
			if (o.optString("link").endsWith(path)) {
				return o.optString("title");
			}
		}
		return null;
	}

	private static String body(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		for (int n = in.read(buffer); n != -1; n = in.read(buffer)) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toString("UTF-8");
	}

	/** Decodes a query string or form body (null gives no fields). */
	private static Map<String, String> fields(String encoded) throws IOException {
		Map<String, String> fields = new LinkedHashMap<>();
		if (encoded != null && !encoded.isEmpty()) {
			for (String pair : encoded.split("&")) {
				String[] kv = pair.split("=", 2);
				fields.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
		return fields;
	}

	private static void send(HttpExchange ex, int status, String json) throws IOException {
		send(ex, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}
}
