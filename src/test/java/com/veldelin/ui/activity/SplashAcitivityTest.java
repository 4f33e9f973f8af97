/*
 * Robolectric tests of SplashAcitivity's start-up: the version check against the update data
 * served by Host.server(), the choice between GuideActivity and MainActivityGroup, and the APK
 * download with its progress and outcome dialogs. Field data is the server's live JSON and saved
 * holds its original "update" object. restore puts that object back after each test, so update()
 * and data.remove in one test do not reach the next. The helpers poll with Host.waitFor: dialog
 * waits for a showing ASCDialog with a given title, and next waits for the next started activity.
 */
package com.veldelin.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.veldelin.host.Host;
import com.veldelin.ui.widget.ASCDialog;
import com.zhufeng.cn.R;

import fi.iki.elonen.NanoHTTPD;

import java.io.File;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class SplashAcitivityTest {
	/**
	 * JUnit makes a new instance for each test, so saved is read before that test changes
	 * anything. restore puts back this same object, which is why update copies it instead of
	 * editing it.
	 */
	JSONObject data = Host.server().data, saved = data.optJSONObject("update");

	@After
	public void restore() throws Exception {
		data.put("update", saved);
	}

	@Test // launch, same version: guide on the first start, main later, each after 1.5 s; temp folder removed
	public void sameVersionOpensGuideThenMain() throws Exception {
		File temp = new File(Environment.getExternalStorageDirectory(), "zhufengpeixun/temp/a");
		// mkdirs returns false if the folder already exists. A leftover folder from an earlier run
		// therefore fails the test here instead of hiding whether splash removed it.
		assertTrue(temp.mkdirs());
		long start = System.currentTimeMillis();
		SplashAcitivity splash = Robolectric.buildActivity(SplashAcitivity.class).setup().get();
		assertEquals(GuideActivity.class.getName(), next());
		// 1400 rather than 1500 milliseconds leaves slack for timer granularity around the 1.5 s
		// delay.
		assertTrue(System.currentTimeMillis() - start >= 1400);
		assertTrue(splash.isFinishing());
		// The check is on the parent, zhufengpeixun/temp, so the whole temp folder must be gone,
		// not only the subfolder a.
		assertFalse(temp.getParentFile().exists());
		assertNull(ShadowDialog.getLatestDialog());
		// The second launch in the same test must reach MainActivityGroup, so it depends on what
		// the first launch recorded. The two launches must stay in this order.
		Robolectric.buildActivity(SplashAcitivity.class).setup();
		assertEquals(MainActivityGroup.class.getName(), next());
	}

	@Test // update server failing (no update.xml) or unreachable (the 109 paths): goes on as with the same version
	public void brokenUpdateServerGoesOn() throws Exception {
		// With no "update" entry the update request cannot be answered normally. The app must
		// still move on to the guide without a dialog.
		data.remove("update");
		Robolectric.buildActivity(SplashAcitivity.class).setup();
		assertEquals(GuideActivity.class.getName(), next());
		// Stopping the server makes the update request fail to connect. The finally block restarts
		// it with the same arguments, so later tests find it running even if the assertion throws.
		Host.server().stop();
		try {
			Robolectric.buildActivity(SplashAcitivity.class).setup();
			assertEquals(MainActivityGroup.class.getName(), next());
		} finally {
			Host.server().start(NanoHTTPD.SOCKET_READ_TIMEOUT, true);
		}
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test // version rules: newer server version asks; "取消" goes on; below minVersion "退出" closes the app
	public void newerVersionAsksAndBelowMinimumForcesExit() throws Exception {
		// The message at the next check shows the app's own version as V1.0. Server version 2.0 is
		// newer, and minVersion 1.0 is not above 1.0, so the negative button reads 取消 and only
		// skips the update.
		update("2.0", "1.0");
		Robolectric.buildActivity(SplashAcitivity.class).setup();
		Dialog dialog = dialog("发现新版本");
		assertEquals("您的版本是V1.0\n最新版本是V2.0,是否更新?", text(dialog, R.id.dialog_msg_id));
		assertEquals("取消", text(dialog, R.id.dialog_cancel_btn_id));
		dialog.findViewById(R.id.dialog_cancel_btn_id).performClick();
		assertFalse(dialog.isShowing());
		assertEquals(GuideActivity.class.getName(), next());
		// Now minVersion 1.5 is above the app's 1.0, so the same button reads 退出, and clicking it
		// finishes the splash instead of going on.
		update("2.0", "1.5");
		SplashAcitivity splash = Robolectric.buildActivity(SplashAcitivity.class).setup().get();
		dialog = dialog("发现新版本");
		assertEquals("退出", text(dialog, R.id.dialog_cancel_btn_id));
		dialog.findViewById(R.id.dialog_cancel_btn_id).performClick();
		assertTrue(splash.isFinishing());
	}

	@Test // download of several reads: each end is handled once; an unsigned file fails, "重新下载" counts again and a signed one offers the install; "退出" closes
	public void downloadEndsOnceFailsRetriesAndInstalls() throws Exception {
		update("2.0", "1.0");
		SplashAcitivity splash = Robolectric.buildActivity(SplashAcitivity.class).setup().get();
		// Accepting starts the download. The ProgressDialog taken next is the one ended later
		// checks.
		dialog("发现新版本").findViewById(R.id.dialog_ok_btn_id).performClick();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		Dialog failed = dialog("网络故障");
		assertEquals("下载失败，是否重新下载？", text(failed, R.id.dialog_msg_id));
		assertEquals("重新下载", text(failed, R.id.dialog_ok_btn_id));
		// The APK path is read through reflection from SplashAcitivity's static "path" field plus
		// zhufeng.apk, the file the download writes.
		File apk = new File(ReflectionHelpers.getStaticField(SplashAcitivity.class, "path") + "zhufeng.apk");
		// The app's own package info gets the signature 0102 and is then registered as the archive
		// info of the downloaded file. The retried download therefore looks signed like the
		// installed app, while the first, already failed one did not.
		PackageInfo info = shadowOf(splash.getPackageManager()).getInternalMutablePackageInfo(splash.getPackageName());
		info.signatures = new Signature[] { new Signature("0102") };
		shadowOf(splash.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), info);
		// One failure and no success after the first run shows that its several read ends produced
		// a single outcome dialog.
		ended(progress, 1, 0);
		failed.findViewById(R.id.dialog_ok_btn_id).performClick();
		progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		dialog("下载完成");
		// shown counts every dialog shown so far, so the earlier failure still counts: "1 1" means
		// the retry added exactly one 下载完成 dialog and no second failure.
		ended(progress, 1, 1);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ok_btn_id).performClick();
		Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Data and type are joined into one string so that a mismatch shows both in the failure
		// message.
		assertEquals(Uri.fromFile(apk) + " application/vnd.android.package-archive", install.getData() + " " + install.getType());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel_btn_id).performClick();
		assertTrue(splash.isFinishing());
	}

	/** After the messages still queued at the end: the progress closed at 100, and the outcome dialogs shown so far. */
	static void ended(ProgressDialog progress, int failed, int done) throws Exception {
		// The sleep lets background work post its last messages, and idle then runs everything
		// queued on the main looper before the checks.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(100, progress.getProgress());
		assertFalse(progress.isShowing());
		assertEquals(failed + " " + done, shown("网络故障") + " " + shown("下载完成"));
	}

	/**
	 * Counts only ASCDialogs whose title matches, so the ProgressDialog and other dialogs shown in
	 * between do not change the count.
	 */
	static int shown(String title) {
		int count = 0;
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			count += dialog instanceof ASCDialog && text(dialog, R.id.dialog_title_id).equals(title) ? 1 : 0;
		}
		return count;
	}

	/**
	 * Copies saved through toString before changing version and minVersion, so saved keeps the
	 * original values for restore.
	 */
	void update(String version, String minVersion) throws Exception {
		data.put("update", new JSONObject(saved.toString()).put("version", version).put("minVersion", minVersion));
	}

	static String text(Dialog dialog, int id) {
		return ((TextView) dialog.findViewById(id)).getText().toString();
	}

	/**
	 * Waits until the latest dialog is a showing ASCDialog with this title. It returns that
	 * dialog, so callers see no earlier dialog still on screen.
	 */
	static Dialog dialog(final String title) throws Exception {
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				Dialog dialog = ShadowDialog.getLatestDialog();
				return dialog instanceof ASCDialog && dialog.isShowing() && text(dialog, R.id.dialog_title_id).equals(title);
			}
		});
		return ShadowDialog.getLatestDialog();
	}

	static String next() throws Exception {
		// A one-slot array carries the intent out of the anonymous Callable, which can only
		// capture final locals. getNextStartedActivity consumes what it returns, so each intent is
		// seen once.
		final android.content.Intent[] started = new android.content.Intent[1];
		Host.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null;
			}
		});
		return started[0].getComponent().getClassName();
	}
}
