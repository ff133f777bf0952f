/*
 * Plain stand-in for the Tencent MTA statistics SDK (no registry serves it; analytics is not
 * rebuilt): the members that com.tencent.wxop.stat.a.e calls, answering empty values.
 */
package com.tencent.wxop.stat;

public class StatSpecifyReportedInfo {
	private String appKey, installChannel, version;
	private boolean important;

	public String getAppKey() {
		return appKey;
	}

	public String getInstallChannel() {
		return installChannel;
	}

	public String getVersion() {
		return version;
	}

	public boolean isImportant() {
		return important;
	}
}
