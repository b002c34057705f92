package com.pelmevia.util;

/**
 * Numbers to bytes and back for the UDP data packages. Big-endian (network order): the most
 * significant byte comes first.
 */
public class ByteUtil {

	public static byte[] shortToByte(short value) {
		return new byte[] { (byte) (value >> 8), (byte) value };
	}

	public static byte[] intToByte(int value) {
		return new byte[] { (byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value };
	}

	/** The two bytes from offset on, as written by shortToByte. */
	public static short byteToShort(byte[] bytes, int offset) {
		return (short) (((bytes[offset] & 0xFF) << 8) | (bytes[offset + 1] & 0xFF));
	}

	/** The four bytes from offset on, as written by intToByte. */
	public static int byteToInt(byte[] bytes, int offset) {
		return ((bytes[offset] & 0xFF) << 24) | ((bytes[offset + 1] & 0xFF) << 16)
				| ((bytes[offset + 2] & 0xFF) << 8) | (bytes[offset + 3] & 0xFF);
	}
}
