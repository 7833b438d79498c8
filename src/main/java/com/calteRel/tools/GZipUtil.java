/*
 * Converts a string to Base64 text of its gzip-compressed bytes and back. Both static methods read
 * the static charset, so setEncode on any instance changes it for every caller. Errors are printed
 * rather than thrown, and the result is the Base64 output or null.
 */
package com.calteRel.tools;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZipUtil {

     //默认编码utf-8
	private static String encode = "utf-8";

	public String getEncode() {
		return encode;
	}

	/**
	 * 指定编码格式
	 * 
	 * @param encode
	 */
	public void setEncode(String encode) {
		// Writes the static field, so this affects both static methods everywhere.
		GZipUtil.encode = encode;
	}

	/**
	 * 压缩GZip
	 * 
	 * @param unGzipStr
	 * @return
	 */
	public static String gzipbase(String unGzipStr) {

		//如果null或空则直接返回
		if (unGzipStr == null || unGzipStr.length() == 0) {
			// Null and "" are returned unchanged, without compression.
			return unGzipStr;
		}
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = null;
		try {
			gzip = new GZIPOutputStream(out);
			gzip.write(unGzipStr.getBytes(encode));
		} catch (IOException e) {
			e.printStackTrace();
		}finally{
			if (gzip != null) {
				try {
					// Closing finishes the gzip stream and writes its trailer, so toByteArray
					// below must run after this.
					gzip.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		//转成base64
		String gzipbase=Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
		return gzipbase;
	}

	/**
	 * 解压缩GZip
	 * 
	 * @param gzip
	 * @return
	 */
	public static String ungzipbase(String gzip) {

		//如果null则直接返回
		if (gzip == null) {
			return null;
		}

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ByteArrayInputStream in = null;
		GZIPInputStream ginzip = null;
		
		byte[] compressed = null;
		
		String decompressed = null;
		
		try {
			// Input that is not valid Base64 throws IllegalArgumentException, which is not caught
			// here.
			compressed = Base64.decode(gzip.getBytes(), Base64.DEFAULT);
			in = new ByteArrayInputStream(compressed);
			ginzip = new GZIPInputStream(in);

			byte[] buffer = new byte[1024];
			int offset = -1;
			// Copies the decompressed bytes in 1024-byte chunks until read returns -1.
			while ((offset = ginzip.read(buffer)) != -1) {
				out.write(buffer, 0, offset);
			}
			// Decodes with the same charset used for compression; after an IOException
			// decompressed stays null.
			decompressed = out.toString(encode);
			
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			if (ginzip != null) {
				try {
					ginzip.close();
				} catch (IOException e) {
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}

		return decompressed;
	}

	public static void main(String[] args) {
	}

}
