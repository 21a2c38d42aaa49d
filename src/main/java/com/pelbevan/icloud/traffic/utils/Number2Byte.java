/*
 * Turns integers into byte arrays of 2, 4 or 8 bytes with the lowest byte first.
 */
package com.pelbevan.icloud.traffic.utils;

/**
 * 数字转字节数组，低位在前（与轨迹数据的 LITTLE_ENDIAN 缓冲一致）
 */
public class Number2Byte {
	private Number2Byte() {
	}

	public static byte[] short2Bytes(short value) {
		return toBytes(value, 2);
	}

	public static byte[] int2Bytes(int value) {
		return toBytes(value, 4);
	}

	public static byte[] long2Bytes(long value) {
		return toBytes(value, 8);
	}

	private static byte[] toBytes(long value, int size) {
		byte[] bytes = new byte[size];
		for (int i = 0; i < size; i++) {
			// The shift moves byte i to the bottom and the cast keeps those 8 bits: 0x01020304
			// gives 04 03 02 01.
			bytes[i] = (byte) (value >> (8 * i));
		}
		return bytes;
	}
}
