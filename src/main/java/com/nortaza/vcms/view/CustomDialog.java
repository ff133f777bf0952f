/*
 * A Dialog built with the given theme whose content is the supplied view.
 */
package com.nortaza.vcms.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * 以给定视图为内容的对话框
 */
public class CustomDialog extends Dialog {
	public CustomDialog(Context context, View layout, int theme) {
		super(context, theme);
		setContentView(layout);
	}
}
