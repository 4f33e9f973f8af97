/*
 * Tests CollectActivity's favourites list in two modes. When logged out it lists the saved local
 * collection; when logged in it lists the user's favourites from the course-site server. open()
 * points the shared rows field at the new activity's list. show() idles the main looper until the
 * row titles, each followed by a comma, equal the expected string. Tests that stop the server
 * restart it in finally.
 */
package com.veldelin.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.veldelin.app.AppContext;
import com.veldelin.host.Host;
import com.veldelin.ui.domain.FavoriteInfo;
import com.veldelin.ui.util.URLs;
import com.zhufeng.cn.R;

import fi.iki.elonen.NanoHTTPD;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CollectActivityTest {
	AppContext app = (AppContext) RuntimeEnvironment.getApplication();
	ListView rows;

	/**
	 * Creates the user on the server with the given favourite ids, logs in through AppContext and
	 * marks the app logged in. It must run before open() for that activity to show server
	 * favourites.
	 */
	void login(String user, String favourites) throws Exception {
		Host.server().data.getJSONObject("users").put(user, new JSONObject("{password:pass123,kind:normal,authorisations:[],favourites:" + favourites + "}"));
		app.login(URLs.LoginURL + "login.do?ajax=true&j_username=" + user + "&j_password=pass123&src=android");
		app.setLogin(true);
	}

	void local(String... titles) {
		ArrayList<FavoriteInfo> list = new ArrayList<FavoriteInfo>();
		for (String title : titles) {
			FavoriteInfo info = new FavoriteInfo();
			// courseId is the title's length, so "abc" gets id 3, which is the course_id the row
			// click must pass.
			info.courseId = title.length();
			info.title = title;
			list.add(info);
		}
		app.saveObject(list, "localc");
	}

	CollectActivity open() {
		CollectActivity activity = Robolectric.buildActivity(CollectActivity.class).setup().get();
		rows = (ListView) activity.findViewById(R.id.shoucangjialist);
		return activity;
	}

	void show(final String titles) throws Exception {
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				String shown = "";
				// The adapter can be null until the load lands; the check in the loop condition
				// leaves shown empty meanwhile, so an expected "" matches both no adapter and an
				// empty list.
				for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
					shown += ((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.favorite_title)).getText() + ",";
				}
				return shown.equals(titles);
			}
		});
	}

	void delete(int position) {
		// The long-click listener is called directly with a null view; then delete_coll is pressed
		// in the dialog it opened.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, position, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.delete_coll).performClick();
	}

	// job: rows are the local collection when logged out and the user's stand-in favourites when logged in
	@Test
	public void showsLocalThenServerFavourites() throws Exception {
		local("ab", "abcd");
		open();
		show("ab,abcd,");
		// After the local collection is cleared the activity opens with nothing to list; only a
		// crash would fail here.
		app.clearLocalCollection();
		open();
		login("t3show", "[\"102\",\"106\",\"101\"]");
		open();
		// The rows follow the order of the favourite ids 102, 106, 101.
		show("项目管理入门,Excel 数据分析,高效团队领导,");
	}

	// local delete removes the pressed course; removing the last clears the local collection
	@Test
	public void deletesLocally() throws Exception {
		local("ab", "abc", "abcd");
		open();
		// Deleting the middle row must remove exactly that course and keep the others in order.
		delete(1);
		show("ab,abcd,");
		delete(0);
		show("abcd,");
		delete(0);
		show("");
		// Removing the last entry leaves no local collection at all, not an empty list.
		assertNull(app.getLocalCollection());
	}

	// logged-in delete removes on the stand-in; a refused delete toasts, keeps the row and closes its dialogs
	@Test
	public void deletesOnServer() throws Exception {
		login("t3delete", "[\"101\",\"102\",\"104\"]");
		open();
		show("高效团队领导,项目管理入门,Java 编程基础,");
		delete(1);
		show("高效团队领导,Java 编程基础,");
		// Course 101 is deleted on the server behind the activity's back, so the delete of row 0
		// that follows is expected to be refused.
		app.getFavoritelist(URLs.MObileURL + "changeFavorite.do?action=deleteCourseFromFavourite&id=101");
		delete(0);
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "删除失败,请稍候重试".equals(ShadowToast.getTextOfLatestToast());
			}
		});
		show("高效团队领导,Java 编程基础,");
		// After a refused delete, every dialog shown must be closed.
		for (android.app.Dialog shown : ShadowDialog.getShownDialogs()) assertFalse(shown.isShowing());
		open();
		// A new activity reads the server again, where only course 104 is left.
		show("Java 编程基础,");
	}

	// row click opens the course; offline a click and a delete toast; both return controls close
	@Test
	public void opensCourseOfflineAndReturns() throws Exception {
		local("ab", "abc");
		CollectActivity activity = open();
		// Position 1 is "abc", whose id is 3.
		rows.performItemClick(null, 1, 1);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CourseDetailActivity.class.getName(), started.getComponent().getClassName());
		assertEquals("3", started.getStringExtra("course_id"));
		// With no network, both a row click and a delete only toast, and the rows stay unchanged.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		rows.performItemClick(null, 0, 0);
		assertEquals("网络异常，请检查网络设置", ShadowToast.getTextOfLatestToast());
		// The toast record is reset so the delete's check cannot pass on the click's toast.
		ShadowToast.reset();
		delete(0);
		assertEquals("网络异常，请检查网络设置", ShadowToast.getTextOfLatestToast());
		show("ab,abc,");
		activity.findViewById(R.id.all_return).performClick();
		assertTrue(activity.isFinishing());
		activity = open();
		activity.findViewById(R.id.all_returntextView1).performClick();
		assertTrue(activity.isFinishing());
	}

	// logged in with the stand-in down: the load fails with a network toast and no crash
	@Test
	public void survivesUnreachableServer() throws Exception {
		login("t3down", "[\"101\"]");
		// The server is stopped before open(), so the load fails with the expected toast and the
		// list never gets an adapter.
		Host.server().stop();
		try {
			open();
			Host.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return "网络异常，删除失败".equals(ShadowToast.getTextOfLatestToast());
				}
			});
			assertNull(rows.getAdapter());
		} finally {
			Host.server().start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
		}
	}
}
