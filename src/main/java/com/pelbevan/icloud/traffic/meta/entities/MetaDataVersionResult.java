/*
 * Pairs two booleans, set through the constructor, that say whether the city list and the meta
 * data of a city need an update.
 */
package com.pelbevan.icloud.traffic.meta.entities;

public class MetaDataVersionResult {
	public boolean needUpdateCitys = false;
	public boolean needUpdateMetaOfCity = false;

	public MetaDataVersionResult(boolean needUpdateCitys,
			boolean needUpdateMetaOfCity) {
		this.needUpdateCitys = needUpdateCitys;
		this.needUpdateMetaOfCity = needUpdateMetaOfCity;
	}
}
