/*
 * Plain stand-in for the Tencent MTA statistics SDK (no registry serves it; analytics is not
 * rebuilt): the members that com.tencent.wxop.stat.a.e calls, answering empty values.
 */
package com.tencent.wxop.stat.a;

public enum f {
	SESSION_ENV(2), NETWORK_DETECTOR(1000);

	private final int code;

	f(int code) {
		this.code = code;
	}

	public int a() {
		return code;
	}
}
