/*
 * Stand-in for the Baidu CyberPlayer version helper (no registry serves it): the CPU types that the
 * player's native libraries are built for.
 */
package com.baidu.cyberplayer.utils;

public class VersionManager {
	public enum CPU_TYPE {
		ARMV7_VFP, ARMV7_VFPV3, X86_NORMAL
	}
}
