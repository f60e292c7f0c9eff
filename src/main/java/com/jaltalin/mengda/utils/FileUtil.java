/*
 * File helpers: a lazily created singleton that makes directories, plus static methods that decode
 * an image shrunk by a power of two and read a whole file into one Base64 string.
 */
package com.jaltalin.mengda.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 文件工具：建目录、读取压缩后的图片、文件转Base64
 */
public class FileUtil {

	/** 读取图片时长边不超过的像素数 */
	private static final int MAX_SIDE = 1280;

	/**
	 * Created on the first getInstance call and reused after that.
	 */
	private static FileUtil fileUtil;

	private FileUtil() {
	}

	public static FileUtil getInstance() {
		if (fileUtil == null) {
			fileUtil = new FileUtil();
		}
		return fileUtil;
	}

	/**
	 * 创建目录(含上级目录)
	 * @param path
	 * @return 目录存在或创建成功
	 */
	public boolean createDirectory(String path) {
		File dir = new File(path);
		// An existing directory returns true without calling mkdirs; if a plain file already sits
		// at the path, mkdirs fails and false is returned.
		return dir.isDirectory() || dir.mkdirs();
	}

	/**
	 * 读取图片文件，按2的幂缩小到长边不超过MAX_SIDE
	 * @param path
	 * @return 压缩后的bitmap，不能解码时为null
	 */
	public static Bitmap readBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first pass reads only the image size, no pixels.
		BitmapFactory.decodeFile(path, options);
		int sampleSize = 1;
		// Doubles until the long side fits: for 4000x3000 the long side goes 4000, 2000, then
		// 1000, so sampleSize is 4. If the size can't be read, the loop doesn't run.
		while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_SIDE) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * 文件内容转为Base64字符串(不换行)
	 * @param path
	 * @return 读取失败时为null
	 */
	public static String filetoBase64(String path) {
		InputStream in = null;
		try {
			in = new FileInputStream(path);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// Reads in 8 KB chunks until read returns -1 at end of file.
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			// NO_WRAP leaves out line breaks, so the output is a single line.
			return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			// Closed in finally on both success and failure; a close error is only printed.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
