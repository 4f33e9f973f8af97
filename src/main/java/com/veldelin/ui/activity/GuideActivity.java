/*
 * Shows the guide layout; tapping its start button opens MainActivityGroup.
 */
package com.veldelin.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zhufeng.cn.R;

/**
 * First-run screen; its button leads on to the main screen.
 */
public class GuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		findViewById(R.id.guide_start).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(GuideActivity.this, MainActivityGroup.class));
				// Finishing takes the guide off the back stack, so Back from the main screen does
				// not return here.
				finish();
			}
		});
	}
}
