/*
 * Checks AboutUsActivity: the QQ label read from the "lianxifangsi" preferences, the confirm-call
 * dialog, and the two return controls.
 */
package com.veldelin.ui.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import com.zhufeng.cn.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

	@Test // about: QQ, call dialog ("取消" closes, "确定" dials), return controls
	public void callAndReturn() {
		// The QQ value is committed before the activity is built so that the label shows it.
		RuntimeEnvironment.getApplication().getSharedPreferences("lianxifangsi", 0).edit().putString("qq", "8").commit();
		AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
		assertEquals("联系QQ：8", ((TextView) about.findViewById(R.id.btn_connect)).getText().toString());
		// The dialog is opened twice, cancel first and then OK, and each button must close it. The
		// single read below gets the dial intent, and the null check after it shows that cancel
		// started nothing.
		for (int button : new int[] { R.id.dialog_cancel_btn_id, R.id.dialog_ok_btn_id }) {
			about.findViewById(R.id.call_btn).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals("您确定要拨打客服电话？", ((TextView) dialog.findViewById(R.id.dialog_msg_id)).getText().toString());
			dialog.findViewById(button).performClick();
			assertFalse(dialog.isShowing());
		}
		Intent dial = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:01055550100", dial.getDataString());
		assertNull(shadowOf(about).getNextStartedActivity());
		// A fresh activity is built for each control, because a click finishes the activity.
		for (int control : new int[] { R.id.all_return, R.id.all_returntextView1 }) {
			about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
			about.findViewById(control).performClick();
			assertTrue(about.isFinishing());
		}
	}
}
