/*
 * For each of five data kinds (roads, fcd roads, tourist spots, crossings, business areas), keeps
 * three version numbers: an unprefixed one, a cur_ one and a last_ one.
 */
package com.pelbevan.icloud.traffic.meta.entities;

import net.duohuo.dhroid.db.ann.Column;
import net.duohuo.dhroid.db.ann.NoColumn;

/**
 * 综合所有的版本信息的实体类，包含路径信息的版本，路段信息的版本，
 * 路况信息的版<br/>
 *
 */
public class MetaDataVersionEntity {
	@Column(pk = true)
	public int _id;
	public long id;
	@NoColumn
	public long road_list_version;
	@NoColumn
	public long fcdroad_list_version;
	@NoColumn
	public long tourist_list_version;
	@NoColumn
	public long cross_list_version;
	@NoColumn
	public long business_area_list_version;

	public long cur_road_list_version;
	public long cur_fcdroad_list_version;
	public long cur_tourist_list_version;
	public long cur_cross_list_version;
	public long cur_business_area_list_version;

	public long last_road_list_version;
	public long last_fcdroad_list_version;
	public long last_tourist_list_version;
	public long last_cross_list_version;
	public long last_business_area_list_version;

}
