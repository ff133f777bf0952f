/*
 * Plain stand-in for the Tencent MTA statistics SDK (no registry serves it; analytics is not
 * rebuilt): the members that com.tencent.wxop.stat.a.e calls, answering empty values.
 */
package com.tencent.wxop.stat.common;

public class a {
	private String ui, mc;
	private int userType;

	public String b() {
		return ui;
	}

	public String c() {
		return mc;
	}

	public int d() {
		return userType;
	}
}
