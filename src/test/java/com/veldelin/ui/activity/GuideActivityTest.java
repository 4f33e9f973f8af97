/*
 * One Robolectric test follows the hand-over from GuideActivity to MainActivityGroup. The intent
 * recorded when guide_start is clicked is fed to a real MainActivityGroup. The test then checks
 * that the group's local "home" activity is an ASHomeActivity whose window fills the group's
 * content frame.
 */
package com.veldelin.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.veldelin.host.Host;
import com.zhufeng.cn.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {

	@Test // guide: its control opens MainActivityGroup, whose window shows the home screen
	public void startOpensMainWithHome() {
		Host.server();
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		guide.findViewById(R.id.guide_start).performClick();
		Intent next = shadowOf(guide).getNextStartedActivity();
		assertEquals(MainActivityGroup.class.getName(), next.getComponent().getClassName());
		assertTrue(guide.isFinishing());
		// Building the group from the recorded intent makes it start with exactly the extras the
		// guide sent.
		MainActivityGroup group = Robolectric.buildActivity(MainActivityGroup.class, next).setup().get();
		Activity home = group.getLocalActivityManager().getActivity("home");
		assertTrue(home instanceof ASHomeActivity);
		// assertSame compares identity, so the group must place the home activity's own decor view
		// as the first child of its content frame.
		assertSame(home.getWindow().getDecorView(), ((ViewGroup) group.findViewById(android.R.id.content)).getChildAt(0));
	}
}
