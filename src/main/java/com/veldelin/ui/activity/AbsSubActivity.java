package com.veldelin.ui.activity;

import android.app.Activity;
import android.content.Intent;

public class AbsSubActivity extends Activity {

	/**
	 * Returns to the previous screen with this result.
	 */
	public void gobackWithResult(int resultCode, Intent data) {
		setResult(resultCode, data);
		finish();
	}
}
