/*
 * Describes one city row, with its code stored in the citycode column, and parses its stored
 * center point into a LatLng on demand.
 */
package com.pelbevan.icloud.traffic.meta.entities;

import android.text.TextUtils;

import com.pelbevan.icloud.drawer.LatLng;

import net.duohuo.dhroid.db.ann.Column;

public class MetaCitiesEntity {
	@Column(pk = true)
	public int _id;
    @Column(name = "citycode")
    public String id;
	public String services;
	private LatLng centerLL;
	public String centerxy;
	public String box;
	public String name_py;
	public String name;
	/**
	 * With the default 1, isCurCity() is false; only a stored 0 marks the current city.
	 */
	public int   isCurCity =1;

	/**
	 * Parses centerxy once and caches the result, so "116.4,39.9" gives LatLng(39.9, 116.4). A
	 * value without exactly two parts returns null and is parsed again on the next call.
	 */
	public LatLng getCenterLL() {
		if (TextUtils.isEmpty(centerxy)) {
			return null;
		} else {
			if (centerLL == null) {
				// centerxy holds "longitude,latitude"
				String[] llArr = centerxy.split(",");
				if (llArr.length == 2) {
					centerLL = new LatLng(Double.valueOf(llArr[1]),
							Double.valueOf(llArr[0]));
				}
			}
			return centerLL;
		}
	}

	public boolean isSupportGraphic() {
		return true;
	}

	public boolean isCurCity() {
		return isCurCity==0;
	};
}
