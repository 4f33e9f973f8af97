/*
 * Drives the app end to end under Robolectric against the course-site server. It builds the splash
 * activity, follows each started intent, and clicks through the guide if the splash opened it. It
 * then builds MainActivityGroup with that intent and prints what the group's "home" child shows.
 * Host.waitFor idles the main looper between steps, so background loads can post their results
 * before views are read. Results go to standard out; nothing is asserted beyond the waits and
 * casts.
 */
package com.veldelin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldelin.ui.activity.ASHomeActivity;
import com.veldelin.ui.activity.GuideActivity;
import com.veldelin.ui.activity.MainActivityGroup;
import com.veldelin.ui.activity.SplashAcitivity;
import com.zhufeng.cn.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** The README's start command: launches the app as Android would and prints what the home screen shows. */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		// The server is started before any activity is built, so requests made during launch find
		// it.
		Host.server();
		Robolectric.buildActivity(SplashAcitivity.class).setup();
		Intent next = follow();
		System.out.println("launch screen opened " + next.getComponent().getShortClassName());
		// The splash leads either to the guide or directly to the intent that is handed to the
		// group.
		if (next.getComponent().getClassName().equals(GuideActivity.class.getName())) {
			// Clicking guide_start is what starts the next activity; follow() then collects that
			// intent.
			Robolectric.buildActivity(GuideActivity.class, next).setup().get().findViewById(R.id.guide_start).performClick();
			next = follow();
			System.out.println("guide opened " + next.getComponent().getShortClassName());
		}
		MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class, next).setup().get();
		final ASHomeActivity home = (ASHomeActivity) group.getLocalActivityManager().getActivity("home");
		final ListView rows = (ListView) home.findViewById(R.id.as_home_listview);
		// A non-null adapter on the home list is taken as the sign that the home load has
		// finished.
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rows.getAdapter() != null;
			}
		});
		// titles is a private field of the home activity, so it is read by reflection.
		System.out.println("banner types: " + Arrays.toString((String[]) ReflectionHelpers.getField(home, "titles")));
		for (int id : new int[] { R.id.g1, R.id.g2, R.id.g3 }) {
			System.out.println("notice: " + ((TextView) home.findViewById(id)).getText());
		}
		System.out.println(((TextView) home.findViewById(R.id.title1)).getText() + ": " + cells((GridView) home.findViewById(R.id.grid1), R.id.find_cpurse_txt));
		System.out.println(((TextView) home.findViewById(R.id.title2)).getText() + ": " + cells((GridView) home.findViewById(R.id.grid2), R.id.find_cpurse_txt));
		Adapter adapter = rows.getAdapter();
		// The ListView's adapter includes its header views at the first positions, so counting
		// starts after them.
		for (int i = rows.getHeaderViewsCount(); i < adapter.getCount(); i++) {
			View row = adapter.getView(i, null, rows);
			// Line breaks in the row label are removed so that each row prints on one line.
			System.out.println(((TextView) row.findViewById(R.id.biaoqian)).getText().toString().replace("\n", "") + ": "
					+ cells((GridView) row.findViewById(R.id.grid), R.id.ItemText));
		}
	}

	/**
	 * Polls the shadow application for the next started activity. getNextStartedActivity removes
	 * the intent it returns, so the intent is kept in a one-slot array the anonymous class can
	 * write. If nothing starts within Host.waitFor's 10 s limit, the call fails with an
	 * AssertionError.
	 */
	private static Intent follow() throws Exception {
		final Application app = RuntimeEnvironment.getApplication();
		final Intent[] started = new Intent[1];
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(app).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	/**
	 * Each cell view is built from the adapter with no convert view, so every item is read even if
	 * the grid was never laid out.
	 */
	static List<String> cells(GridView grid, int textId) {
		List<String> texts = new ArrayList<String>();
		Adapter adapter = grid.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			texts.add(((TextView) adapter.getView(i, null, (ViewGroup) grid).findViewById(textId)).getText().toString());
		}
		return texts;
	}
}
