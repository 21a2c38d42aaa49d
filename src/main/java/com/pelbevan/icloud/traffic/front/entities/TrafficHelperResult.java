/*
 * Parcelable carrier for one poll's outcome, sent as the resultData extra of the service's update
 * broadcast.
 */
package com.pelbevan.icloud.traffic.front.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class TrafficHelperResult implements Parcelable{

	public String trafficGraphicUrl;
	public String trafficText;
	public String trafficTime;
	public String headersStr;
	/**
	 * The service fills headersStr only and leaves this map unset.
	 */
	public Map<String,String> headers;
	
	
	/**
	 * Reads fields in the exact order writeToParcel writes them: graphic URL, text, time, header
	 * string, then the map. Changing one side without the other shifts every later field.
	 */
	public static final Creator<TrafficHelperResult> CREATOR = new Creator<TrafficHelperResult>() {

		@Override
		public TrafficHelperResult createFromParcel(Parcel source) {
			TrafficHelperResult result = new TrafficHelperResult();
			result.trafficGraphicUrl = source.readString();
			result.trafficText = source.readString();
			result.trafficTime = source.readString();
			result.headersStr = source.readString();
			result.headers = source.readHashMap(HashMap.class.getClassLoader());
			return result;
		}

		@Override
		public TrafficHelperResult[] newArray(int size) {
			return new TrafficHelperResult[size];
		}

	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(trafficGraphicUrl);
		dest.writeString( trafficText);
		dest.writeString( trafficTime);
		dest.writeString( headersStr);
		dest.writeMap(headers);
	}

}
