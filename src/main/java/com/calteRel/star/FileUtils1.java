/*
 * Downscales an image so that neither side exceeds 1280 pixels and writes it as a JPEG at quality
 * 80; also deletes a plain file by path.
 */
package com.calteRel.star;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtils1 {

	private static final int MAX_SIDE = 1280;
	private static final int QUALITY = 80;

	/**
	 * 把图片缩小并压缩成jpg写到destFilePath，返回该文件（不返回null）
	 */
	public static File compressFile(String srcPath, String destFilePath) {
		File dest = new File(destFilePath);
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(srcPath, options);
		int sample = 1;
		// Sampling doubles until both sides fit: a 4000x3000 image gives sample 4, since 4000/2 =
		// 2000 is still over 1280 but 4000/4 = 1000 is not.
		while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(srcPath, options);
		// When decoding fails, the destination File is returned without having been written.
		if (bitmap == null) {
			return dest;
		}
		if (dest.getParentFile() != null) {
			dest.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(dest);
			bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, out);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
			// The bitmap is recycled whether or not writing succeeded.
			bitmap.recycle();
		}
		return dest;
	}

	public static boolean delFile(String path) {
		File file = new File(path);
		// Returns false for directories and missing paths, without trying to delete them.
		return file.isFile() && file.delete();
	}
}
