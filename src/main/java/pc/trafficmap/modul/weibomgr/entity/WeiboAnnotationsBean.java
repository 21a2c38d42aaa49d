/*
 * Holds annotation fields of a Weibo status. The type is kept as a string and parsed into
 * Weibo_Type on demand.
 */
package pc.trafficmap.modul.weibomgr.entity;

/**
 * 交通微博
 * 
 * @title WeiboAnnotationsBean.java
 */
public class WeiboAnnotationsBean {
	private String type;
	private Weibo_Type weiboType;
	private Integer level;
	private String speed;
	private String location;

	/**
	 * Weibo_Type
	 * @param type
	 */
	public void setType(String type) {
		this.type = type;
	}

	public String getWeiboTypeString() {

		return type;
	}

	public Weibo_Type getWeiboType() {
		// 初始化
		if (type != null && !"".equalsIgnoreCase(type.trim())) {
			try {
				weiboType = Weibo_Type.valueOf(type);
			} catch (IllegalArgumentException e) {
				weiboType = null;
			}
		}

		return weiboType == null ? Weibo_Type.ORDINARY : weiboType;
	}

	/**
	 * 级别
	 * @return
	 */
	public Integer getLevel() {

		// A null level reads as 0, which EvtaliaWeibo_Basedata turns into the string "0".
		return level == null ? 0 : level;
	}

	/**
	 * 级别
	 * @param level
	 */
	public void setLevel(Integer level) {
		this.level = level;
	}

	/**
	 * 车速
	 * @return
	 */
	public String getSpeed() {


		return speed;
	}

	/**
	 * 车速
	 * @param speed
	 */
	public void setSpeed(String speed) {
		this.speed = speed;
	}

	/**
	 * 位置
	 * @return
	 */
	public String getLocation() {
		return location;
	}

	/**
	 * 位置
	 * @param location
	 */
	public void setLocation(String location) {
		this.location = location;
	}

	@Override
	public String toString() {
		return "WeiboAnnotationsBean [type=" + type + ", weiboType=" + weiboType + ", level=" + level + ", speed="
				+ speed + ", location=" + location + "]";
	}
}
