package com.veldelin.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.veldelin.host.Host;
import com.zhufeng.cn.R;

import fi.iki.elonen.NanoHTTPD;

import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityGroupTest {
	private ASHomeActivity home;

	private void start() throws Exception {
		Host.server();
		home = (ASHomeActivity) Robolectric.buildActivity(MainActivityGroup.class).setup().get().getLocalActivityManager().getActivity("home");
	}

	private void loaded() throws Exception {
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ListView) home.findViewById(R.id.as_home_listview)).getAdapter() != null;
			}
		});
	}

	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static int res(View view) {
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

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
		assertEquals(4, pager.getAdapter().getCount());
		final List<ImageView> photos = (List<ImageView>) ReflectionHelpers.getField(home, "imageList");
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return photos.get(3).getDrawable() != null;
			}
		});
		pager.setCurrentItem(2);
		int[] dots = { R.id.v_dot0, R.id.v_dot1, R.id.v_dot2, R.id.v_dot3 };
		for (int i = 0; i < 4; i++) {
			assertEquals(i == 2 ? R.drawable.dot_focused : R.drawable.dot_normal, res(home.findViewById(dots[i])));
		}
		photos.get(1).performClick();
		Intent intent = started();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://api.training-site.example/course/102", intent.getDataString());
		assertEquals("●系统维护公告", text(home.getWindow().getDecorView(), R.id.g2));
		home.findViewById(R.id.g2).performClick();
		assertEquals("http://api.training-site.example/notice/2", started().getDataString());
		assertEquals("管理技能", text(home.getWindow().getDecorView(), R.id.title1));
		assertEquals("职业技能", text(home.getWindow().getDecorView(), R.id.title2));
		assertEquals(6, ((GridView) home.findViewById(R.id.grid1)).getAdapter().getCount());
		assertEquals("人力资源", text(cell(R.id.grid1, 2), R.id.find_cpurse_txt));
		cell(R.id.grid1, 3).findViewById(R.id.linearlayout).performClick();
		intent = started();
		assertEquals(FindfenleiActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("0", intent.getStringExtra("tag"));
		assertEquals(12, ((GridView) home.findViewById(R.id.grid2)).getAdapter().getCount());
		cell(R.id.grid2, 2).findViewById(R.id.linearlayout).performClick();
		assertEquals("暂无数据", ShadowToast.getTextOfLatestToast());
		cell(R.id.grid2, 1).findViewById(R.id.linearlayout).performClick();
		intent = started();
		assertEquals(KnowledgebaseActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("rec", intent.getStringExtra("type"));
		assertEquals("办公软件", intent.getStringExtra("title"));
		assertTrue(intent.getBooleanExtra("isJG", false));
		assertEquals("22", intent.getStringExtra("tag"));
		assertEquals("01055550100 800055501", home.getSharedPreferences("lianxifangsi", 0).getString("phone", "") + " "
				+ home.getSharedPreferences("lianxifangsi", 0).getString("qq", ""));
		ListView rows = (ListView) home.findViewById(R.id.as_home_listview);
		String[] titles = { "[高效团队领导, 项目管理入门, Java 编程基础, Excel 数据分析]", "[高效团队领导, 项目管理入门]", "[Java 编程基础, Excel 数据分析]" };
		for (int i = 0; i < 3; i++) {
			View row = rows.getAdapter().getView(i + 2, null, rows);
			GridView grid = (GridView) row.findViewById(R.id.grid);
			StringBuilder shown = new StringBuilder();
			for (int j = 0; j < grid.getAdapter().getCount(); j++) {
				shown.append(j == 0 ? "[" : ", ").append(text(grid.getAdapter().getView(j, null, grid), R.id.ItemText));
			}
			assertEquals(titles[i], shown + "]");
			if (i == 2) {
				grid.getAdapter().getView(1, null, grid).findViewById(R.id.course_select).performClick();
				assertEquals("106", started().getStringExtra("course_id"));
				row.findViewById(R.id.channel_title).performClick();
				assertEquals("全部网课", started().getStringExtra("title"));
			}
		}
		home.findViewById(R.id.home_btn2).performClick();
		assertEquals(StudyCenterActivity.class.getName(), started().getComponent().getClassName());
	}

	// Offline: the network-error view with its message; a click on it loads once the network is back.
	@Test
	public void offlineShowsErrorViewThenLoads() throws Exception {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo network = manager.getActiveNetworkInfo();
		shadowOf(manager).setActiveNetworkInfo(null);
		start();
		View error = home.findViewById(R.id.home_loadview);
		assertEquals(View.VISIBLE, error.getVisibility());
		assertEquals(View.GONE, home.findViewById(R.id.as_home_lsitview_parentlayout).getVisibility());
		assertEquals("网络连接失败,试试下载课程,没网也能看免费课程哦!", text(error, R.id.network_error_msg));
		shadowOf(manager).setActiveNetworkInfo(network);
		error.performClick();
		loaded();
		assertEquals(View.GONE, error.getVisibility());
		assertEquals(View.VISIBLE, home.findViewById(R.id.as_home_lsitview_parentlayout).getVisibility());
	}

	// The stand-in not answering: the same error view, no crash.
	@Test
	public void serverDownShowsErrorView() throws Exception {
		Host.server().stop();
		try {
			start();
			Host.waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return home.findViewById(R.id.home_loadview).getVisibility() == View.VISIBLE;
				}
			});
			assertEquals(View.GONE, home.findViewById(R.id.as_home_lsitview_parentlayout).getVisibility());
		} finally {
			Host.server().start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
		}
	}
}
