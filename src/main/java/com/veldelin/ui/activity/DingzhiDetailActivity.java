/*
 * No behaviour beyond Activity; its window stays empty.
 */
package com.veldelin.ui.activity;

import android.app.Activity;

public class DingzhiDetailActivity extends Activity {
}
