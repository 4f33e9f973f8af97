/*
 * Robolectric tests of FindfenleiActivity, a category browser started with a "tag" and a "title"
 * extra. Both tests build their intent through start, so the extras and the call to Host.server()
 * come before each activity is created. The first test checks the listed children, the title bar
 * and the intent a row opens. The second test moves down and up the levels by rows, by the
 * SENDBROCAST1 broadcast and by the all_okbtn control. It expects the tishilayout hint wherever a
 * category has nothing to list.
 */
package com.veldelin.ui.activity;

import static com.veldelin.ui.activity.DingzhiActivityTest.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.veldelin.host.Host;
import com.zhufeng.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FindfenleiActivityTest {

	/**
	 * Host.server() is called before the intent is built, so the server the activity's requests go
	 * to exists before setup runs. Only "tag" varies between callers; the title is fixed.
	 */
	static Intent start(String tag) {
		Host.server();
		return new Intent(RuntimeEnvironment.getApplication(), FindfenleiActivity.class).putExtra("tag", tag).putExtra("title", "管理技能");
	}

	// job: titled with "title", the children of "tag"; a row opens its courses; the return controls go back with 1
	@Test
	public void showsChildrenOfTag() throws Exception {
		Activity activity = Robolectric.buildActivity(FindfenleiActivity.class, start("1")).setup().get();
		show(activity, "领导力,项目管理,人力资源,");
		assertEquals("管理技能", ((TextView) activity.findViewById(R.id.all_title)).getText().toString());
		// Row index 1 is 项目管理, the second name of the level shown above it. Its intent must carry
		// that row's own category id "12" and its name as the title, with isJG set.
		Intent courses = opened(activity, 1);
		assertEquals(KnowledgebaseActivity.class.getName(), courses.getComponent().getClassName());
		assertTrue(courses.getBooleanExtra("isJG", false));
		assertEquals("12", courses.getStringExtra("tag"));
		assertEquals("项目管理", courses.getStringExtra("title"));
		returns(FindfenleiActivity.class, start("1"));
	}

	// levels: an empty level shows the hint until up; down to a leaf, whose control toasts; up to the start, where "上一级" toasts; an empty category shows the hint
	@Test
	public void walksTheLevels() throws Exception {
		Activity activity = Robolectric.buildActivity(FindfenleiActivity.class, start("1")).setup().get();
		show(activity, "领导力,项目管理,人力资源,");
		// The broadcast moves the same activity to category 13 without a new start. Category 13
		// has no children, so the hint layout is awaited instead of rows.
		activity.sendBroadcast(new Intent(FindfenleiActivity.SENDBROCAST1).putExtra("categoryId", "13"));
		waitFor(activity, R.id.tishilayout, View.VISIBLE, null);
		activity.findViewById(R.id.all_okbtn).performClick();
		listBack(activity);
		// From the restored top level, row 1 (项目管理) leads to 敏捷管理 and 风险管理, and row 0 of that
		// level leads to Scrum 实践.
		next(activity, 1);
		show(activity, "敏捷管理,风险管理,");
		next(activity, 0);
		show(activity, "Scrum 实践,");
		// Scrum 实践 has no children, so this step does not change the rows. The test waits for the
		// control to be visible together with the 该子类目下没有数据 text.
		next(activity, 0);
		waitFor(activity, R.id.all_okbtn, View.VISIBLE, "该子类目下没有数据");
		// Each press of all_okbtn is expected to go up exactly one level: first to the 敏捷管理 level,
		// then to the top level.
		activity.findViewById(R.id.all_okbtn).performClick();
		show(activity, "敏捷管理,风险管理,");
		activity.findViewById(R.id.all_okbtn).performClick();
		show(activity, "领导力,项目管理,人力资源,");
		// At the level the activity was started with, a press has nowhere to go. The control turns
		// invisible and the 本页无上级类目 text appears.
		activity.findViewById(R.id.all_okbtn).performClick();
		waitFor(activity, R.id.all_okbtn, View.INVISIBLE, "本页无上级类目");
		// Starting directly at the empty category 13 must show the same hint as reaching it by
		// broadcast.
		activity = Robolectric.buildActivity(FindfenleiActivity.class, start("13")).setup().get();
		waitFor(activity, R.id.tishilayout, View.VISIBLE, null);
	}
}
