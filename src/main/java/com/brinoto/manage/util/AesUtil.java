/*
 * Decrypts a string through a single AESEncrypt created when the class loads, returning the input
 * unchanged when decryptBase64String yields null or throws; the exception's stack trace is
 * printed.
 */
package com.brinoto.manage.util;

public class AesUtil {
	private static AESEncrypt aes = null;
	static{
		 aes = new AESEncrypt(
		   // 设置AES加密密钥
		     "AES_KEY_16_BYTES"	);
	}
	/**
	 *  解密方法
	 * @param encrpyString 解密前字符串
	 * @return 解密后字符串
	 */
	public static String decrypt(String encrpyString) {
		String ret = encrpyString;
		try {
			ret = aes.decryptBase64String(encrpyString);
			ret = ret == null ? encrpyString : ret;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

}
