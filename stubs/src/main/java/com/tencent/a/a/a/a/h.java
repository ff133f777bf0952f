/*
 * Plain stand-in for the Tencent MTA statistics SDK (no registry serves it; analytics is not
 * rebuilt): the members that com.tencent.wxop.stat.a.e calls, answering empty values.
 */
package com.tencent.a.a.a.a;

public class h {
	/** Whether the device id is usable. */
	public static boolean c(String mid) {
		return mid != null && mid.length() != 0 && !"0".equals(mid);
	}
}
