/*
 * Routes all server access and local storage through one shared store, the private "userinfo"
 * preferences. Each network method calls get(), which sends the stored cookie, saves a new one
 * from a 200 answer and returns the body. The parsing methods turn that body into entity objects
 * with org.json, and every JSONException or IOException reaches callers as AppException. The login
 * flag lives only in this object, while cleanLoginInfo also drops the stored cookie so later
 * requests go without one. saveObject and readObject keep Serializable objects in private files;
 * "localc" holds the favourites list.
 */
package com.veldelin.app;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.veldelin.app.entity.Categories1;
import com.veldelin.app.entity.Categories2;
import com.veldelin.app.entity.Course;
import com.veldelin.app.entity.CourseList;
import com.veldelin.app.entity.Gonggao;
import com.veldelin.app.entity.IndexBannerList;
import com.veldelin.app.entity.Photos;
import com.veldelin.app.entity.home_thechain;
import com.veldelin.ui.domain.FavoriteInfo;
import com.veldelin.ui.util.PageReader;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Application state: properties kept in the "userinfo" preferences (the store ASHomeActivity's
 * auto-login reads), the login flag, the server calls and the locally saved objects.
 */
public class AppContext extends Application {
	/**
	 * Only in memory: it starts false in each new process, and setLogin never writes it to the
	 * preferences.
	 */
	private boolean login;

	/**
	 * True only when an active network exists and reports connected; no active network gives
	 * false, not an exception.
	 */
	public boolean isNetworkConnected() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		return networkInfo != null && networkInfo.isConnected();
	}

	/**
	 * Null when the key was never set or was removed; get() reads a null "cookie" as no session.
	 */
	public String getProperty(String key) {
		return getSharedPreferences("userinfo", Context.MODE_PRIVATE).getString(key, null);
	}

	/**
	 * commit() writes the value to disk before it returns.
	 */
	public void setProperty(String key, String value) {
		getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public void setLogin(boolean login) {
		this.login = login;
	}

	public boolean isLogin() {
		return login;
	}

	/**
	 * Drops the session; username and password stay, the auto-login reads them right after.
	 */
	public void cleanLoginInfo() {
		// Only the "cookie" and "isLogin" keys go; with "cookie" gone, get() sends no Cookie
		// header until a later answer sets one.
		login = false;
		getSharedPreferences("userinfo", Context.MODE_PRIVATE).edit().remove("cookie").remove("isLogin").commit();
	}

	/**
	 * Returns the raw response body, and reading its meaning is up to the caller; any session
	 * cookie in the answer is already stored by get().
	 */
	public String login(String url) throws AppException {
		return get(url);
	}

	public String getFavoritelist(String url) throws AppException {
		return get(url);
	}

	public String getDingzhifenlei(String url) throws AppException {
		return get(url);
	}

	public String getcourseurl(String url) throws AppException {
		return get(url);
	}

	/**
	 * The body is read and dropped; only a 200 status (and any new cookie) counts, and any other
	 * status raises AppException.
	 */
	public void addcourseFavorite(String url) throws AppException {
		get(url);
	}

	public CourseList getFreeCourse(String url) throws AppException {
		try {
			// Only allCourseList is filled, so the recommand and hot lists of the returned
			// CourseList stay null.
			CourseList courseList = new CourseList();
			courseList.setAllCourseList(parseCourses(new JSONObject(get(url)).getJSONArray("allCourseList")));
			return courseList;
		} catch (JSONException e) {
			throw new AppException(e);
		}
	}

	public home_thechain getRecommendCourse1(String url) throws AppException {
		// Every key must be present: a missing "photos", "gonggao", "categories1", "phone" or
		// "zfqq", or a missing field in any element, throws JSONException and no partial result is
		// returned.
		try {
			JSONObject json = new JSONObject(get(url));
			List<Photos> photosList = new ArrayList<Photos>();
			JSONArray array = json.getJSONArray("photos");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				photosList.add(new Photos(object.getString("photoUrl"), object.getString("type"), object.getString("linkUrl")));
			}
			List<Gonggao> gonggaoList = new ArrayList<Gonggao>();
			array = json.getJSONArray("gonggao");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				gonggaoList.add(new Gonggao(object.getString("title"), object.getString("linkUrl")));
			}
			List<Categories1> categories1List = new ArrayList<Categories1>();
			array = json.getJSONArray("categories1");
			for (int i = 0; i < array.length(); i++) {
				JSONObject object = array.getJSONObject(i);
				// Each top category gets its own child list from its nested array;
				// {"categoryName1":"A","categories2":[{"categoryName2":"B","categoryId2":"7"}]}
				// gives Categories1 "A" holding one Categories2 ("B","7").
				List<Categories2> categories2List = new ArrayList<Categories2>();
				JSONArray children = object.getJSONArray("categories2");
				for (int j = 0; j < children.length(); j++) {
					JSONObject child = children.getJSONObject(j);
					categories2List.add(new Categories2(child.getString("categoryName2"), child.getString("categoryId2")));
				}
				categories1List.add(new Categories1(object.getString("categoryName1"), categories2List));
			}
			return new home_thechain(photosList, gonggaoList, categories1List, json.getString("phone"), json.getString("zfqq"));
		} catch (JSONException e) {
			throw new AppException(e);
		}
	}

	public IndexBannerList getRecommendCourse(String url) throws AppException {
		try {
			JSONObject json = new JSONObject(get(url));
			// Both arrays go through parseCourses, so every element of either needs all four
			// course keys.
			return new IndexBannerList(parseCourses(json.getJSONArray("recommandList")), parseCourses(json.getJSONArray("hotCourseList")));
		} catch (JSONException e) {
			throw new AppException(e);
		}
	}

	/**
	 * Returns false on any IOException, including an object that cannot be serialized;
	 * MODE_PRIVATE replaces the file's earlier content.
	 */
	public boolean saveObject(Serializable object, String file) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(openFileOutput(file, Context.MODE_PRIVATE));
			out.writeObject(object);
			out.close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public Serializable readObject(String file) {
		try {
			// Any failure, whether a missing file, a corrupt stream or an unknown class, yields
			// null rather than an exception.
			ObjectInputStream in = new ObjectInputStream(openFileInput(file));
			Serializable object = (Serializable) in.readObject();
			in.close();
			return object;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Null when "localc" does not exist or cannot be read; the cast checks only that the object is
	 * an ArrayList, not its element type.
	 */
	public ArrayList<FavoriteInfo> getLocalCollection() throws AppException {
		return (ArrayList<FavoriteInfo>) readObject("localc");
	}

	public void clearLocalCollection() {
		// Removes the file itself, so the next getLocalCollection returns null, not an empty list.
		deleteFile("localc");
	}

	/**
	 * An empty array gives an empty list; each element must be an object with id, title,
	 * coursePhoto and courseType, or the whole call fails.
	 */
	private List<Course> parseCourses(JSONArray array) throws JSONException {
		List<Course> courses = new ArrayList<Course>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject object = array.getJSONObject(i);
			Course course = new Course();
			course.id = object.getString("id");
			course.title = object.getString("title");
			course.coursePhoto = object.getString("coursePhoto");
			course.courseType = object.getString("courseType");
			courses.add(course);
		}
		return courses;
	}

	/**
	 * GET with the session cookie; a Set-Cookie answer replaces the kept "JSESSIONID=..." part.
	 */
	private String get(String url) throws AppException {
		try {
			HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
			// Connecting may take up to 10 s and reading up to 20 s; a timeout surfaces as an
			// IOException and so as AppException.
			con.setConnectTimeout(10000);
			con.setReadTimeout(20000);
			String cookie = getProperty("cookie");
			if (cookie != null) {
				con.setRequestProperty("Cookie", cookie);
			}
			con.setRequestProperty("User-Agent", "ableskyapp");
			// The status is checked before the cookie is taken, so only a 200 answer can replace
			// the stored cookie.
			if (con.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + con.getResponseCode() + " for " + url);
			}
			String setCookie = con.getHeaderField("Set-Cookie");
			if (setCookie != null) {
				// Everything from the first ";" is cut, so "JSESSIONID=abc; Path=/" is stored as
				// "JSESSIONID=abc".
				setProperty("cookie", setCookie.split(";")[0]);
			}
			// The cookie is already saved here, so it stays updated even if reading the body then
			// fails.
			return PageReader.read(con.getInputStream());
		} catch (IOException e) {
			throw new AppException(e);
		}
	}
}
