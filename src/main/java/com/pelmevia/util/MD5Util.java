package com.pelmevia.util;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5Util {

	/**
	 * 加盐的MD5：password 与 salt 直接相连（UTF-8）后取MD5，结果为32位小写十六进制，
	 * 如 ("abc123", "42") 为 md5("abc12342")；null 按 "" 处理。
	 * The server's stand-in checks a cached login password (inputPassword 0) the same way, salted
	 * with the userId.
	 */
	public static String getMD5EncodedPasswordWithSalt(String password, String salt) {
		String text = StringUtil.emptyOpt(password) + StringUtil.emptyOpt(salt);
		try {
			MessageDigest md5 = MessageDigest.getInstance("MD5");
			byte[] digest = md5.digest(text.getBytes(Charset.forName("UTF-8")));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(Character.forDigit((b >> 4) & 0xF, 16));
				sb.append(Character.forDigit(b & 0xF, 16));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
