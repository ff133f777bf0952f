package com.nortaza.vcms;

/**
 * 自动生成的编译配置信息
 * 
 */
public final class BuildConfig {
	public final static boolean DEBUG = true;
}
