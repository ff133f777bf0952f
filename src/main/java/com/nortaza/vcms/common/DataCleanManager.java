/*
 * Helpers for cache management: summing file sizes under a folder, turning a byte count into a
 * readable string, and deleting everything inside the app's internal cache directory.
 */
package com.nortaza.vcms.common;

import android.content.Context;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 缓存清理: 计算文件夹大小, 格式化字节数, 清空应用的缓存目录
 */
public class DataCleanManager {

	/** 可清除的缓存种类 */
	public enum Cache_Type {
		Image
	}

	/**
	 * 清除内部缓存(/data/data/包名/cache), 图片缓存即存放在这里
	 */
	public static void cleanInternalCache(Context context, Cache_Type type) {
		// Empties the cache directory's contents, leaving the directory itself.
		deleteFilesByDirectory(context.getCacheDir());
	}

	private static void deleteFilesByDirectory(File directory) {
		File[] files = directory == null ? null : directory.listFiles();
		if (files == null) {
			return;
		}
		for (File item : files) {
			if (item.isDirectory()) {
				// Children go first so the directory is empty when delete is called on it.
				deleteFilesByDirectory(item);
			}
			item.delete();
		}
	}

	/**
	 * 文件夹(含子文件夹)中所有文件的字节数
	 */
	public static long getFolderSize(File file) {
		long size = 0;
		File[] files = file.listFiles();
		if (files == null) {
			return file.isFile() ? file.length() : 0;
		}
		for (File item : files) {
			size += item.isDirectory() ? getFolderSize(item) : item.length();
		}
		return size;
	}

	/**
	 * 字节数格式化为 B, KB, MB 或 GB
	 */
	public static String getFormatSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			// e.g. 1536 bytes gives 1.50KB; every unit step is 1024.
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024L * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}
}
