/*
 * Plain Activity subclass with no content of its own.
 */
package com.veldelin.ui.activity;

import android.app.Activity;

public class KnowledgebaseActivity extends Activity {
}
