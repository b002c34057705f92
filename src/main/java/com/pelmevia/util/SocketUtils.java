/*
 * Converts between bytes and uppercase two-digit hex text for the player's messages, and appends a
 * one-byte additive checksum to a frame.
 */
package com.pelmevia.util;

import java.util.Locale;

/**
 * 音乐播放器报文的十六进制与校验工具
 */
public class SocketUtils {

	/** 字节数组转大写十六进制串，无分隔符 */
	public static String bytesToHexString(byte[] bytes) {
		if (bytes == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append(byteToHexString(b));
		}
		return sb.toString();
	}

	public static String byteToHexString(byte b) {
		// Masking with 0xFF turns a negative byte into 0 to 255, so (byte) -1 prints as FF and not
		// as a sign-extended value.
		return String.format(Locale.US, "%02X", b & 0xFF);
	}

	/** 低 8 位转两位十六进制串 */
	public static String integerToHexString(int value) {
		return String.format(Locale.US, "%02X", value & 0xFF);
	}

	/** 十六进制串（两位一字节，不分大小写）转字节数组 */
	public static byte[] hexStringToBytes(String hex) {
		if (hex == null) {
			return null;
		}
		// Integer division drops an odd trailing character, and a pair that is not hex makes
		// parseInt throw NumberFormatException.
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	/** 在数据后追加一字节校验和（各字节相加取低 8 位） */
	public static byte[] getCrc(byte[] data) {
		byte[] result = new byte[data.length + 1];
		int sum = 0;
		for (int i = 0; i < data.length; i++) {
			result[i] = data[i];
			sum += data[i] & 0xFF;
		}
		// The cast keeps only the low 8 bits: bytes 0xF0 and 0x20 sum to 0x110, which is stored as
		// 0x10.
		result[data.length] = (byte) sum;
		return result;
	}
}
