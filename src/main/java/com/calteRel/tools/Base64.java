/*
 * Converts Base64 text to bytes and gzip bytes to UTF-8 text. The output of decode can be passed
 * straight to ungzipbase. Both methods report bad input through their return value, an empty array
 * or null, rather than by throwing.
 */
package com.calteRel.tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class Base64 {

	public Base64() {
	}

	/**
	 * Base64 文本解码，可带换行；内容有误时返回空数组
	 */
	public static byte[] decode(String str) {
		try {
			return android.util.Base64.decode(str, android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// Valid empty input also yields an empty array, so callers cannot tell the two cases
			// apart.
			return new byte[0];
		}
	}

	/**
	 * 解压缩GZip，返回utf-8字符串；失败时返回null
	 */
	public static String ungzipbase(byte[] compressed) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPInputStream ginzip = null;
		try {
			// Input that is not gzip fails here with an IOException, which leads to the null
			// return.
			ginzip = new GZIPInputStream(new ByteArrayInputStream(compressed));
			byte[] buffer = new byte[1024];
			int offset = -1;
			while ((offset = ginzip.read(buffer)) != -1) {
				out.write(buffer, 0, offset);
			}
			return out.toString("utf-8");
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (ginzip != null) {
				try {
					ginzip.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
