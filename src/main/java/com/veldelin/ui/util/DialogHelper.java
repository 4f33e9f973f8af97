package com.veldelin.ui.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * The one wait dialog of the app. A screen inside the ActivityGroup has no window of its own to
 * show a dialog on, so the dialog is built on its parent, the group.
 */
public class DialogHelper {
	private static ProgressDialog dialog;

	public static void setSearchMsg(Context context, String msg) {
		dismissSearchToast();
		if (context instanceof Activity && ((Activity) context).getParent() != null) {
			context = ((Activity) context).getParent();
		}
		dialog = new ProgressDialog(context);
		dialog.setMessage(msg);
		dialog.show();
	}

	public static void showWaitToast(Context context) {
		setSearchMsg(context, "请稍候...");
	}

	public static void dismissSearchToast() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}
}
