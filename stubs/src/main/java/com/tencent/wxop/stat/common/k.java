/*
 * Plain stand-in for the Tencent MTA statistics SDK (no registry serves it; analytics is not
 * rebuilt): the members that com.tencent.wxop.stat.a.e calls, answering empty values.
 */
package com.tencent.wxop.stat.common;

import android.content.Context;

public class k {
	/** Whether the text is set. */
	public static boolean c(String s) {
		return s != null && s.trim().length() != 0;
	}

	/** The app's version name: none in the stand-in. */
	public static String j(Context context) {
		return null;
	}

	public static int s(Context context) {
		return 0;
	}

	public static int w(Context context) {
		return 0;
	}

	public static Object a(Context context, boolean b) {
		return null;
	}
}
