package com.veldelin.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.veldelin.app.AppContext;
import com.veldelin.host.Host;
import com.veldelin.ui.domain.FavoriteInfo;
import com.veldelin.ui.download.Dao;
import com.veldelin.ui.util.URLs;
import com.zhufeng.cn.R;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ASHomeActivityTest {
	private final AppContext app = (AppContext) RuntimeEnvironment.getApplication();

	private ASHomeActivity start(String username, String password) {
		Host.server();
		app.setProperty("username", username);
		app.setProperty("password", password);
		return (ASHomeActivity) Robolectric.buildActivity(MainActivityGroup.class).setup().get().getLocalActivityManager().getActivity("home");
	}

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
		Host.server().data.getJSONObject("users").put("t2sync", new JSONObject("{password:'pw',kind:'normal',favourites:[],"
				+ "authorisations:[{courseContentId:'501',timesLeft:4},{courseContentId:'502',timesLeft:3}]}"));
		FavoriteInfo favourite = new FavoriteInfo();
		favourite.id = "106";
		favourite.courseId = 106;
		ArrayList<FavoriteInfo> local = new ArrayList<FavoriteInfo>();
		local.add(favourite);
		app.saveObject(local, "localc");
		final SQLiteDatabase db = new Dao(app).getWritableDatabase();
		row(db, "t2sync", "sc", "501");
		row(db, "t2sync", "cc", "502");
		row(db, "other", "sc", "503");
		start("t2sync", "pw");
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
		assertTrue(app.getFavoritelist(URLs.BASE_URL + "myFavorite.do?action=list&start=1&limit=0&query=1").contains("\"106\""));
	}

	private static long left(SQLiteDatabase db, String content) {
		return DatabaseUtils.longForQuery(db, "select timesleft from shouquan where courseid = ?", new String[] { content });
	}

	// Download address: logged in, the content's path then its mobile video address.
	@Test
	public void getdownloadurlFetchesTheMobileAddress() throws Exception {
		ASHomeActivity home = start("student", "pass123");
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return app.isLogin();
			}
		});
		home.getdownloadurl("501", "101", "video");
		assertEquals("http://api.training-site.example/mobile/video/501.mp4", ReflectionHelpers.getField(home, "url3"));
	}

	// userlogin branches: no saved login, wrong password, org admin, in-house user, server unreachable.
	@Test
	public void loginBranches() throws Exception {
		final ASHomeActivity home = start("", "");
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) home.findViewById(R.id.as_home_listview)).getAdapter() != null;
			}
		});
		assertNull(ShadowToast.getLatestToast());
		String[][] cases = { { "student", "wrong", "登录失败,请检查用户名和密码" }, { "orgadmin", "pass123", "此版本的使用暂不支持外训机构/内训!" },
				{ "insider", "pass123", "此版本的使用暂不支持外训机构/内训!" } };
		for (String[] login : cases) {
			ShadowToast.reset();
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
		assertEquals("2", home.userlogin("http://127.0.0.1:9/login.do", URLs.REF));
		assertTrue(!app.isLogin());
	}
}
