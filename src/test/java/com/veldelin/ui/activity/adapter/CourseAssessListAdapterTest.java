/*
 * Robolectric test of CourseAssessListAdapter with one comment. It checks that the HTML content is
 * shown as plain text, then that the photo loads only when the adapter's scroll listener is idle.
 * Each loop pass puts the list in touch-scroll or fling state and rebinds, and stays confirms the
 * photo remains the 16-wide fallback. Limit 0 then goes idle and expects the 8-wide photo. Limits
 * 1 and -1 instead set the image loader's load limits and unlock it, and still expect no load.
 */
package com.veldelin.ui.activity.adapter;

import static android.widget.AbsListView.OnScrollListener.*;
import static com.veldelin.ui.activity.adapter.ClassMemberAdapterTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.*;
import com.veldelin.host.Host;
import com.veldelin.ui.domain.CourseInfoComment;
import com.zhufeng.cn.R;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CourseAssessListAdapterTest {

	@Test // comments: content, name; photo loads when idle, not touched/flinging; lock/limit rule
	public void rowAndPhotoWhenIdle() throws Exception {
		ListView list = list();
		CourseInfoComment comment = new CourseInfoComment();
		// The bold tags must not reach the TextView: the expected text is 好课 alone.
		comment.content = "<b>好课</b>";
		comment.userName = "同学";
		comment.photoUrl = "http://api.training-site.example/photo/m2.png";
		CourseAssessListAdapter adapter = new CourseAssessListAdapter(list.getContext(), Arrays.asList(comment), list);
		list.setAdapter(adapter);
		Host.waitFor(photo(list, 8));
		assertEquals("好课", ((TextView) list.findViewById(R.id.pinglun)).getText().toString());
		assertEquals("同学", ((TextView) list.findViewById(R.id.pl_username)).getText().toString());
		for (int limit : new int[] { 0, 1, -1 }) {
			// Limit 1 uses the fling state; 0 and -1 use touch scroll. Both scroll states must
			// keep the rebind from loading.
			adapter.onScrollListener.onScrollStateChanged(list, limit > 0 ? SCROLL_STATE_FLING : SCROLL_STATE_TOUCH_SCROLL);
			adapter.notifyDataSetChanged();
			stays(list);
			if (limit == 0) {
				adapter.onScrollListener.onScrollStateChanged(list, SCROLL_STATE_IDLE);
				Host.waitFor(photo(list, 8));
			} else {
				adapter.imageLoader.setLoadLimit(limit, limit);
				adapter.imageLoader.unlock();
				stays(list);
			}
		}
	}

	/**
	 * Idles, waits 500 ms for any background load, then idles again to run what that load posted.
	 * A load that arrives late would therefore still turn the width to 8 and fail the check.
	 */
	static void stays(ListView list) throws Exception {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(photo(list, 16).call());
	}
}
