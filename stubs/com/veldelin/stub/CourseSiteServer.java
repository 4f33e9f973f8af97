/*
 * Stand-in for the course site's server, which cannot be had here. It answers the app's requests on
 * 127.0.0.1:80 (the hosts file beside the data maps the app's host names there) from the data in
 * course-site.json, and keeps sessions, favourites and authorisation counts in memory.
 */
package com.veldelin.stub;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import fi.iki.elonen.NanoHTTPD;

public class CourseSiteServer extends NanoHTTPD {
	private static final String JSON = "application/json;charset=UTF-8";
	private static final String MOBILE_URL = "http://api.training-site.example/mobile/";
	private static CourseSiteServer running;

	public final JSONObject data;
	private final File folder;
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, List<String>> favourites = new HashMap<String, List<String>>();
	private final Map<String, Map<String, Integer>> authorisations = new HashMap<String, Map<String, Integer>>();

	public CourseSiteServer(String dataFile) throws IOException {
		super("127.0.0.1", 80);
		File file = new File(dataFile).getAbsoluteFile();
		folder = file.getParentFile();
		try {
			data = new JSONObject(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		} catch (JSONException e) {
			throw new IOException(e);
		}
	}

	public static synchronized CourseSiteServer startDefault() {
		if (running == null) {
			try {
				CourseSiteServer server = new CourseSiteServer("stubs/course-site.json");
				server.start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
				running = server;
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
		return running;
	}

	@Override
	public synchronized Response serve(IHTTPSession session) {
		try {
			return answer(session);
		} catch (Exception e) {
			return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, "text/plain;charset=UTF-8", e.toString());
		}
	}

	// Keeps every answer fixed-length: NanoHTTPD sends gzip answers chunked.
	@Override
	protected boolean useGzipWhenAccepted(Response response) {
		return false;
	}

	@SuppressWarnings("deprecation")
	private Response answer(IHTTPSession session) throws Exception {
		String uri = session.getUri();
		String name = uri.substring(uri.lastIndexOf('/') + 1);
		Map<String, String> parms = session.getParms();
		String action = parms.get("action");
		String id = parms.get("id");
		String user = sessions.get(session.getCookies().read("JSESSIONID"));
		if (uri.contains("/photo/")) {
			String text = data.toString().replace("\\/", "/");
			if (name.length() > 0 && (text.contains("/" + name + "\"") || text.contains("\"" + name + "\""))) {
				return file("image/png", "photo.png");
			}
			return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain;charset=UTF-8", "no such photo");
		}
		if (user == null && (name.equals("changeFavorite.do") || name.equals("myFavorite.do")
				|| "batchDeductCourseAuthority".equals(action) || "getVideoUrlForOfflineDownload".equals(action))) {
			return failure("请先登录");
		}
		if (name.equals("update.xml")) {
			JSONObject update = data.getJSONObject("update");
			return newFixedLengthResponse(Response.Status.OK, "text/xml;charset=UTF-8", "<update><version>" + update.getString("version")
					+ "</version><url>" + update.getString("url") + "</url><description>" + update.getString("description")
					+ "</description><minVersion>" + update.getString("minVersion") + "</minVersion></update>");
		} else if (name.equals("app.apk")) {
			return file("application/vnd.android.package-archive", data.getString("apk"));
		} else if (name.equals("news")) {
			return json(news());
		} else if (name.equals("mobileIndexList.do")) {
			return json(new JSONObject().put("recommandList", courses(data.getJSONArray("recommended")))
					.put("hotCourseList", courses(data.getJSONArray("hot"))));
		} else if (name.equals("login.do")) {
			return login(parms.get("j_username"), parms.get("j_password"));
		} else if (name.equals("studyCenter.do")) {
			return json(categories(parms.get("categoryId")));
		} else if (name.equals("findCategory.do")) {
			return json(categories(id));
		} else if (name.equals("myFavorite.do")) {
			return json(favouriteList(favourites(user), Integer.parseInt(parms.get("start")), Integer.parseInt(parms.get("limit"))));
		} else if ("addCourseToFavourite".equals(action)) {
			boolean known = course(id) != null;
			if (known && !favourites(user).contains(id)) {
				favourites(user).add(id);
			}
			return json(new JSONObject().put("success", known));
		} else if ("deleteCourseFromFavourite".equals(action)) {
			return json(new JSONObject().put("success", favourites(user).remove(id)));
		} else if ("indexCourse".equals(action)) {
			return json(new JSONObject().put("allCourseList", data.getJSONArray("courses")));
		} else if ("batchDeductCourseAuthority".equals(action)) {
			return json(deduct(user, new JSONArray(parms.get("authoritiesToDeduct"))));
		} else if ("getVideoUrlForOfflineDownload".equals(action)) {
			JSONObject content = find(data.getJSONArray("contents"), id);
			return json(new JSONObject().put("path", content == null ? "" : content.getString("path")));
		} else if ("videoUrlForMobile".equals(action)) {
			return newFixedLengthResponse(Response.Status.OK, "text/plain;charset=UTF-8", MOBILE_URL + id);
		}
		return newFixedLengthResponse(Response.Status.NOT_FOUND, "text/plain;charset=UTF-8", "unknown request");
	}

	private Response login(String username, String password) throws JSONException {
		JSONObject account = data.getJSONObject("users").optJSONObject(username);
		if (account == null || !account.getString("password").equals(password)) {
			return failure("用户名或密码错误");
		} else if (account.getString("kind").equals("orgAdmin")) {
			return failure("机构管理员暂不能登录手机版");
		} else if (account.getString("kind").equals("inHouse")) {
			return failure("内训用户暂不能登录手机版");
		}
		String session = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		sessions.put(session, username);
		Response response = json(new JSONObject().put("sS", "0"));
		response.addHeader("Set-Cookie", "JSESSIONID=" + session + "; Path=/");
		return response;
	}

	private JSONObject news() throws JSONException {
		JSONArray categories1 = new JSONArray();
		for (JSONObject top : children(0)) {
			JSONArray categories2 = new JSONArray();
			for (JSONObject child : children(top.getInt("id"))) {
				categories2.put(new JSONObject().put("categoryName2", child.getString("name")).put("categoryId2", child.optString("id")));
			}
			categories1.put(new JSONObject().put("categoryName1", top.getString("name")).put("categories2", categories2));
		}
		return new JSONObject().put("photos", data.getJSONArray("photos")).put("gonggao", data.getJSONArray("notices"))
				.put("categories1", categories1).put("phone", data.getString("phone")).put("zfqq", data.getString("qq"));
	}

	private JSONObject categories(String id) throws JSONException {
		int parent;
		try {
			parent = Integer.parseInt(id);
		} catch (NumberFormatException e) {
			parent = -1;
		}
		JSONArray list = new JSONArray();
		for (JSONObject category : children(parent)) {
			list.put(new JSONObject().put("categoryId", category.getInt("id")).put("categoryName", category.getString("name"))
					.put("hasChildren", !children(category.getInt("id")).isEmpty()));
		}
		return result(list);
	}

	private List<JSONObject> children(int parent) throws JSONException {
		JSONArray categories = data.getJSONArray("categories");
		List<JSONObject> children = new ArrayList<JSONObject>();
		for (int i = 0; i < categories.length(); i++) {
			if (categories.getJSONObject(i).getInt("parentId") == parent) {
				children.add(categories.getJSONObject(i));
			}
		}
		return children;
	}

	private JSONObject favouriteList(List<String> ids, int start, int limit) throws JSONException {
		JSONArray list = new JSONArray();
		for (int i = Math.max(0, start - 1); i < ids.size() && (limit <= 0 || i < start - 1 + limit); i++) {
			list.put(new JSONObject().put("id", ids.get(i)).put("courseId", Integer.parseInt(ids.get(i)))
					.put("title", course(ids.get(i)).getString("title")));
		}
		return result(list);
	}

	private JSONObject deduct(String user, JSONArray items) throws JSONException {
		Map<String, Integer> counts = authorisations.get(user);
		if (counts == null) {
			counts = new HashMap<String, Integer>();
			JSONArray initial = data.getJSONObject("users").getJSONObject(user).getJSONArray("authorisations");
			for (int i = 0; i < initial.length(); i++) {
				counts.put(initial.getJSONObject(i).optString("courseContentId"), initial.getJSONObject(i).getInt("timesLeft"));
			}
			authorisations.put(user, counts);
		}
		JSONArray list = new JSONArray();
		for (int i = 0; i < items.length(); i++) {
			String content = items.getJSONObject(i).optString("courseContentId");
			if (counts.containsKey(content)) {
				counts.put(content, Math.max(0, counts.get(content) - items.getJSONObject(i).getInt("timesToDeduct")));
				list.put(new JSONObject().put("courseContentId", content).put("timesLeft", counts.get(content).intValue()));
			}
		}
		return new JSONObject().put("deductOperList", new JSONObject().put("list", list));
	}

	private List<String> favourites(String user) throws JSONException {
		if (!favourites.containsKey(user)) {
			List<String> ids = new ArrayList<String>();
			JSONArray initial = data.getJSONObject("users").getJSONObject(user).getJSONArray("favourites");
			for (int i = 0; i < initial.length(); i++) {
				ids.add(initial.optString(i));
			}
			favourites.put(user, ids);
		}
		return favourites.get(user);
	}

	private JSONArray courses(JSONArray ids) throws JSONException {
		JSONArray courses = new JSONArray();
		for (int i = 0; i < ids.length(); i++) {
			courses.put(course(ids.optString(i)));
		}
		return courses;
	}

	private JSONObject course(String id) throws JSONException {
		return find(data.getJSONArray("courses"), id);
	}

	private static JSONObject find(JSONArray items, String id) throws JSONException {
		for (int i = 0; i < items.length(); i++) {
			if (items.getJSONObject(i).optString("id").equals(id)) {
				return items.getJSONObject(i);
			}
		}
		return null;
	}

	private static JSONObject result(JSONArray list) throws JSONException {
		return new JSONObject().put("result", new JSONObject().put("list", list));
	}

	private static Response failure(String message) throws JSONException {
		return json(new JSONObject().put("sS", "1").put("message", message));
	}

	private static Response json(JSONObject body) {
		return newFixedLengthResponse(Response.Status.OK, JSON, body.toString());
	}

	private Response file(String mimeType, String name) throws IOException {
		byte[] bytes = Files.readAllBytes(new File(folder, name).toPath());
		return newFixedLengthResponse(Response.Status.OK, mimeType, new ByteArrayInputStream(bytes), bytes.length);
	}
}
