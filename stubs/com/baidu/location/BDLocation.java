/* Stand-in for the Baidu location SDK's BDLocation (the SDK is not served): one position fix,
 * filled by the stand-in LocationClient from Android's LocationManager. Parcelable, since the app
 * puts it in intent extras; plain fields with getters and setters, since the app persists lists
 * of it. The city is the one LocationClient sets (from the device's geocoder), or null. */
package com.baidu.location;

import android.os.Parcel;
import android.os.Parcelable;

public class BDLocation implements Parcelable {

	/** 卫星定位结果 (a fix from the GPS provider) */
	public static final int TypeGpsLocation = 61;
	/** 缓存定位结果 */
	public static final int TypeCacheLocation = 65;
	/** 离线定位结果 */
	public static final int TypeOffLineLocation = 66;
	/** 网络定位结果 (a fix from the NETWORK provider) */
	public static final int TypeNetWorkLocation = 161;

	private double latitude;
	private double longitude;
	private int locType;
	/** "yyyy-MM-dd HH:mm:ss" as delivered; the app overwrites it with epoch seconds */
	private String time;
	/** km/h */
	private float speed;
	/** degrees, 0 = north */
	private float direction;
	/** accuracy in metres */
	private float radius;
	private String city;

	public BDLocation() {
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public int getLocType() {
		return locType;
	}

	public void setLocType(int locType) {
		this.locType = locType;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public float getDirection() {
		return direction;
	}

	public void setDirection(float direction) {
		this.direction = direction;
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeInt(locType);
		dest.writeString(time);
		dest.writeFloat(speed);
		dest.writeFloat(direction);
		dest.writeFloat(radius);
		dest.writeString(city);
	}

	public static final Parcelable.Creator<BDLocation> CREATOR = new Parcelable.Creator<BDLocation>() {
		@Override
		public BDLocation createFromParcel(Parcel source) {
			BDLocation location = new BDLocation();
			location.latitude = source.readDouble();
			location.longitude = source.readDouble();
			location.locType = source.readInt();
			location.time = source.readString();
			location.speed = source.readFloat();
			location.direction = source.readFloat();
			location.radius = source.readFloat();
			location.city = source.readString();
			return location;
		}

		@Override
		public BDLocation[] newArray(int size) {
			return new BDLocation[size];
		}
	};
}
