/*
 * Plain stand-in for the Tencent MTA statistics SDK (no registry serves it; analytics is not
 * rebuilt): the members that com.tencent.wxop.stat.a.e calls, answering empty values.
 */
package com.tencent.wxop.stat;

import android.content.Context;

public class StatConfig {
	public static String getInstallChannel(Context context) {
		return null;
	}

	public static String getAppKey(Context context) {
		return null;
	}

	public static String getCustomUserId(Context context) {
		return null;
	}

	public static String getLocalMidOnly(Context context) {
		return null;
	}
}
