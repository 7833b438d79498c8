/*
 * Encrypts UTF-8 text with DES using the key given at construction, building a fresh cipher on
 * each call.
 */
package com.calteRel.tools;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * DES/ECB/PKCS5Padding 加密，结果为小写十六进制
 */
public class DesUtil {

	private String key;

	public DesUtil(String key) {
		this.key = key;
	}

	public String getEncString(String plain) throws Exception {
		// DESKeySpec uses the first 8 key bytes and throws if the key has fewer.
		DESKeySpec keySpec = new DESKeySpec(key.getBytes("UTF-8"));
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(keySpec));
		StringBuilder sb = new StringBuilder();
		// Padding makes the output a multiple of 8 bytes: 5 plaintext bytes give 8 bytes (16 hex
		// characters), and 8 give 16 bytes (32 hex characters).
		for (byte b : cipher.doFinal(plain.getBytes("UTF-8"))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
