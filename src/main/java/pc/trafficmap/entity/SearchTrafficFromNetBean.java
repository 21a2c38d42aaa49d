/*
 * Search result model holding an area traffic part and a road part, each kept as a raw string that
 * @BeanReflect pairs with its typed field. The area part lists graphic entries with a mesh id, a
 * position, an image, a description and a nested list of status and info pairs. The road part
 * reuses RoadTrafficBean.
 */
package pc.trafficmap.entity;

import com.bean.BeanReflect;

import java.util.List;

/**
 * 搜索路况信息
 */
public class SearchTrafficFromNetBean {

	@BeanReflect(format = SearchAreaTrafficBean.class, to = "graph_trafficBean")
	public String graph_traffic;
	public SearchAreaTrafficBean graph_trafficBean;

	@BeanReflect(format = RoadTrafficBean.class, to = "road_trafficBean")
	public String road_traffic;
	/**
	 * Because RoadTrafficBean declares its own segment and traffic-info pairings, those nest one
	 * level deeper here.
	 */
	public RoadTrafficBean road_trafficBean;

	public String type;
	public String cityid;

	public static class SearchAreaTrafficBean {
		public String type;
		public String cityid;
		public String timestamp;

		@BeanReflect(format = SearchTrafficGraphicBean.class, to = "graphiclistBeans")
		public String graphiclist;
		public List<SearchTrafficGraphicBean> graphiclistBeans;
	}

	public static class SearchTrafficGraphicBean {

		public String meshId;
		public String description;
		public String direction;
		public String longitude;
		public String latitude;
		public String img;
		public String addinfo;

		@BeanReflect(format = SearchGraphInfoBean.class, to = "graphInfoListBeans")
		public String graphInfoList;
		public List<SearchGraphInfoBean> graphInfoListBeans;
		public String name;
		public String pngno;
	}

	public static class SearchGraphInfoBean {

		public String status;
		public String info;
	}
}
