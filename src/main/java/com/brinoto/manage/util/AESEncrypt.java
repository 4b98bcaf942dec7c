/*
 * Decrypts Base64 text with AES/ECB/PKCS5Padding, using the UTF-8 bytes of the given string as the
 * key.
 */
package com.brinoto.manage.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 解密 Base64 文本
 */
public class AESEncrypt {

	private final SecretKeySpec key;

	public AESEncrypt(String key) {
		// The bytes must number 16, 24 or 32, else Cipher.init throws on every decrypt.
		this.key = new SecretKeySpec(key.getBytes(java.nio.charset.StandardCharsets.UTF_8), "AES");
	}

	public String decryptBase64String(String text) throws Exception {
		// Null passes through; malformed Base64, a wrong key or bad padding throw to the caller.
		if (text == null) {
			return null;
		}
		Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, key);
		return new String(cipher.doFinal(Base64.decode(text, Base64.DEFAULT)), "UTF-8");
	}
}
