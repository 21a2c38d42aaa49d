/*
 * Holds the city list version and the raw city string; @BeanReflect ties that string to
 * MetaDataVersionEntity as its format and to cityEntities as its target.
 */
package com.pelbevan.icloud.traffic.meta.entities;

import com.bean.BeanReflect;

import java.util.List;

public class MetaDataVersionUpdateEntity {
	public long city_list_version;
	@BeanReflect(format = MetaDataVersionEntity.class, to = "cityEntities")
	private String city;
	public List<MetaDataVersionEntity> cityEntities;
}
