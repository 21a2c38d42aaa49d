/*
 * Models an area traffic reply three levels deep. At each level, @BeanReflect pairs a raw string
 * with a bean list, from the graphic list down to each graphic's status and info entries.
 */
package com.pelbevan.icloud.traffic.meta.entities;

import com.bean.BeanReflect;

import java.util.List;

public class TrafficAreaEntity {
	public String cityid;
	public String timestamp;
	public String type;
	@BeanReflect(format = AreaTrafficGraphicEntity.class, to = "graphiclistBeans")
	public String graphiclist;
	/**
	 * Not initialized, so it stays null until filled; graphInfoListBeans below behaves the same
	 * way.
	 */
	public List<AreaTrafficGraphicEntity> graphiclistBeans;

	public static class AreaTrafficGraphicEntity {
		public String pngno;
		public String name;
		public String direction;
		public String meshId;
		public String latitude;
		public String longitude;
		public String description;
		public String img;
		public String addinfo;

		@BeanReflect(format = AreaTrafficGraphicInfoEntity.class, to = "graphInfoListBeans")
		public String graphInfoList;
		public List<AreaTrafficGraphicInfoEntity> graphInfoListBeans;

		public static class AreaTrafficGraphicInfoEntity {
			public String status;
			public String info;
		}
	}

}
