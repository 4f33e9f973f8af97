/*
 * Adds nothing to Activity; once started, it shows an empty window.
 */
package com.veldelin.ui.activity;

import android.app.Activity;

public class CourseDetailActivity extends Activity {
}
