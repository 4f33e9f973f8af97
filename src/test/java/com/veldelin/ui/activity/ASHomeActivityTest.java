/*
 * Tests the "home" child of MainActivityGroup against the course-site server from Host.server().
 * Each test builds a fresh group and uses Host.waitFor to idle the main looper until background
 * loads land. The helpers all read the home field set by start(), so start() must run before
 * loaded(), errorShown(), cell() or any view lookup. Tests that change the server's shared data,
 * or stop the server, restore it in a finally block so that later tests see the defaults. Expected
 * texts, counts and ids are those of the server's default data.
 */
package com.veldelin.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldelin.app.AppContext;
import com.veldelin.host.Host;
import com.veldelin.ui.domain.FavoriteInfo;
import com.veldelin.ui.download.Dao;
import com.veldelin.ui.util.URLs;
import com.zhufeng.cn.R;

import fi.iki.elonen.NanoHTTPD;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The home screen, as MainActivityGroup shows it. */
@RunWith(RobolectricTestRunner.class)
public class ASHomeActivityTest {
	/**
	 * This is the Robolectric application cast to AppContext; properties set on it before start()
	 * are what the next launch sees.
	 */
	private final AppContext app = (AppContext) RuntimeEnvironment.getApplication();
	private ASHomeActivity home;

	private void start() throws Exception {
		Host.server();
		// Each call builds a new group and replaces home; earlier groups stay in memory and are
		// never destroyed.
		home = (ASHomeActivity) Robolectric.buildActivity(MainActivityGroup.class).setup().get().getLocalActivityManager().getActivity("home");
	}

	private void start(String username, String password) throws Exception {
		app.setProperty("username", username);
		app.setProperty("password", password);
		start();
	}

	/**
	 * A non-null adapter on the home list is taken as the end of a successful load.
	 */
	private void loaded() throws Exception {
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) home.findViewById(R.id.as_home_listview)).getAdapter() != null;
			}
		});
	}

	/**
	 * Waits for home_loadview to become visible, which is the failure state checked by the
	 * offline, server-down and short-data tests.
	 */
	private void errorShown() throws Exception {
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return home.findViewById(R.id.home_loadview).getVisibility() == View.VISIBLE;
			}
		});
	}

	/**
	 * Returns and removes the oldest intent not yet read. Every click that starts an activity
	 * therefore needs exactly one call, or later checks read a stale intent.
	 */
	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Gives the drawable resource id that the view's background was created from, which is how a
	 * focused dot is told apart from a normal one.
	 */
	private static int res(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/**
	 * Builds the cell straight from the grid's adapter, so views inside it can be clicked without
	 * the grid being laid out.
	 */
	private View cell(int grid, int position) {
		GridView view = (GridView) home.findViewById(grid);
		return view.getAdapter().getView(position, null, view);
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	// Home job: banner, notices, category grids, contacts and course rows from the stand-in.
	@Test
	public void showsTheSiteContent() throws Exception {
		start();
		loaded();
		ViewPager pager = (ViewPager) home.findViewById(R.id.vp);
		// The default data has four banner photos, one pager page each; shortHomeData shows that
		// one photo gives one page.
		assertEquals(4, pager.getAdapter().getCount());
		final List<ImageView> photos = (List<ImageView>) ReflectionHelpers.getField(home, "imageList");
		// Banner images arrive asynchronously, so the test waits until the fourth photo has a
		// drawable before it pages.
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return photos.get(3).getDrawable() != null;
			}
		});
		// On page 2 only the third dot may use dot_focused: when i == 2 the loop expects
		// dot_focused, and dot_normal for the others.
		pager.setCurrentItem(2);
		int[] dots = { R.id.v_dot0, R.id.v_dot1, R.id.v_dot2, R.id.v_dot3 };
		for (int i = 0; i < 4; i++) {
			assertEquals(i == 2 ? R.drawable.dot_focused : R.drawable.dot_normal, res(home.findViewById(dots[i])));
		}
		// Clicking a banner photo starts an ACTION_VIEW intent for that photo's course address; in
		// the default data, photo 1 maps to course 102.
		photos.get(1).performClick();
		Intent intent = started();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://api.training-site.example/course/102", intent.getDataString());
		// Notice texts carry a leading bullet; the decor view serves as the lookup root for the
		// notice and title views.
		assertEquals("●系统维护公告", text(home.getWindow().getDecorView(), R.id.g2));
		home.findViewById(R.id.g2).performClick();
		assertEquals("http://api.training-site.example/notice/2", started().getDataString());
		assertEquals("管理技能", text(home.getWindow().getDecorView(), R.id.title1));
		assertEquals("职业技能", text(home.getWindow().getDecorView(), R.id.title2));
		assertEquals(6, ((GridView) home.findViewById(R.id.grid1)).getAdapter().getCount());
		assertEquals("人力资源", text(cell(R.id.grid1, 2), R.id.find_cpurse_txt));
		// The click goes to the inner linearlayout, not the cell itself; the fourth management
		// category must open FindfenleiActivity.
		cell(R.id.grid1, 3).findViewById(R.id.linearlayout).performClick();
		intent = started();
		assertEquals(FindfenleiActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("0", intent.getStringExtra("tag"));
		assertEquals(12, ((GridView) home.findViewById(R.id.grid2)).getAdapter().getCount());
		cell(R.id.grid2, 2).findViewById(R.id.linearlayout).performClick();
		// No started() call follows this click. If it had started an activity, the next started()
		// would return that intent and fail the KnowledgebaseActivity check, so this also proves
		// that cell 2 starts nothing.
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
		cell(R.id.grid2, 1).findViewById(R.id.linearlayout).performClick();
		intent = started();
		assertEquals(KnowledgebaseActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("rec", intent.getStringExtra("type"));
		assertEquals("办公软件", intent.getStringExtra("title"));
		assertTrue(intent.getBooleanExtra("isJG", false));
		assertEquals("22", intent.getStringExtra("tag"));
		// The contact phone and QQ from the home data are saved in the "lianxifangsi" preferences;
		// here they are joined with one space.
		assertEquals("01055550100 800055501", home.getSharedPreferences("lianxifangsi", 0).getString("phone", "") + " "
				+ home.getSharedPreferences("lianxifangsi", 0).getString("qq", ""));
		ListView rows = (ListView) home.findViewById(R.id.as_home_listview);
		String[] titles = { "[高效团队领导, 项目管理入门, Java 编程基础, Excel 数据分析]", "[高效团队领导, 项目管理入门]", "[Java 编程基础, Excel 数据分析]" };
		for (int i = 0; i < 3; i++) {
			// Position i + 2 skips the list's two header views, so i runs over the three course
			// channels.
			View row = rows.getAdapter().getView(i + 2, null, rows);
			GridView grid = (GridView) row.findViewById(R.id.grid);
			StringBuilder shown = new StringBuilder();
			for (int j = 0; j < grid.getAdapter().getCount(); j++) {
				shown.append(j == 0 ? "[" : ", ").append(text(grid.getAdapter().getView(j, null, grid), R.id.ItemText));
			}
			assertEquals(titles[i], shown + "]");
			row.findViewById(R.id.channel_title).performClick();
			// Each channel title opens a list whose "title" extra names that channel, in the order
			// given by the array.
			assertEquals(new String[] { "推荐课程", "免费课程", "全部网课" }[i], started().getStringExtra("title"));
			if (i == 2) {
				// Only the third channel's second course is clicked; the course it opens must be
				// 106.
				grid.getAdapter().getView(1, null, grid).findViewById(R.id.course_select).performClick();
				assertEquals("106", started().getStringExtra("course_id"));
			}
		}
		home.findViewById(R.id.home_btn2).performClick();
		assertEquals(StudyCenterActivity.class.getName(), started().getComponent().getClassName());
	}

	// Offline: the network-error view with its message; a click on it loads once the network is back.
	@Test
	public void offlineShowsErrorViewThenLoads() throws Exception {
		// The current network is kept so it can be restored, then cleared so that the home screen
		// sees no connection at launch.
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = manager.getActiveNetworkInfo();
		shadowOf(manager).setActiveNetworkInfo(null);
		start();
		View error = home.findViewById(R.id.home_loadview);
		assertEquals(View.VISIBLE, error.getVisibility());
		// The list's parent layout is GONE while the error view shows, and the reverse once
		// loading succeeds.
		assertEquals(View.GONE, home.findViewById(R.id.as_home_lsitview_parentlayout).getVisibility());
		assertEquals("网络连接失败,试试下载课程,没网也能看免费课程哦!", text(error, R.id.network_error_msg));
		// The network must be restored before the click, because clicking the error view is what
		// retries the load.
		shadowOf(manager).setActiveNetworkInfo(network);
		error.performClick();
		loaded();
		assertEquals(View.GONE, error.getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.as_home_lsitview_parentlayout).getVisibility());
	}

	// The stand-in not answering: the same error view, no crash.
	@Test
	public void serverDownShowsErrorView() throws Exception {
		// The server is stopped before the group is built, so the first load fails. It is
		// restarted in finally with NanoHTTPD's default socket timeout as a daemon, so later tests
		// can reach it again.
		Host.server().stop();
		try {
			start();
			errorShown();
			assertEquals(View.GONE, home.findViewById(R.id.as_home_lsitview_parentlayout).getVisibility());
		} finally {
			Host.server().start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
		}
	}

	// Short home data: one banner photo and notice; then none, with the course list failing: the error view, and a touch on the list
	@Test
	public void shortHomeData() throws Exception {
		// data is the server's live JSON, so every put here changes what later requests receive.
		JSONObject data = Host.server().data;
		String[] keys = { "photos", "notices", "recommended", "hot", "courses" };
		// This copies only the named keys and keeps references to the original values. The test
		// only replaces keys and never edits those arrays, so putting them back restores the
		// defaults.
		JSONObject saved = new JSONObject(data, keys);
		try {
			// Photos and notices are cut to their first entry each; the pager must then hold one
			// page.
			data.put("photos", new JSONArray().put(saved.getJSONArray("photos").get(0))).put("notices", new JSONArray().put(saved.getJSONArray("notices").get(0)));
			start();
			loaded();
			assertEquals(1, ((ViewPager) home.findViewById(R.id.vp)).getAdapter().getCount());
			for (String key : keys) data.put(key, new JSONArray());
			// courses becomes a number instead of an array, and the other lists are empty; the
			// second launch is expected to end in the error view.
			data.put("courses", 0);
			start();
			errorShown();
			// An ACTION_UP touch is sent straight to home.onTouch after the failure; the test
			// passes as long as this does not throw.
			home.onTouch(home.findViewById(R.id.as_home_listview), MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		} finally {
			for (String key : keys) data.put(key, saved.get(key));
		}
	}

	/**
	 * Inserts one row into the shouquan table with timesleft 0; the checks later read timesleft by
	 * courseid.
	 */
	private static void row(SQLiteDatabase db, String user, String type, String content) {
		ContentValues values = new ContentValues();
		values.put("username", user);
		values.put("type", type);
		values.put("snapid", "9");
		values.put("courseid", content);
		values.put("timesleft", 0);
		db.insert("shouquan", null, values);
	}

	// Login and sync: saved login kept, local collection uploaded and cleared, authorisation counts updated.
	@Test
	public void savedLoginUploadsFavouritesAndSyncsAuthorisations() throws Exception {
		// Adds a user whose server authorisations give 4 uses for content 501 and 3 for 502, with
		// no favourites. Login with "p&w" must succeed, so the "&" has to reach the server intact.
		Host.server().data.getJSONObject("users").put("t2sync", new JSONObject("{password:'p&w',kind:'normal',favourites:[],"
				+ "authorisations:[{courseContentId:'501',timesLeft:4},{courseContentId:'502',timesLeft:3}]}"));
		FavoriteInfo favourite = new FavoriteInfo();
		favourite.id = "106";
		favourite.courseId = 106;
		ArrayList<FavoriteInfo> local = new ArrayList<FavoriteInfo>();
		local.add(favourite);
		// The list is saved under "localc", the local collection the test expects to be emptied
		// once it is uploaded.
		app.saveObject(local, "localc");
		final SQLiteDatabase db = new Dao(app).getWritableDatabase();
		row(db, "t2sync", "sc", "501");
		row(db, "t2sync", "cc", "502");
		// This row belongs to another user, so its timesleft must stay 0 after the sync.
		row(db, "other", "sc", "503");
		start("t2sync", "p&w");
		// The wait needs both results: the local collection gone after upload, and content 502
		// updated to 3.
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return app.getLocalCollection() == null && left(db, "502") == 3;
			}
		});
		assertTrue(app.isLogin());
		assertEquals("true", app.getProperty("isLogin"));
		assertEquals("true", app.getProperty("true"));
		assertEquals(4, left(db, "501"));
		assertEquals(0, left(db, "503"));
		// After the upload, the user's server favourites must contain course 106, the uploaded
		// local entry.
		assertTrue(app.getFavoritelist(URLs.BASE_URL + "myFavorite.do?action=list&start=1&limit=0&query=1").contains("\"106\""));
		// The collection is saved again and the upload is retried with the server stopped. After
		// idling and half a second it must still be there, because a failed upload keeps it.
		app.saveObject(local, "localc");
		home.getUserInfo();
		Host.server().stop();
		try { // an upload that fails keeps the local collection
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(500);
			assertNotNull(app.getLocalCollection());
		} finally {
			Host.server().start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
		}
	}

	/**
	 * longForQuery reads the first column of the first row and throws if no row matches the
	 * content id.
	 */
	private static long left(SQLiteDatabase db, String content) {
		return DatabaseUtils.longForQuery(db, "select timesleft from shouquan where courseid = ?", new String[] { content });
	}

	// Download address: logged in, the content's path then its mobile video address.
	@Test
	public void getdownloadurlFetchesTheMobileAddress() throws Exception {
		// Logs in with saved credentials and waits until the app reports being logged in, before
		// asking for a download address.
		start("student", "pass123");
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return app.isLogin();
			}
		});
		// For content 501 of course 101, the private url3 field must end up as the mobile video
		// address.
		home.getdownloadurl("501", "101", "video");
		assertEquals("http://api.training-site.example/mobile/video/501.mp4", ReflectionHelpers.getField(home, "url3"));
	}

	// userlogin branches: no saved login, wrong password, org admin, in-house user, server unreachable.
	@Test
	public void loginBranches() throws Exception {
		start();
		loaded();
		// With no saved login, a finished load shows no toast.
		assertNull(ShadowToast.getLatestToast());
		String[][] cases = { { "student", "wrong", "登录失败,请检查用户名和密码" }, { "orgadmin", "pass123", "此版本的使用暂不支持外训机构/内训!" },
				{ "insider", "pass123", "此版本的使用暂不支持外训机构/内训!" } };
		for (String[] login : cases) {
			// The toast record is reset so that the wait below sees only this attempt's toast.
			ShadowToast.reset();
			// Credentials go straight into home's private fields; getUserInfo then repeats the
			// login with them.
			ReflectionHelpers.setField(home, "username", login[0]);
			ReflectionHelpers.setField(home, "password", login[1]);
			home.getUserInfo();
			Host.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return ShadowToast.getLatestToast() != null;
				}
			});
			assertEquals(login[2], ShadowToast.getTextOfLatestToast());
		}
		// The login address is one the test expects to refuse connections; userlogin then returns
		// "2" and the app stays logged out.
		assertEquals("2", home.userlogin("http://127.0.0.1:9/login.do", URLs.REF));
		assertTrue(!app.isLogin());
	}
}
