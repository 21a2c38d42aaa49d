/*
 * Adds live results to a saved traffic item: text, a bitmap, graphic data and a raw timestamp that
 * getTimestamp reformats for display.
 */
package com.pelbevan.icloud.traffic.meta.entities;

import android.graphics.Bitmap;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TrafficLibraryResult extends FaveriterEntity {
	// 实时路况
	private String trafficText = "";
	private Bitmap trafficreceiver;
	private String timestamp = "";
	private String graphicData;
	/**
	 * Each instance holds its own pair of formatters, one to parse the raw yyyyMMddHHmmss text and
	 * one to print HH:mm.
	 */
	private SimpleDateFormat str2DateFormater = new SimpleDateFormat(
			"yyyyMMddHHmmss", Locale.getDefault());
	private SimpleDateFormat date2StrFormater = new SimpleDateFormat("HH:mm",
			Locale.getDefault());

	public TrafficLibraryResult() {
	}

	public TrafficLibraryResult(TrafflcLibraryEntity meta) {
		super(meta);
	}

	public TrafficLibraryResult(String cityCode, String code, String name) {
		super(cityCode, code, name);
	}

	public Bitmap getTrafficreceiver() {
		return trafficreceiver;
	}

	public String getGraphicData() {
		return graphicData;
	}

	/**
	 * Parses the stored timestamp and keeps only the time of day, so a value ending in 083015
	 * becomes "08:30". The default "", a null or any unparseable value gives "" because the
	 * exception is swallowed.
	 */
	public String getTimestamp() {
		String timestamp2 = "";
		try {
			timestamp2 = date2StrFormater
					.format(str2DateFormater.parse(timestamp));
		} catch (Exception e) {
		}
		return timestamp2;
	}

	public String getTrafficText() {
		return trafficText;
	}

	public void setGraphicData(String pngData) {
		this.graphicData = pngData;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setTrafficreceiver(Bitmap trafficreceiver) {
		this.trafficreceiver = trafficreceiver;
	}

	public void setTrafficText(String trafficText) {
		this.trafficText = trafficText;
	}
}
