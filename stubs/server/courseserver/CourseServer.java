/*
 * Stand-in for the course server that the app reads (and for Weibo's status-update endpoint),
 * which can't be had here. It answers the app's requests from a catalogue file (types -> channels
 * -> catalogs -> courses, catalogue.json beside this file by default), serves the placeholder
 * images in images/ beside the catalogue, and keeps the statuses posted to it.
 * Run: CourseServer PORT [CATALOGUE]
 */
package courseserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class CourseServer {

	static class Catalogue { List<Type> types; }
	static class Type { String name; String channelID; List<Channel> channels; }
	static class Channel { String subName; String subID; List<Catalog> catalogs; }
	static class Catalog { String catalogName; String catalogID; List<Course> courses; }
	static class Course {
		String sessionID, videoID, sessionName, sessionIntro, sessionTime;
		String sessionImg160, coverImg160, coverImg640, iPadHttpUrl;
		boolean recommended;
	}

	/** One course with the type, channel and catalog it belongs to. */
	static class Entry {
		Type type; Channel channel; Catalog catalog; Course course;
	}

	private final List<Type> types;
	private final List<Entry> entries = new ArrayList<>();
	private final Path images;
	private final HttpServer server;
	private final List<String> statuses = Collections.synchronizedList(new ArrayList<>());

	public CourseServer(int port, Path catalogueFile) throws IOException {
		try (Reader reader = Files.newBufferedReader(catalogueFile, StandardCharsets.UTF_8)) {
			types = new Gson().fromJson(reader, Catalogue.class).types;
		}
		for (Type type : types)
			for (Channel channel : type.channels)
				for (Catalog catalog : channel.catalogs)
					for (Course course : catalog.courses) {
						Entry entry = new Entry();
						entry.type = type; entry.channel = channel; entry.catalog = catalog; entry.course = course;
						entries.add(entry);
					}
		images = catalogueFile.toAbsolutePath().getParent().resolve("images");
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.setExecutor(Executors.newFixedThreadPool(4));
		server.createContext("/", this::handle);
		server.start();
	}

	public static void main(String[] args) throws IOException {
		Path catalogue = Paths.get(args.length > 1 ? args[1] : "stubs/server/courseserver/catalogue.json");
		CourseServer server = new CourseServer(Integer.parseInt(args[0]), catalogue);
		System.out.println("course server on http://127.0.0.1:" + server.port() + " with " + catalogue);
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** The statuses posted to /2/statuses/update.json and accepted, in order. */
	public List<String> statuses() {
		return statuses;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		try {
			if (path.startsWith("/assets/images/icon/")) {
				Path file = images.resolve(path.substring("/assets/images/icon/".length())).normalize();
				if (file.startsWith(images) && Files.isRegularFile(file)) {
					send(exchange, 200, "image/png", Files.readAllBytes(file));
				} else {
					send(exchange, 404, "text/plain", "no image".getBytes(StandardCharsets.UTF_8));
				}
			} else if (path.equals("/2/statuses/update.json") && exchange.getRequestMethod().equals("POST")) {
				updateStatus(exchange);
			} else {
				JsonArray result = answer(path, query);
				if (result == null) {
					send(exchange, 404, "text/plain", "unknown".getBytes(StandardCharsets.UTF_8));
				} else {
					send(exchange, 200, "application/json; charset=utf-8", result.toString().getBytes(StandardCharsets.UTF_8));
				}
			}
		} catch (RuntimeException e) {
			send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private JsonArray answer(String path, Map<String, String> query) {
		JsonArray result = new JsonArray();
		switch (path) {
		case "/Api/getTopSessionList.api": {
			int pageSize = Integer.parseInt(query.get("pageSize"));
			int page = Integer.parseInt(query.get("page"));
			List<Entry> recommended = new ArrayList<>();
			for (Entry entry : entries)
				if (entry.course.recommended) recommended.add(entry);
			for (Entry entry : page(recommended, page, pageSize))
				result.add(topSession(entry, "精品推荐"));
			for (Type type : types) {
				JsonObject typeEntry = new JsonObject();
				typeEntry.addProperty("sessionID", type.channelID);
				typeEntry.addProperty("sessionName", type.name);
				typeEntry.addProperty("sessionType", "课程分类");
				result.add(typeEntry);
			}
			for (Type type : types)
				for (Entry entry : page(ofType(type.channelID), page, pageSize))
					result.add(topSession(entry, type.name));
			return result;
		}
		case "/Api/getChannel.api":
			for (Type type : types) {
				if (!type.name.equals(query.get("name"))) continue;
				for (Channel channel : type.channels) {
					JsonObject item = new JsonObject();
					item.addProperty("subName", channel.subName);
					item.addProperty("subID", channel.subID);
					JsonArray catalogList = new JsonArray();
					for (Catalog catalog : channel.catalogs) {
						JsonObject catalogItem = new JsonObject();
						catalogItem.addProperty("catalogName", catalog.catalogName);
						catalogItem.addProperty("catalogID", catalog.catalogID);
						catalogList.add(catalogItem);
					}
					item.add("catalogList", catalogList);
					result.add(item);
				}
			}
			return result;
		case "/Api/getVideoCatalogList.api":
			return courseInfos(page(ofType(query.get("channelID")), Integer.parseInt(query.get("page")) - 1, Integer.parseInt(query.get("pageSize"))));
		case "/Api/searchCatalogList.api": {
			List<Entry> found = new ArrayList<>();
			for (Entry entry : entries)
				if (entry.course.sessionName.contains(query.get("name"))) found.add(entry);
			return courseInfos(page(found, Integer.parseInt(query.get("page")) - 1, Integer.parseInt(query.get("pageSize"))));
		}
		case "/Api/getRelateSessionList.api": {
			List<Entry> related = new ArrayList<>();
			for (Entry entry : entries)
				if (entry.course.sessionID.equals(query.get("sessionID")))
					for (Entry other : entries)
						if (other.channel == entry.channel && other != entry) related.add(other);
			return courseInfos(related);
		}
		default:
			return null;
		}
	}

	private void updateStatus(HttpExchange exchange) throws IOException {
		Map<String, String> form = parse(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String token = form.get("access_token");
		String status = form.get("status");
		// Any non-empty access_token passes in this stub, while Weibo checks the token against a
		// granted authorization and rejects one it doesn't know.
		if (token == null || token.isEmpty() || status == null || weightedLength(status) < 1 || weightedLength(status) > 140) {
			// The error body holds only an error field; Weibo's error responses also carry
			// error_code and request.
			send(exchange, 400, "application/json; charset=utf-8", "{\"error\":\"invalid status\"}".getBytes(StandardCharsets.UTF_8));
			return;
		}
		statuses.add(status);
		System.out.println("status posted: " + status);
		JsonObject stored = new JsonObject();
		// The id is the status's place in the list, counting from 1, and only id and text come
		// back, whereas Weibo returns a long unique id and the whole status object, with
		// created_at, user and more.
		stored.addProperty("id", statuses.size());
		stored.addProperty("text", status);
		send(exchange, 200, "application/json; charset=utf-8", stored.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Weibo's count: a character that URL-encodes to 3 or more bytes is 1, any other 0.5; truncated. */
	static int weightedLength(String text) {
		double count = 0;
		for (int i = 0; i < text.length(); i++)
			count += URLEncoder.encode(text.substring(i, i + 1), StandardCharsets.UTF_8).length() >= 3 ? 1 : 0.5;
		return (int) count;
	}

	private List<Entry> ofType(String channelID) {
		List<Entry> result = new ArrayList<>();
		for (Entry entry : entries)
			if (entry.type.channelID.equals(channelID)) result.add(entry);
		return result;
	}

	private static List<Entry> page(List<Entry> list, int page, int pageSize) {
		int from = Math.min(list.size(), Math.max(0, page) * pageSize);
		return list.subList(from, Math.min(list.size(), from + pageSize));
	}

	private static JsonObject topSession(Entry entry, String sessionType) {
		Course course = entry.course;
		JsonObject item = new JsonObject();
		item.addProperty("sessionID", course.sessionID);
		item.addProperty("sessionName", course.sessionName);
		item.addProperty("videoID", course.videoID);
		item.addProperty("sessionType", sessionType);
		item.addProperty("sessionTime", course.sessionTime);
		item.addProperty("sessionIntro", course.sessionIntro);
		item.addProperty("sessionImg160", course.sessionImg160);
		item.addProperty("coverImg640", course.coverImg640);
		item.addProperty("coverImg160", course.coverImg160);
		item.addProperty("iPadHttpUrl", course.iPadHttpUrl);
		item.addProperty("videoTitle", course.sessionName);
		return item;
	}

	private static JsonArray courseInfos(List<Entry> list) {
		JsonArray result = new JsonArray();
		for (Entry entry : list) {
			JsonObject item = new JsonObject();
			item.addProperty("sessionName", entry.course.sessionName);
			item.addProperty("sessionID", entry.course.sessionID);
			item.addProperty("videoID", entry.course.videoID);
			item.addProperty("sessionImg160", entry.course.sessionImg160);
			item.addProperty("sessionIntro", entry.course.sessionIntro);
			item.addProperty("subchannelID", entry.channel.subID);
			item.addProperty("videoCatalogID", entry.catalog.catalogID);
			item.addProperty("iPadHttpUrl", entry.course.iPadHttpUrl);
			result.add(item);
		}
		return result;
	}

	private static Map<String, String> parse(String encoded) {
		Map<String, String> result = new HashMap<>();
		if (encoded == null || encoded.isEmpty()) return result;
		for (String pair : encoded.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			result.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return result;
	}

	private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(code, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}
}
