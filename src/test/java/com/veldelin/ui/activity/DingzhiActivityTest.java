/*
 * Tests DingzhiActivity's category browser against the course-site server. The list starts at the
 * top categories; a row's fenlei_next button moves down a level and all_okbtn moves up. The second
 * child of the second category shows tishilayout instead of the list. The static helpers take the
 * activity as an argument, and each wait idles the main looper through Host.waitFor until the
 * views and the latest toast match.
 */
package com.veldelin.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.veldelin.host.Host;
import com.zhufeng.cn.R;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DingzhiActivityTest {

	/**
	 * The server is started before the activity is built, so its first load can reach it.
	 */
	static Activity open() {
		Host.server();
		return Robolectric.buildActivity(DingzhiActivity.class).setup().get();
	}

	/**
	 * Joins the fenlei_name texts with trailing commas; "" would match both no adapter and an
	 * empty list.
	 */
	static void show(final Activity activity, final String names) throws Exception {
		final ListView rows = (ListView) activity.findViewById(R.id.find_course_gridView);
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				String shown = "";
				for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
					shown += ((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.fenlei_name)).getText() + ",";
				}
				return shown.equals(names);
			}
		});
	}

	static void next(Activity activity, int position) {
		ListView rows = (ListView) activity.findViewById(R.id.find_course_gridView);
		// The click goes to the fenlei_next button inside the row, not to the row itself; a row
		// click opens the detail instead.
		rows.getAdapter().getView(position, null, rows).findViewById(R.id.fenlei_next).performClick();
	}

	/**
	 * Passing a null toast checks only the view's visibility.
	 */
	static void waitFor(final Activity activity, final int id, final int visibility, final String toast) throws Exception {
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return activity.findViewById(id).getVisibility() == visibility && (toast == null || toast.equals(ShadowToast.getTextOfLatestToast()));
			}
		});
	}

	/**
	 * After moving up from the hint, listlayout must be visible again and tishilayout gone.
	 */
	static void listBack(Activity activity) throws Exception {
		waitFor(activity, R.id.listlayout, View.VISIBLE, null);
		assertEquals(View.GONE, activity.findViewById(R.id.tishilayout).getVisibility());
	}

	/**
	 * Performs the item click at that position and returns the intent it started, or null if none.
	 */
	static Intent opened(Activity activity, int position) {
		((ListView) activity.findViewById(R.id.find_course_gridView)).performItemClick(null, position, position);
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/**
	 * Builds a fresh activity with the same intent for each control, because a click finishes it;
	 * each must set result code 1.
	 */
	static void returns(Class<? extends Activity> type, Intent intent) {
		for (int id : new int[] { R.id.all_return, R.id.all_returntextView1 }) {
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			activity.findViewById(id).performClick();
			assertEquals(1, shadowOf(activity).getResultCode());
			assertTrue(activity.isFinishing());
		}
	}

	// job: top categories; a row opens its detail; the return controls go back with 1
	@Test
	public void showsTopCategories() throws Exception {
		Activity activity = open();
		show(activity, "管理技能,职业技能,");
		assertEquals("定制课程", ((TextView) activity.findViewById(R.id.all_title)).getText().toString());
		Intent detail = opened(activity, 1);
		assertEquals(DingzhiDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The extras are joined into one string so a single assertion checks all five.
		assertEquals("388515 510 510 orgOpen 2", detail.getIntExtra("courseid", 0) + " " + detail.getIntExtra("orgid", 0) + " "
				+ detail.getIntExtra("itemid", 0) + " " + detail.getStringExtra("itemtype") + " " + detail.getIntExtra("CategoryId", 0));
		returns(DingzhiActivity.class, null);
	}

	// levels: down shows children and "上一级", up goes back, the top toasts, a leaf shows the hint until up, offline toasts
	@Test
	public void walksTheLevels() throws Exception {
		Activity activity = open();
		show(activity, "管理技能,职业技能,");
		next(activity, 0);
		show(activity, "领导力,项目管理,人力资源,");
		// all_okbtn is visible only below the top level, where it acts as the up control.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.all_okbtn).getVisibility());
		activity.findViewById(R.id.all_okbtn).performClick();
		show(activity, "管理技能,职业技能,");
		activity.findViewById(R.id.all_okbtn).performClick();
		// Going up at the top level makes the button INVISIBLE and shows the top-level toast.
		waitFor(activity, R.id.all_okbtn, View.INVISIBLE, "已经返回一级类目");
		next(activity, 1);
		show(activity, "编程开发,办公软件,");
		next(activity, 1);
		// The second child of the second category shows the hint layout instead of more rows.
		waitFor(activity, R.id.tishilayout, View.VISIBLE, null);
		activity.findViewById(R.id.all_okbtn).performClick();
		// Moving up from the hint brings the list back.
		listBack(activity);
		next(activity, 1);
		waitFor(activity, R.id.tishilayout, View.VISIBLE, null);
		// With the network removed, moving down only toasts the network message and the hint stays
		// visible.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		next(activity, 0);
		waitFor(activity, R.id.tishilayout, View.VISIBLE, "网络异常，请检查网络");
	}
}
