/*
 * Part of the servers' stand-in: the Sina Weibo API (/2/...) that the app's Weibo services and the
 * Weibo SDK stand-in call, and the sign-in page (/oauth2/authorize). Sign-in is a plain stand-in:
 * the page signs in the data's first user at once and redirects with a fresh token it remembers;
 * every /2/ path answers only a call carrying such a token. Posts, comments, follows and uploaded
 * pictures are kept in memory; users (with whom they follow) and places come from the "weibo"
 * section of the data file. Errors answer as Sina does: HTTP 400/403 and
 * {"error", "error_code", "request"}.
 */
package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.imageio.ImageIO;

/**
 * Posts, comments, follows and tokens live only in this one object's maps, so they vanish when the
 * process ends. Each user answer is also built from those maps and the data file, not from what
 * Weibo holds for the account.
 */
class WeiboApi {

	static {
		System.setProperty("java.awt.headless", "true");
	}

	/** Seconds a token lives. */
	static final long TOKEN_LIFE = 30 * 24 * 3600L;
	/** The widest search of place/nearby_timeline, in metres. */
	static final int MAX_RANGE = 11132;
	/** Widths of the smaller picture sizes. */
	static final int THUMBNAIL_WIDTH = 120, BMIDDLE_WIDTH = 440;

	/** A token the sign-in gave. */
	static class Token {
		long uid;
		String app;
		long expires;
	}

	/** A post (status) and what hangs on it. */
	static class Post {
		long id;
		long uid;
		String app;
		String text;
		long created;
		Double lat, lng;
		JSONArray annotations;
		byte[] picture;
		Post retweeted;
		int reposts;
		final List<Comment> comments = new ArrayList<Comment>();
	}

	/** A comment on a post. */
	static class Comment {
		long id;
		long uid;
		String text;
		long created;
	}

	private final TrafficCloudStub stub;
	private final Map<Long, JSONObject> users = new LinkedHashMap<Long, JSONObject>();
	private final Map<Long, Set<Long>> follows = new HashMap<Long, Set<Long>>();
	private final Map<String, Token> tokens = new HashMap<String, Token>();
	private final Map<Long, Post> posts = new LinkedHashMap<Long, Post>();
	private long lastId = 3500000000000000L;

	private WeiboApi(TrafficCloudStub stub) throws JSONException {
		this.stub = stub;
		JSONArray list = stub.data.getJSONObject("weibo").getJSONArray("users");
		for (int i = 0; i < list.length(); i++) {
			JSONObject user = list.getJSONObject(i);
			users.put(user.getLong("id"), user);
			Set<Long> followed = new LinkedHashSet<Long>();
			for (int j = 0; j < user.getJSONArray("follows").length(); j++) {
				followed.add(user.getJSONArray("follows").getLong(j));
			}
			follows.put(user.getLong("id"), followed);
		}
	}

	static void register(TrafficCloudStub stub) throws JSONException {
		final WeiboApi api = new WeiboApi(stub);
		stub.route("/oauth2/authorize", new TrafficCloudStub.Route() {
			@Override
			public void handle(TrafficCloudStub.Call call) throws Exception {
				api.authorize(call);
			}
		});
		stub.route("/weibo/avatar", new TrafficCloudStub.Route() {
			@Override
			public void handle(TrafficCloudStub.Call call) throws Exception {
				api.avatar(call);
			}
		});
		stub.route("/weibo/pic", new TrafficCloudStub.Route() {
			@Override
			public void handle(TrafficCloudStub.Call call) throws Exception {
				api.picture(call);
			}
		});
		String[] paths = { "statuses/update", "statuses/upload", "statuses/repost", "comments/show",
				"comments/create", "search/suggestions/at_users", "location/geo/geo_to_address",
				"place/nearby_timeline", "friendships/create" };
		for (final String path : paths) {
			stub.route("/2/" + path + ".json", new TrafficCloudStub.Route() {
				@Override
				public void handle(TrafficCloudStub.Call call) throws Exception {
					api.call(path, call);
				}
			});
		}
	}

	/**
	 * The sign-in page: response_type=token signs in the data's first user and redirects to
	 * redirect_uri#access_token=..&expires_in=..&uid=.. (other types get ?error=..).
	 */
	synchronized void authorize(TrafficCloudStub.Call call) throws Exception {
		String redirect = call.param("redirect_uri");
		if (redirect.isEmpty() || call.param("client_id").isEmpty()) {
			call.send(400, "text/plain; charset=utf-8", "redirect_uri and client_id are needed".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String location;
		if ("token".equals(call.param("response_type"))) {
			Token token = new Token();
			token.uid = users.keySet().iterator().next();
			token.app = call.param("client_id");
			token.expires = System.currentTimeMillis() + TOKEN_LIFE * 1000;
			String value = "2.00" + UUID.randomUUID().toString().replace("-", "");
			tokens.put(value, token);
			location = redirect + "#access_token=" + value + "&remind_in=" + TOKEN_LIFE + "&expires_in=" + TOKEN_LIFE
					+ "&uid=" + token.uid;
		} else {
			location = redirect + "?error=unsupported_response_type&error_code=21322&error_description="
					+ URLEncoder.encode("response_type " + call.param("response_type") + " is not supported", "UTF-8");
		}
		call.header("Location", location);
		call.send(302, "text/plain", new byte[0]);
	}

	/** An API call: the token first, then the path's work. */
	synchronized void call(String path, TrafficCloudStub.Call call) throws Exception {
		Map<String, byte[]> files = new HashMap<String, byte[]>();
		String type = call.exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			multipart(call, type.substring(type.indexOf("boundary=") + 9), files);
		}
		// Tokens are looked up only in this process's map, so any token Weibo itself issued is
		// refused here with 21327 or 21332, and only tokens from this stub's sign-in page pass.
		Token token = tokens.get(call.param("access_token"));
		if (token == null) {
			error(call, 403, 21332, "invalid_access_token");
			return;
		}
		if (token.expires < System.currentTimeMillis()) {
			error(call, 403, 21327, "expired_token");
			return;
		}
		try {
			if ("statuses/update".equals(path) || "statuses/upload".equals(path)) {
				update(call, token, "statuses/upload".equals(path), files.get("pic"));
			} else if ("statuses/repost".equals(path)) {
				repost(call, token);
			} else if ("comments/show".equals(path)) {
				comments(call);
			} else if ("comments/create".equals(path)) {
				comment(call, token);
			} else if ("search/suggestions/at_users".equals(path)) {
				atUsers(call, token);
			} else if ("location/geo/geo_to_address".equals(path)) {
				geoToAddress(call);
			} else if ("place/nearby_timeline".equals(path)) {
				nearby(call, token);
			} else if ("friendships/create".equals(path)) {
				follow(call, token);
			}
		} catch (Refused e) {
			error(call, 400, e.code, e.getMessage());
		}
	}

	/** A call the API refuses. */
	static class Refused extends Exception {
		private static final long serialVersionUID = 1L;
		final int code;

		Refused(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	private void error(TrafficCloudStub.Call call, int status, int code, String message) throws Exception {
		json(call, status, new JSONObject().put("error", message).put("error_code", code)
				.put("request", call.exchange.getRequestURI().getPath()));
	}

	private static void json(TrafficCloudStub.Call call, int status, Object json) throws IOException {
		call.send(status, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** statuses/update and statuses/upload: a new post, with its picture, position and annotations. */
	private void update(TrafficCloudStub.Call call, Token token, boolean upload, byte[] picture) throws Exception {
		Post post = new Post();
		post.text = text(call.param("status"), 20008, "content is null!");
		if (upload) {
			if (picture == null) {
				throw new Refused(20007, "does multipart has image?");
			}
			if (!image(picture)) {
				throw new Refused(20005, "unsupported image type, only suport JPG, GIF, PNG!");
			}
			post.picture = picture;
		}
		if (!call.param("lat").isEmpty() || !call.param("long").isEmpty()) {
			post.lat = number(call, "lat");
			post.lng = number(call, "long");
		}
		if (!call.param("annotations").isEmpty()) {
			try {
				post.annotations = new JSONArray(call.param("annotations"));
			} catch (JSONException e) {
				throw new Refused(10008, "param annotations invalid, it must be a JSON array");
			}
		}
		json(call, 200, status(call, add(post, token)));
	}

	/** statuses/repost: a post of an existing one; is_comment 1 also comments on it. */
	private void repost(TrafficCloudStub.Call call, Token token) throws Exception {
		Post target = post(call.param("id"));
		Post post = new Post();
		post.text = call.param("status").isEmpty() ? "转发微博" : text(call.param("status"), 20008, "content is null!");
		post.retweeted = target.retweeted != null ? target.retweeted : target;
		target.reposts++;
		if (post.retweeted != target) {
			post.retweeted.reposts++;
		}
		add(post, token);
		if ("1".equals(call.param("is_comment")) || "3".equals(call.param("is_comment"))) {
			addComment(target, token, post.text);
		}
		if ("2".equals(call.param("is_comment")) || "3".equals(call.param("is_comment"))) {
			addComment(post.retweeted, token, post.text);
		}
		json(call, 200, status(call, post));
	}

	/** comments/show: the post's comments, newest first, a page of count (default 50). */
	private void comments(TrafficCloudStub.Call call) throws Exception {
		Post post = post(call.param("id"));
		int count = (int) whole(call, "count", 50);
		int from = (int) (whole(call, "page", 1) - 1) * count;
		JSONArray list = new JSONArray();
		for (int i = post.comments.size() - 1 - from; i >= 0 && list.length() < count; i--) {
			list.put(comment(call, post.comments.get(i)));
		}
		// previous_cursor and next_cursor are always 0 here, so paging works only through page and
		// count. Weibo fills the cursors so that a client can page on.
		json(call, 200, new JSONObject().put("comments", list).put("total_number", post.comments.size())
				.put("previous_cursor", 0).put("next_cursor", 0));
	}

	/** comments/create: a comment on the post (comment_ori 1: also on the post it reposts). */
	private void comment(TrafficCloudStub.Call call, Token token) throws Exception {
		Post post = post(call.param("id"));
		String text = text(call.param("comment"), 20008, "content is null!");
		if ("1".equals(call.param("comment_ori")) && post.retweeted != null) {
			addComment(post.retweeted, token, text);
		}
		json(call, 200, comment(call, addComment(post, token, text)).put("status", status(call, post)));
	}

	/** search/suggestions/at_users: whom the user follows (type 0) or who follow them (1), by nickname. */
	private void atUsers(TrafficCloudStub.Call call, Token token) throws Exception {
		String q = call.param("q").toLowerCase(Locale.ROOT);
		if (q.isEmpty()) {
			throw new Refused(10016, "miss required parameter (q)");
		}
		List<Long> found = new ArrayList<Long>();
		for (long uid : users.keySet()) {
			boolean related = "1".equals(call.param("type")) ? follows.get(uid).contains(token.uid)
					: follows.get(token.uid).contains(uid);
			if (related && users.get(uid).getString("screen_name").toLowerCase(Locale.ROOT).contains(q)) {
				found.add(uid);
			}
		}
		JSONArray list = new JSONArray();
		for (int i = 0; i < found.size() && i < whole(call, "count", 10); i++) {
			// remark is always empty here, whereas Weibo gives the remark the signed-in user has
			// set for that person.
			list.put(new JSONObject().put("uid", found.get(i)).put("nickname",
					users.get(found.get(i)).getString("screen_name")).put("remark", ""));
		}
		json(call, 200, list);
	}

	/** location/geo/geo_to_address: coordinate "lng,lat" → the nearest place of the data. */
	private void geoToAddress(TrafficCloudStub.Call call) throws Exception {
		String[] coordinate = call.param("coordinate").split(",");
		double lng, lat;
		try {
			lng = Double.parseDouble(coordinate[0].trim());
			lat = Double.parseDouble(coordinate[1].trim());
		} catch (RuntimeException e) {
			throw new Refused(10017, "parameter (coordinate)'s value invalid");
		}
		// The address is always that of the nearest place listed in the data file, however far
		// away it lies. Weibo works out the address from the coordinate itself.
		JSONArray places = stub.data.getJSONObject("weibo").getJSONArray("places");
		JSONObject nearest = null;
		for (int i = 0; i < places.length(); i++) {
			JSONObject place = places.getJSONObject(i);
			if (nearest == null || distance(lat, lng, place.getDouble("lat"), place.getDouble("lng"))
					< distance(lat, lng, nearest.getDouble("lat"), nearest.getDouble("lng"))) {
				nearest = place;
			}
		}
		JSONObject geo = new JSONObject().put("longitude", coordinate[0].trim()).put("latitude", coordinate[1].trim())
				.put("city_name", nearest.getString("city")).put("district_name", nearest.getString("district"))
				.put("street", nearest.getString("street")).put("name", nearest.getString("name"))
				.put("address", nearest.getString("address"));
		json(call, 200, new JSONObject().put("geos", new JSONArray().put(geo)));
	}

	/**
	 * place/nearby_timeline: posts within range metres (default 2000, at most 11132) of lat/long,
	 * made between starttime and endtime (seconds, 0: open), newest first (sort 1: nearest first);
	 * base_app 1: only posts made through the caller's app.
	 */
	private void nearby(TrafficCloudStub.Call call, Token token) throws Exception {
		final double lat = number(call, "lat"), lng = number(call, "long");
		long range = Math.min(whole(call, "range", 2000), MAX_RANGE);
		long start = whole(call, "starttime", 0) * 1000, end = whole(call, "endtime", 0) * 1000;
		List<Post> found = new ArrayList<Post>();
		for (Post post : posts.values()) {
			if (post.lat != null && distance(lat, lng, post.lat, post.lng) <= range
					&& (start == 0 || post.created >= start) && (end == 0 || post.created <= end + 999)
					&& (!"1".equals(call.param("base_app")) || token.app.equals(post.app))) {
				found.add(post);
			}
		}
		final boolean byDistance = "1".equals(call.param("sort"));
		Collections.sort(found, new Comparator<Post>() {
			@Override
			public int compare(Post a, Post b) {
				return byDistance ? Double.compare(distance(lat, lng, a.lat, a.lng), distance(lat, lng, b.lat, b.lng))
						: Long.compare(b.created, a.created);
			}
		});
		long count = Math.min(whole(call, "count", 20), 50);
		JSONArray list = new JSONArray();
		for (int i = (int) ((whole(call, "page", 1) - 1) * count); i < found.size() && list.length() < count; i++) {
			list.put(status(call, found.get(i)));
		}
		json(call, 200, new JSONObject().put("statuses", list).put("total_number", found.size()));
	}

	/** friendships/create: the user follows uid (or screen_name); answers the followed user. */
	private void follow(TrafficCloudStub.Call call, Token token) throws Exception {
		JSONObject user = null;
		for (JSONObject candidate : users.values()) {
			if (call.param("uid").isEmpty() ? candidate.getString("screen_name").equals(call.param("screen_name"))
					: String.valueOf(candidate.getLong("id")).equals(call.param("uid"))) {
				user = candidate;
			}
		}
		if (user == null) {
			throw new Refused(20003, "User does not exists!");
		}
		if (user.getLong("id") == token.uid) {
			throw new Refused(20504, "can not follow yourself");
		}
		if (!follows.get(token.uid).add(user.getLong("id"))) {
			throw new Refused(20506, "already followed");
		}
		json(call, 200, user(call, user.getLong("id")).put("following", true));
	}

	/** /weibo/avatar?uid=: the user's picture, a figure on their colour. */
	void avatar(TrafficCloudStub.Call call) throws Exception {
		JSONObject user = users.get(Long.valueOf(call.param("uid").isEmpty() ? "0" : call.param("uid")));
		if (user == null) {
			call.send(404, "text/plain", "no such user".getBytes(StandardCharsets.UTF_8));
			return;
		}
		// Weibo serves the picture the user uploaded. This stub instead draws a 64×64 PNG, a white
		// figure on the colour in the user's "colour" field, so the same uid always gets the same
		// image.
		BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		g.setColor(Color.decode(user.getString("colour")));
		g.fillRect(0, 0, 64, 64);
		g.setColor(Color.WHITE);
		g.fillOval(20, 10, 24, 24);
		g.fillOval(8, 38, 48, 40);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		call.send(200, "image/png", out.toByteArray());
	}

	/** /weibo/pic?id=&size=: an uploaded picture, as sent (large) or scaled to a width. */
	synchronized void picture(TrafficCloudStub.Call call) throws IOException {
		Post post = posts.get(Long.valueOf(call.param("id").matches("\\d+") ? call.param("id") : "0"));
		if (post == null || post.picture == null) {
			call.send(404, "text/plain", "no such picture".getBytes(StandardCharsets.UTF_8));
			return;
		}
		int width = "thumbnail".equals(call.param("size")) ? THUMBNAIL_WIDTH
				: "bmiddle".equals(call.param("size")) ? BMIDDLE_WIDTH : 0;
		BufferedImage image = ImageIO.read(new ByteArrayInputStream(post.picture));
		if (width == 0 || image.getWidth() <= width) {
			call.send(200, "application/octet-stream", post.picture);
			return;
		}
		int height = Math.max(1, image.getHeight() * width / image.getWidth());
		BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = scaled.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, width, height, null);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(scaled, "jpg", out);
		call.send(200, "image/jpeg", out.toByteArray());
	}

	private Post add(Post post, Token token) {
		post.id = ++lastId;
		post.uid = token.uid;
		post.app = token.app;
		post.created = System.currentTimeMillis();
		posts.put(post.id, post);
		return post;
	}

	private Comment addComment(Post post, Token token, String text) {
		Comment comment = new Comment();
		comment.id = ++lastId;
		comment.uid = token.uid;
		comment.text = text;
		comment.created = System.currentTimeMillis();
		post.comments.add(comment);
		return comment;
	}

	/** The comment as Sina answers it. */
	private JSONObject comment(TrafficCloudStub.Call call, Comment comment) throws JSONException {
		return new JSONObject().put("created_at", date(comment.created)).put("id", comment.id)
				.put("idstr", String.valueOf(comment.id)).put("text", comment.text).put("user", user(call, comment.uid));
	}

	/** The post named by id; refused when there is none. */
	private Post post(String id) throws Refused {
		Post post = id.matches("\\d{1,18}") ? posts.get(Long.valueOf(id)) : null;
		if (post == null) {
			throw new Refused(20101, "target weibo does not exist!");
		}
		return post;
	}

	/** The post as Sina answers it. */
	private JSONObject status(TrafficCloudStub.Call call, Post post) throws JSONException {
		// attitudes_count is always 0 in this stub, unlike Weibo, which reports how many people
		// liked the post.
		JSONObject status = new JSONObject().put("created_at", date(post.created)).put("id", post.id)
				.put("mid", String.valueOf(post.id)).put("idstr", String.valueOf(post.id)).put("text", post.text)
				.put("source", post.app).put("user", user(call, post.uid)).put("reposts_count", post.reposts)
				.put("comments_count", post.comments.size()).put("attitudes_count", 0);
		if (post.picture != null) {
			// Picture links point at this stub's own host, taken from the request's Host header.
			// Weibo's links point at its own picture servers.
			String pic = host(call) + "/weibo/pic?id=" + post.id + "&size=";
			status.put("thumbnail_pic", pic + "thumbnail").put("bmiddle_pic", pic + "bmiddle")
					.put("original_pic", pic + "large");
		}
		status.put("geo", post.lat == null ? JSONObject.NULL
				: new JSONObject().put("type", "Point").put("coordinates", new JSONArray().put(post.lat).put(post.lng)));
		if (post.annotations != null) {
			status.put("annotations", post.annotations);
		}
		if (post.retweeted != null) {
			status.put("retweeted_status", status(call, post.retweeted));
		}
		return status;
	}

	/** The user as Sina answers it. */
	private JSONObject user(TrafficCloudStub.Call call, long uid) throws JSONException {
		JSONObject user = users.get(uid);
		// followers_count counts only data-file users whose follow set holds uid. statuses_count
		// counts only posts made since this process started. Weibo reports the account's full
		// totals instead.
		int followers = 0, statuses = 0;
		for (Set<Long> followed : follows.values()) {
			followers += followed.contains(uid) ? 1 : 0;
		}
		for (Post post : posts.values()) {
			statuses += post.uid == uid ? 1 : 0;
		}
		return new JSONObject().put("id", uid).put("idstr", String.valueOf(uid))
				.put("screen_name", user.getString("screen_name")).put("name", user.getString("screen_name"))
				.put("profile_image_url", host(call) + "/weibo/avatar?uid=" + uid)
				.put("followers_count", followers).put("friends_count", follows.get(uid).size())
				.put("statuses_count", statuses);
	}

	private static String host(TrafficCloudStub.Call call) {
		return "http://" + call.exchange.getRequestHeaders().getFirst("Host");
	}

	private static String date(long millis) {
		return new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date(millis));
	}

	/** A text of 1 to 140 characters (two letters or digits count as one). */
	private static String text(String text, int emptyCode, String emptyMessage) throws Refused {
		if (text.trim().isEmpty()) {
			throw new Refused(emptyCode, emptyMessage);
		}
		int halves = 0;
		for (int i = 0; i < text.length(); i++) {
			halves += text.charAt(i) < 0x80 ? 1 : 2;
		}
		if ((halves + 1) / 2 > 140) {
			throw new Refused(20012, "Text too long, please input text less than 140 characters!");
		}
		return text;
	}

	private static double number(TrafficCloudStub.Call call, String key) throws Refused {
		try {
			return Double.parseDouble(call.param(key));
		} catch (NumberFormatException e) {
			throw new Refused(10017, "parameter (" + key + ")'s value invalid");
		}
	}

	private static long whole(TrafficCloudStub.Call call, String key, long absent) throws Refused {
		try {
			return call.param(key).isEmpty() ? absent : Long.parseLong(call.param(key));
		} catch (NumberFormatException e) {
			throw new Refused(10017, "parameter (" + key + ")'s value invalid");
		}
	}

	private static boolean image(byte[] picture) {
		try {
			return ImageIO.read(new ByteArrayInputStream(picture)) != null;
		} catch (IOException e) {
			return false;
		}
	}

	/** Metres between two points (haversine). */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(a));
	}

	/** Reads a multipart/form-data body: text parts into the call's params, file parts into files. */
	private static void multipart(TrafficCloudStub.Call call, String boundary, Map<String, byte[]> files) {
		byte[] body = call.body;
		byte[] mark = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, mark, 0);
		while (at >= 0) {
			int start = at + mark.length + 2;
			int next = indexOf(body, mark, start);
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || headersEnd < 0 || headersEnd > next) {
				return;
			}
			String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
			byte[] content = new byte[Math.max(0, next - 2 - (headersEnd + 4))];
			System.arraycopy(body, headersEnd + 4, content, 0, content.length);
			String name = attribute(headers, "name");
			if (name != null && attribute(headers, "filename") != null) {
				files.put(name, content);
			} else if (name != null) {
				call.params.put(name, new String(content, StandardCharsets.UTF_8));
			}
			at = next;
		}
	}

	private static String attribute(String headers, String key) {
		int at = headers.indexOf("; " + key + "=\"");
		return at < 0 ? null : headers.substring(at + key.length() + 4, headers.indexOf('"', at + key.length() + 4));
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		for (int i = from; i <= data.length - part.length; i++) {
			int j = 0;
			while (j < part.length && data[i + j] == part[j]) {
				j++;
			}
			if (j == part.length) {
				return i;
			}
		}
		return -1;
	}
}
