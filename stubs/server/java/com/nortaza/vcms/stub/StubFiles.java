/*
 * Part of the stand-in for the VCMS web service (see StubWebService): the files it makes in
 * memory instead of having real ones - a blank PNG for a missing picture, the captcha PNG, a
 * small video file and the update package.
 */
package com.nortaza.vcms.stub;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class StubFiles {
	/** Digits 0-9 in a 3x5 pixel font, row by row. */
	private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111",
			"111001111001111", "101101111001001", "111100111001111", "111100111101111",
			"111001001001001", "111101111101111", "111101111001111"};
	private static final int SCALE = 4;
	private static byte[] blank, video, apk;

	private StubFiles() {
	}

	static synchronized byte[] blankPng() {
		if (blank == null) {
			int[] pixels = new int[16 * 9];
			Arrays.fill(pixels, 0xDDDDDD);
			blank = png(16, 9, pixels);
		}
		return blank;
	}

	/** The code's digits in dark blue on light grey. */
	static byte[] captchaPng(String code) {
		int w = 6 + code.length() * 4 * SCALE + 2, h = 5 * SCALE + 8;
		int[] pixels = new int[w * h];
		Arrays.fill(pixels, 0xF0F0F0);
		for (int d = 0; d < code.length(); d++) {
			String glyph = DIGITS[code.charAt(d) - '0'];
			for (int y = 0; y < 5 * SCALE; y++) {
				for (int x = 0; x < 3 * SCALE; x++) {
					if (glyph.charAt(y / SCALE * 3 + x / SCALE) == '1') {
						pixels[(4 + y) * w + 6 + d * 4 * SCALE + x] = 0x1A3A8A;
					}
				}
			}
		}
		return png(w, h, pixels);
	}

	/** 300 KB laid out as an MP4 file (an ftyp box, then a free box), enough to show progress. */
	static synchronized byte[] video() {
		if (video == null) {
			video = new byte[300 * 1024];
			byte[] head = ("\0\0\0\u0018ftypisom\0\0\u0002\0isommp41" + "\0\0\0\0free").getBytes(StandardCharsets.ISO_8859_1);
			System.arraycopy(head, 0, video, 0, head.length);
			int free = video.length - 24;
			video[24] = (byte) (free >>> 24);
			video[25] = (byte) (free >>> 16);
			video[26] = (byte) (free >>> 8);
			video[27] = (byte) free;
		}
		return video;
	}

	/** A zip (as an APK is) of about 64 KB, so that the download shows progress. */
	static synchronized byte[] apk() {
		if (apk == null) {
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ZipOutputStream zip = new ZipOutputStream(bytes);
				zip.putNextEntry(new ZipEntry("assets/update.txt"));
				zip.write("VCMS update package from the stub web service\n".getBytes(StandardCharsets.UTF_8));
				zip.putNextEntry(new ZipEntry("assets/payload.bin"));
				byte[] payload = new byte[64 * 1024];
				new Random(1).nextBytes(payload);
				zip.write(payload);
				zip.close();
				apk = bytes.toByteArray();
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return apk;
	}

	/** An 8-bit RGB PNG of pixels given as 0xRRGGBB, row by row. */
	static byte[] png(int w, int h, int[] pixels) {
		try {
			ByteArrayOutputStream raw = new ByteArrayOutputStream();
			DeflaterOutputStream z = new DeflaterOutputStream(raw);
			for (int y = 0; y < h; y++) {
				z.write(0); // filter: none
				for (int x = 0; x < w; x++) {
					int p = pixels[y * w + x];
					z.write(p >> 16);
					z.write(p >> 8);
					z.write(p);
				}
			}
			z.close();
			ByteArrayOutputStream header = new ByteArrayOutputStream();
			DataOutputStream ihdr = new DataOutputStream(header);
			ihdr.writeInt(w);
			ihdr.writeInt(h);
			ihdr.write(new byte[] {8, 2, 0, 0, 0});
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			DataOutputStream png = new DataOutputStream(out);
			png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
			chunk(png, "IHDR", header.toByteArray());
			chunk(png, "IDAT", raw.toByteArray());
			chunk(png, "IEND", new byte[0]);
			return out.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		out.writeInt(data.length);
		out.write(name);
		out.write(data);
		out.writeInt((int) crc.getValue());
	}
}
