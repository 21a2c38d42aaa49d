/*
 * Builds the same record layout as CoordinateSerializationer in one pass over a single buffer. The
 * layout is the trail-id header with status and count, the absolute first point, one delta block
 * per later point and CR LF, followed by a 2-byte length prefix and Base64 text without newlines.
 */
package com.pelbevan.icloud.traffic.utils;

import android.util.Base64;

import com.baidu.location.BDLocation;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;

/**
 * 坐标点工具类
 *
 */
public class Location2Point {
	private Location2Point() {
	}

	public final static String getLocationEx(List<BDLocation> locationContainer,
			long trailId) throws UnsupportedEncodingException {

		byte navi_stat = 10;
		byte vertex_num = (byte) locationContainer.size();
		// The first point must exist, since an empty list throws IndexOutOfBoundsException here.
		// Coordinates become micro-degrees, so 30.5 gives 30500000.
		int longitude = (int) (locationContainer.get(0).getLongitude() * 1000000d);
		int latitude = (int) (locationContainer.get(0).getLatitude() * 1000000d);
		int time = Integer.parseInt(locationContainer.get(0).getTime());
		byte speed = (byte) locationContainer.get(0).getSpeed();
		short angle = (short) locationContainer.get(0).getDirection();

		char vertex_splite = '\r';
		char vertex_end = '\n';

		ByteBuffer mBuffer = ByteBuffer.allocate(2048);
		mBuffer.order(ByteOrder.LITTLE_ENDIAN);
		// The mark at position 0 lets reset rewind here later, so everything written can be read
		// back.
		mBuffer.mark();

		mBuffer.put(Number2Byte.long2Bytes(trailId)).put(navi_stat)
				.put(vertex_num);
		mBuffer.put(Number2Byte.int2Bytes(longitude))
				.put(Number2Byte.int2Bytes(latitude))
				.put(Number2Byte.int2Bytes(time));
		mBuffer.put(speed).put(Number2Byte.short2Bytes(angle));
		// Each later point is stored as its difference from the previous point: 16-bit
		// micro-degree offsets, and the time gap divided by 1000 in one byte.
		for (int i = 1; i < locationContainer.size(); i++) {

			BDLocation currentLocation = locationContainer.get(i);
			BDLocation nearLocation = locationContainer.get(i - 1);

			short offsetLongitude = (short) ((currentLocation.getLongitude() - nearLocation
					.getLongitude()) * 1000000d);

			short offsetLatitude = (short) ((currentLocation.getLatitude() - nearLocation
					.getLatitude()) * 1000000d);

			byte offsetTime = (byte) ((Integer.parseInt(currentLocation
					.getTime()) - Integer.parseInt(nearLocation.getTime())) / 1000d);

			// speed and angle are reused to hold the current point's own values, not deltas.
			speed = (byte) currentLocation.getSpeed();
			angle = (short) currentLocation.getDirection();

			mBuffer.put(Number2Byte.short2Bytes(offsetLongitude))
					.put(Number2Byte.short2Bytes(offsetLatitude));

			mBuffer.put(offsetTime).put(speed)
					.put(Number2Byte.short2Bytes(angle));

		}
		mBuffer.put((byte) vertex_splite).put((byte) vertex_end);
		
		// position() equals the bytes written, and after reset the get call copies exactly those
		// bytes.
		byte[] validbyte = new byte[mBuffer.position()];
		mBuffer.reset();
		mBuffer.get(validbyte, 0, validbyte.length);
		short data_len = (short) validbyte.length;
		mBuffer.clear();

		// The short length goes first, then the body, so 43 data bytes give a 45-byte array.
		ByteBuffer realBuffer = ByteBuffer.allocate(data_len+2);
		realBuffer.order(ByteOrder.LITTLE_ENDIAN);
		realBuffer.put(Number2Byte.short2Bytes(data_len));
		realBuffer.put(validbyte);
		byte[] byteArray2 = realBuffer.array();
		byte[] byteArray = Base64.encode(byteArray2, Base64.DEFAULT);
		String newStr = new String(byteArray);
		// Base64.DEFAULT inserts newlines, and they are stripped so the result is a single line.
		newStr = newStr.replaceAll("\\n", "");
		return newStr;
	}
}
