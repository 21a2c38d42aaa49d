/*
 * Holds one saved traffic item: city code, item code, name and a graphic flag. It can be built
 * from a TrafflcLibraryEntity and turned back into one, and it loads its picture from graphicUrl
 * through ImageSDCardCache. The flag uses the same int encoding as TrafflcLibraryEntity, so
 * toDetail passes it across unchanged.
 */
package com.pelbevan.icloud.traffic.meta.entities;

import android.content.Context;
import android.graphics.Bitmap;

import com.utils.ImageSDCardCache;

import net.duohuo.dhroid.db.ann.Column;

public class FaveriterEntity {
	@Column(pk = true)
	public int _id;
	public String cityCode;
	public String code;
	public String name;
	/**
	 * 0 means graphic and any other value means not, so a new object reports graphic until
	 * setIsGraphic(false) stores 1.
	 */
	public int isGraphic = 0;
	public String graphicUrl;
	private Bitmap trafficBmp;

	public FaveriterEntity() {
	}

	/**
	 * A null meta leaves every field at its default, so the object has null codes and still
	 * reports graphic.
	 */
	public FaveriterEntity(TrafflcLibraryEntity meta) {
		if (null != meta) {
			setIsGraphic(meta.isGraphic());
			setCode(meta.code);
			setCityCode(meta.cityCode);
			setName(meta.name);
		}
	}

	public FaveriterEntity(String cityCode, String code, String name) {
		this.cityCode = cityCode;
		this.code = code;
		this.name = name;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getCode() {
		return code;
	}

	public String getName() {
		return name;
	}

	public boolean isGraphic() {
		return isGraphic == 0;
	}

	public void setIsGraphic(boolean isArea) {
		this.isGraphic = isArea ? 0 : 1;
	}

	public void setGraphicUrl(String graphicUrl) {
		this.graphicUrl = graphicUrl;
	}

	public String getGraphicUrl() {
		return graphicUrl;
	}

	/**
	 * Loads the bitmap once and caches it in trafficBmp. If the load throws or returns null, the
	 * cache stays empty and the next call tries again.
	 */
	public Bitmap getGraphicTraffic(Context context) {
		try {
			if (trafficBmp == null) {
				trafficBmp = ImageSDCardCache.loadBitmap(context, this
						.getGraphicUrl());
			}
			return trafficBmp;
		} catch (Exception e) {
			return null;
		}
	}

	public TrafflcLibraryEntity toDetail() {
		return new TrafflcLibraryEntity(cityCode, code, name, isGraphic);
	}
}
