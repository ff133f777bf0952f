/*
 * Stand-in for the Baidu CyberPlayer native library loader (no registry serves it): it keeps the
 * folder that the native libraries were unzipped into.
 */
package com.baidu.cyberplayer.core;

public class CyberPlayer {
	private static String nativeLibsDirectory;

	public static void setNativeLlibsDirectory(String dir) {
		nativeLibsDirectory = dir;
	}
}
