/*
 * Plain stand-in for the Tencent MTA statistics SDK (no registry serves it; analytics is not
 * rebuilt): the members that com.tencent.wxop.stat.a.e calls, answering empty values.
 */
package com.tencent.wxop.stat;

import android.content.Context;

public class au {
	private static final au instance = new au();

	public static au a(Context context) {
		return instance;
	}

	/** The user record of this device: none in the stand-in. */
	public com.tencent.wxop.stat.common.a b(Context context) {
		return null;
	}
}
