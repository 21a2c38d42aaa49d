/* Stand-in for the Baidu location SDK's LocationClientOption (the SDK is not served): the options
 * the app sets. The scan span (one delivery per span) and the address flag (the fix's city from
 * the device's geocoder) change what the stand-in LocationClient does; the rest are kept as given. */
package com.baidu.location;

public class LocationClientOption {

	public enum LocationMode {
		Hight_Accuracy
	}

	String coorType;
	boolean openGps;
	/** ms between deliveries */
	int scanSpan;
	int timeOut;
	boolean isNeedAddress;
	LocationMode locationMode;

	public LocationClientOption() {
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setTimeOut(int timeOut) {
		this.timeOut = timeOut;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setLocationMode(LocationMode locationMode) {
		this.locationMode = locationMode;
	}
}
