package com.pelmevia.util;

import java.nio.charset.Charset;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES of the app's protocols with the cloud server and the home gateway.
 * <p>
 * Cipher: AES-128 in ECB mode, key {@link #KEY} (16 ASCII bytes). The stand-ins of the server and
 * the gateway use the same key and mode.
 * <ul>
 * <li>{@link #encrypt} and {@link #decrypt} use PKCS5 padding. They carry the TCP frames
 * (4-character length, then the ciphertext of "00FF" + JSON), the HTTP bodies of the gateway
 * commands sent through the server, and the JSON that UdpClient and LANUtil split into UDP data
 * packages.</li>
 * <li>{@link #decrypt2} opens a whole datagram from the gateway: the 1036-byte data package
 * (UdpDataPackage / UdpBroadcastDataPackage), encrypted with PKCS5 padding, which makes 1040
 * bytes. The receivers hand over their whole receive buffer (1040 or 4096 bytes), so decrypt2
 * works without padding on every complete 16-byte block and returns them all; the package sits
 * in the first 1036 bytes and the rest is ignored by the callers.</li>
 * </ul>
 * A failure gives null.
 */
public class UserMobileAESUtil {

	private static final String KEY = "PelmeviaHome2016";
	private static final String ALGORITHM = "AES";
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
	private static final String TRANSFORMATION_NO_PADDING = "AES/ECB/NoPadding";
	private static final int BLOCK_SIZE = 16;

	private static SecretKeySpec getKey() {
		return new SecretKeySpec(KEY.getBytes(Charset.forName("US-ASCII")), ALGORITHM);
	}

	/**
	 * 加密
	 * @param content 明文
	 * @return 密文，长度为16的倍数；失败返回null
	 */
	public static byte[] encrypt(byte[] content) {
		if (content == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.ENCRYPT_MODE, getKey());
			return cipher.doFinal(content);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 解密（去掉填充）
	 * @param content 由encrypt得到的密文
	 * @return 明文；失败返回null
	 */
	public static byte[] decrypt(byte[] content) {
		if (content == null) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION);
			cipher.init(Cipher.DECRYPT_MODE, getKey());
			return cipher.doFinal(content);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 解密整个UDP接收缓冲区：只解密完整的16字节块，不去掉填充，多余的尾部字节被忽略
	 * @param content 接收缓冲区
	 * @return 解密后的字节，长度为16的倍数；不足一个块或失败返回null
	 */
	public static byte[] decrypt2(byte[] content) {
		if (content == null) {
			return null;
		}
		int length = content.length - content.length % BLOCK_SIZE;
		if (length == 0) {
			return null;
		}
		try {
			Cipher cipher = Cipher.getInstance(TRANSFORMATION_NO_PADDING);
			cipher.init(Cipher.DECRYPT_MODE, getKey());
			return cipher.doFinal(length == content.length ? content : Arrays.copyOf(content, length));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
