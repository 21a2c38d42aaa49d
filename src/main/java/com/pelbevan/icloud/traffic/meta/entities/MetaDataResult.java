/*
 * Groups place records into three lists, each created empty so callers can add to them without
 * null checks.
 */
package com.pelbevan.icloud.traffic.meta.entities;

import java.util.ArrayList;
import java.util.List;

public class MetaDataResult {
	public List<MetaDataEntity> bussinessEntities = new ArrayList<MetaDataEntity>();
	public List<MetaDataEntity> crossEntities = new ArrayList<MetaDataEntity>();
	public List<MetaDataEntity> roadEntities = new ArrayList<MetaDataEntity>();

	public MetaDataResult() {
	}
}
