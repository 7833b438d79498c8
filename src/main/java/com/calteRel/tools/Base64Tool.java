/*
 * Decodes Base64 that has passed through URL decoding and inflates gzip data into raw bytes. The
 * methods are instance methods here, unlike the static ones in Base64.
 */
package com.calteRel.tools;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;

public class Base64Tool {

	/**
	 * 解码。回复经过URL解码，'+'已变成空格，这里先换回来；内容有误时返回空数组
	 */
	public byte[] decode(String str) {
		try {
			// For example, "ab c=" is decoded as "ab+c=".
			return android.util.Base64.decode(str.replace(' ', '+'), android.util.Base64.DEFAULT);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return new byte[0];
		}
	}

	/**
	 * 解压缩GZip；失败时返回已解出的部分（可能为空数组），不返回null
	 */
	public byte[] unGZip(byte[] data) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPInputStream ginzip = null;
		try {
			ginzip = new GZIPInputStream(new ByteArrayInputStream(data));
			byte[] buffer = new byte[1024];
			int offset = -1;
			// Reads up to 1024 bytes per pass until -1 marks the end of the inflated data.
			while ((offset = ginzip.read(buffer)) != -1) {
				out.write(buffer, 0, offset);
			}
			ginzip.close();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (ginzip != null) {
				try {
					ginzip.close();
				} catch (IOException ignored) {
				}
			}
		}
		// This line is reached on both success and failure, so a corrupt stream yields the bytes
		// inflated before the error.
		return out.toByteArray();
	}
}
