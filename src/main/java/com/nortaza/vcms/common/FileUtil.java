/*
 * Keeps image files in one directory, created on construction if needed; names passed in are
 * joined to its path, which ends in a separator.
 */
package com.nortaza.vcms.common;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片文件缓存: 在给定目录中判断和保存图片
 */
public class FileUtil {
	private String absolutePath;

	public FileUtil(Context context, String dir) {
		File folder = new File(dir);
		folder.mkdirs();
		absolutePath = folder.getAbsolutePath() + File.separator;
	}

	/** 缓存目录, 以分隔符结尾 */
	public String getAbsolutePath() {
		return absolutePath;
	}

	public boolean isBitmapExists(String filename) {
		return new File(absolutePath + filename).exists();
	}

	public void saveBitmap(String filename, Bitmap bitmap) {
		try {
			FileOutputStream out = new FileOutputStream(absolutePath + filename);
			// Written as JPEG at quality 100 whatever the file name says; a failure is logged, not
			// thrown.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.close();
		} catch (Exception e) {
			CommonUtil.log(e);
		}
	}
}
