/*
 * Stand-in for the app's web API (HttpClientHandler's URL) and its media host (Channels.getImg),
 * which can't be reached here: an HTTP server on 127.0.0.1 that answers each tag the app posts
 * from its own data file, stubs/server/data.json, and serves the files of stubs/server/media
 * under /media/. Channel views counted by "stat" are kept in memory.
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

public class ApiServer {

	private static final Path DIR = Paths.get("stubs", "server");

	private final JSONObject data;
	private final Map<String, Integer> views = new HashMap<String, Integer>();
	private final HttpServer server;

	/** Starts on the given port of 127.0.0.1; 0 takes a free one. */
	public ApiServer(int port) throws IOException, JSONException {
		data = new JSONObject(new String(Files.readAllBytes(DIR.resolve("data.json")), StandardCharsets.UTF_8));
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/api/index2.php", this::api);
		server.createContext("/media/", this::media);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** Points the app's settings api.url and media.url at this server. */
	public void pointAppHere() {
		String base = "http://127.0.0.1:" + port();
		System.setProperty("api.url", base + "/api/index2.php");
		System.setProperty("media.url", base + "/media/");
	}

	public void stop() {
		server.stop(0);
	}

	public synchronized int viewsOf(String channelId) {
		Integer n = views.get(channelId);
		return n == null ? 0 : n;
	}

	private void media(HttpExchange exchange) throws IOException {
		Path file = DIR.resolve("media").resolve(Paths.get(exchange.getRequestURI().getPath()).getFileName().toString());
		if (Files.isRegularFile(file)) {
			send(exchange, 200, Files.readAllBytes(file));
		} else {
			send(exchange, 404, new byte[0]);
		}
	}

	private void api(HttpExchange exchange) throws IOException {
		Map<String, String> form = new HashMap<String, String>();
		String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String pair : body.split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv.length == 2)
				form.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
		}
		try {
			JSONObject answer = answer(form);
			send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
		} catch (JSONException e) {
			send(exchange, 500, new byte[0]);
		}
	}

	private JSONObject answer(Map<String, String> form) throws JSONException {
		String tag = String.valueOf(form.get("tag"));
		JSONObject answer = new JSONObject();
		JSONObject channel = channel(form.get("channel_id"));
		String category = data.getJSONObject("categories").optString(String.valueOf(form.get("cat_id")), null);
		switch (tag) {
		case "get_all_channel":
			return list(answer, null, null);
		case "get_channel":
			return category == null ? failure() : list(answer, form.get("cat_id"), null);
		case "search":
			return list(answer, null, String.valueOf(form.get("search")).toLowerCase());
		case "get_link_2":
			if (channel == null || channel.isNull("stream_url2"))
				return failure();
			return success(answer.put("link_2", channel.getString("stream_url2")).put("link_3", channel.optString("stream_url3")));
		case "get_annouc":
			JSONObject announcement = data.optJSONObject("announcement");
			return announcement == null ? failure()
					: success(answer.put("title", announcement.getString("title")).put("text", announcement.getString("text")));
		case "get_ads":
			return data.isNull("ad_code") ? failure() : success(answer.put("code", data.getString("ad_code")));
		case "get_cat_name":
			return category == null ? failure() : success(answer.put("cat_id", form.get("cat_id")).put("cat_name", category));
		case "stat":
			if (channel == null)
				return failure();
			synchronized (this) {
				views.put(channel.getString("id"), viewsOf(channel.getString("id")) + 1);
			}
			return success(answer);
		case "get_package_name":
			return data.isNull("package_name") ? failure() : success(answer.put("package_name", data.getString("package_name")));
		default:
			return failure();
		}
	}

	/** The channels of one category, or those whose names hold a keyword, or all of them. */
	private JSONObject list(JSONObject answer, String catId, String keyword) throws JSONException {
		JSONArray all = data.getJSONArray("channels");
		JSONArray found = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject c = all.getJSONObject(i);
			if ((catId == null || catId.equals(c.getString("cat_id")))
					&& (keyword == null || c.getString("name").toLowerCase().contains(keyword)))
				found.put(c);
		}
		return success(answer.put("channel", found));
	}

	private JSONObject channel(String id) throws JSONException {
		JSONArray all = data.getJSONArray("channels");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("id").equals(id))
				return all.getJSONObject(i);
		}
		return null;
	}

	private static JSONObject success(JSONObject answer) throws JSONException {
		return answer.put("success", "1");
	}

	private static JSONObject failure() throws JSONException {
		return new JSONObject().put("success", "0");
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}
}
