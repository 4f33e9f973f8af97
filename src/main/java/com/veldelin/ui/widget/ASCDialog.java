package com.veldelin.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.zhufeng.cn.R;

/**
 * Dialog whose content comes from a layout holding a dialog_title_id TextView. The content is set
 * in the constructor, so its views can be looked up right away.
 */
public class ASCDialog extends Dialog {

	public ASCDialog(Context context, int theme, int layout) {
		super(context, theme);
		setContentView(layout);
	}

	public void show(String title) {
		((TextView) findViewById(R.id.dialog_title_id)).setText(title);
		show();
	}
}
