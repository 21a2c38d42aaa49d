/*
 * Packs a track of located points into one binary record and returns it as Base64 text on a single
 * line. The record starts with a trail-id header holding a status byte and the point count. It
 * then holds the first point in absolute micro-degrees, one delta block per later point built by
 * LocationCaculate from each neighbouring pair, and a CR LF end mark. addDataLengthFlagAndData
 * then puts the body's byte length in front. Each piece is built in its own 2048-byte buffer and
 * trimmed to its written bytes before the pieces are joined.
 */
package com.pelbevan.icloud.traffic.utils;

import android.util.Base64;

import com.baidu.location.BDLocation;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.List;

/**
 * 坐标点工具类
 *
 */
public class CoordinateSerializationer {

	private CoordinateSerializationer() {

	}

	/**
	 * 将集合转换为字符串坐标点
	 */
	public final static String getCoordinateStrWithLocationsAndId(List<BDLocation> locations, long id) throws UnsupportedEncodingException{
		// The list needs at least one point, because the first point is read at index 0 and an
		// empty list throws IndexOutOfBoundsException.
		byte[] coordinateLocationToBytes = coordinateLocationToBytes(locations, id);
		byte[] byteArray = Base64.encode(coordinateLocationToBytes, Base64.DEFAULT);
		// Base64.DEFAULT wraps its output with newline characters, and removing them gives one
		// continuous string.
		return new String(byteArray).replaceAll("\\n", "");
	}

	/**
	 * 为坐标点数据添加数据长度标识
	 */
	private static byte[] addDataLengthFlagAndData(ByteBuffer dataByteBuffer) {

		// position() counts the bytes written so far. flip then limits the buffer to exactly those
		// bytes, so a 43-byte body is copied after the 2-byte length field into a 45-byte array.
		short dataLength = (short) dataByteBuffer.position();
		// 只保留已写入的数据
		dataByteBuffer.flip();

		// 添加数据长度标识
		ByteBuffer realByteBuffer = ByteBuffer.allocate(dataLength + 2);
		realByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
		realByteBuffer.put(Number2Byte.short2Bytes(dataLength));
		realByteBuffer.put(dataByteBuffer);
		return realByteBuffer.array();
	}

	/**
	 * 整合头部和坐标集合数据
	 */
	private static byte[] coordinateLocationToBytes(List<BDLocation> locations, long trailId) {

		// Every piece is joined into this one 2048-byte buffer, so a track whose pieces exceed it
		// makes put throw BufferOverflowException.
		ByteBuffer coordinateByteBuffer = ByteBuffer.allocate(2048);
		coordinateByteBuffer.order(ByteOrder.LITTLE_ENDIAN);
		coordinateByteBuffer.mark();

		// 获取头部数据
		byte[] headerBytes = getHeaderBytesWithLocationSizeAndId(locations.size(), trailId);
		// The first point is written absolutely, and the delta loop starts from index 1 so that
		// this point is not encoded twice.
		byte[] firstLocationBytes = convertLastLocationBytes(locations.get(0));
		byte[] remainLocationsBytes = convertLocationsBytesOffLast(locations);
		byte[] endBytes = getEndBytes();

		// put of a byte array copies the bytes as they are, so the LITTLE_ENDIAN setting does not
		// reorder them, and each field's byte order comes from Number2Byte.
		coordinateByteBuffer.put(headerBytes).put(firstLocationBytes).put(remainLocationsBytes).put(endBytes);

		return addDataLengthFlagAndData(coordinateByteBuffer);
	}

	/**
	 * 将 Trail ID 信息和坐标点数量转换为自定义协议对应格式数据
	 * 
	 * @param length
	 *            坐标点数量
	 */
	private static byte[] getHeaderBytesWithLocationSizeAndId(int length, long trailId) {
		ByteBuffer byteBuffer = ByteBuffer.allocate(2048);
		byte navi_stat = 10;
		// Only the low 8 bits of the count are kept, so 200 points are stored as the byte 0xC8.
		byte vertex_num = (byte) length;

		byteBuffer.put(Number2Byte.long2Bytes(trailId)).put(navi_stat).put(vertex_num);
		// copyOf trims the scratch buffer to the bytes written, so each piece is only as long as
		// its fields.
		return Arrays.copyOf(byteBuffer.array(), byteBuffer.position());
	}

	/**
	 * 将首个定位信息转换为自定义协议对应格式数据
	 */
	private static byte[] convertLastLocationBytes(BDLocation nearLocation) {
		// 存放此次坐标点对应的二进制数据
		ByteBuffer byteBuffer = ByteBuffer.allocate(2048);
		// 传入经纬度为double值,将各值转换为int/short等
		int longitude = (int) (nearLocation.getLongitude() * 1000000d);
		// Degrees are scaled by 1,000,000 and truncated to int, so 30.5 becomes 30500000.
		int latitude = (int) (nearLocation.getLatitude() * 1000000d);
		// getTime must parse as a plain int, otherwise NumberFormatException is thrown.
		int time = Integer.parseInt(nearLocation.getTime());
		// Speed is truncated to one byte, so 12.9 becomes 12, and direction is truncated to a
		// short, so 271.6 becomes 271.
		byte speed = (byte) nearLocation.getSpeed();
		short angle = (short) nearLocation.getDirection();

		// 集合多个数据
		byteBuffer.put(Number2Byte.int2Bytes(longitude)).put(Number2Byte.int2Bytes(latitude))
				.put(Number2Byte.int2Bytes(time));
		byteBuffer.put(speed).put(Number2Byte.short2Bytes(angle));
		return Arrays.copyOf(byteBuffer.array(), byteBuffer.position());
	}

	/**
	 * 将余下的坐标信息转换为自定义协议对应格式数据
	 */
	private static byte[] convertLocationsBytesOffLast(List<BDLocation> locations) {
		ByteBuffer byteBuffer = ByteBuffer.allocate(2048);
		LocationCaculate locationCaculateer = new LocationCaculate();
		// Each point is paired with the one before it, so n points give n - 1 delta blocks and a
		// one-point list gives none.
		for (int curIndex = 1; curIndex < locations.size(); curIndex++) {
			BDLocation currentLocation = locations.get(curIndex);
			BDLocation nearLocation = locations.get(curIndex - 1);
			// One calculator is reused for every pair, so the pair must be set before each
			// convertBytes call, which reads the stored locations.
			locationCaculateer.setStartAndEndLocation(nearLocation, currentLocation);
			byte[] locationPartBytes = locationCaculateer.convertBytes();
			byteBuffer.put(locationPartBytes);
		}
		return Arrays.copyOf(byteBuffer.array(), byteBuffer.position());
	}

	/**
	 * 获取结束符的二进制数据
	 */
	private static byte[] getEndBytes() {
		// The end mark is CR followed by LF.
		return "\r\n".getBytes();
	}
	/**
	 * 计算两个坐标点之间的偏移量
	 *
	 */
	private static class LocationCaculate {

		/** 获取较早时间的Location信息 */
		private BDLocation startLocation;
		/** 获取较晚时间的Location信息 */
		private BDLocation endLocation;

		/**
		 * 设置相邻两个坐标点的信息
		 * 
		 * @param front
		 *            靠前的坐标点信息
		 * @param next
		 *            靠后的坐标点信息
		 */
		public void setStartAndEndLocation(BDLocation front, BDLocation next) {
			this.startLocation = front;
			this.endLocation = next;
		}

		/**
		 * 得到两个坐标点之间的偏移量 end - start
		 */
		public byte[] convertBytes() {
			// Deltas are end minus start in micro-degrees, truncated to 16 bits. A move of about
			// 0.00015 degrees gives about 150, while gaps beyond the short range of about 0.0328
			// degrees wrap around.
			ByteBuffer byteBuffer = ByteBuffer.allocate(2048);
			// 两个经度之间的差值 end - start
			short longitudeSubtraction = (short) ((endLocation.getLongitude() - startLocation.getLongitude()) * 1000000d);

			// 纬度之间的差值 end - start
			short latitudeSubtraction = (short) ((endLocation.getLatitude() - startLocation.getLatitude()) * 1000000d);

			// The time gap is divided by 1000 and truncated to a byte, so times 5000 apart give 5.
			int startTime = Integer.parseInt(startLocation.getTime());
			int endTime = Integer.parseInt(endLocation.getTime());
			// 时间差值
			byte timeSubtraction = (byte) ((endTime - startTime) / 1000d);
			// Speed and direction are taken from the later point of the pair only.
			byte speed = (byte) endLocation.getSpeed();
			short angle = (short) endLocation.getDirection();

			// 多个数据转换为Byte并集合
			byteBuffer.put(Number2Byte.short2Bytes(longitudeSubtraction))
					.put(Number2Byte.short2Bytes(latitudeSubtraction));
			byteBuffer.put(timeSubtraction).put(speed).put(Number2Byte.short2Bytes(angle));
			return Arrays.copyOf(byteBuffer.array(), byteBuffer.position());
		}
	}
}
