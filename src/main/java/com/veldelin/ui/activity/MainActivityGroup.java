/*
 * Hosts ASHomeActivity, started under the id "home", as its embedded content.
 */
package com.veldelin.ui.activity;

import android.content.Intent;
import android.os.Bundle;

/**
 * The main screen: shows ASHomeActivity inside its window.
 */
public class MainActivityGroup extends AbsActivityGroup {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Has to run first: the parent's onCreate records this group for the static intentSearch.
		super.onCreate(savedInstanceState);
		setContentView(getLocalActivityManager().startActivity("home", new Intent(this, ASHomeActivity.class)).getDecorView());
	}
}
