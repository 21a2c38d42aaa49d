/* Stand-in for the Baidu map SDK's MyLocationData (the SDK is not served): the position the
 * stand-in MapView marks with a dot when BaiduMap.setMyLocationEnabled(true). */
package com.baidu.mapapi.map;

public class MyLocationData {

	final double latitude;
	final double longitude;
	final float accuracy;
	final float direction;
	final float speed;

	MyLocationData(Builder builder) {
		latitude = builder.latitude;
		longitude = builder.longitude;
		accuracy = builder.accuracy;
		direction = builder.direction;
		speed = builder.speed;
	}

	public static class Builder {
		private double latitude;
		private double longitude;
		private float accuracy;
		private float direction;
		private float speed;

		public Builder() {
		}

		public Builder latitude(double latitude) {
			this.latitude = latitude;
			return this;
		}

		public Builder longitude(double longitude) {
			this.longitude = longitude;
			return this;
		}

		public Builder accuracy(float accuracy) {
			this.accuracy = accuracy;
			return this;
		}

		public Builder direction(float direction) {
			this.direction = direction;
			return this;
		}

		public Builder speed(float speed) {
			this.speed = speed;
			return this;
		}

		public MyLocationData build() {
			return new MyLocationData(this);
		}
	}
}
