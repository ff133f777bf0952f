/*
 * Stand-in for the Baidu CyberPlayer zip helper (no registry serves it): unzips a file into a
 * folder with java.util.zip.
 */
package com.baidu.cyberplayer.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {
	private static final ZipUtils instance = new ZipUtils();

	public static ZipUtils getInstance() {
		return instance;
	}

	public void unZip(Context context, String zipFile, String dir) throws IOException {
		File root = new File(dir);
		ZipInputStream in = new ZipInputStream(new FileInputStream(zipFile));
		try {
			byte[] buffer = new byte[8192];
			for (ZipEntry entry; (entry = in.getNextEntry()) != null;) {
				File out = new File(root, entry.getName());
				if (entry.isDirectory()) {
					out.mkdirs();
					continue;
				}
				out.getParentFile().mkdirs();
				OutputStream os = new FileOutputStream(out);
				for (int n; (n = in.read(buffer)) > 0;) {
					os.write(buffer, 0, n);
				}
				os.close();
			}
		} finally {
			in.close();
		}
	}
}
