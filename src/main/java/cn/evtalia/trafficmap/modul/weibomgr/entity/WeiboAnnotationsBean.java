package cn.evtalia.trafficmap.modul.weibomgr.entity;

/**
 * Annotation data of a Sina weibo. The type is stored as a string and converted to Weibo_Type only
 * when read.
 */
public class WeiboAnnotationsBean {

	/** 微博的类型 */
	private String type;
	/** weibo的类型 */
	private Weibo_Type weiboType;
	/** 路况微博级别 */
	private Integer level;
	/** 速度（单位：米/秒） */
	private String speed;
	/** 发布该微博的位置信息 */
	private String location;

	public void setType(String type) {
		this.type = type;
	}

	public String getWeiboTypeString() {
		return type;
	}

	public Weibo_Type getWeiboType() {
		// A blank type keeps the last parsed value, and null or a name that matches no Weibo_Type
		// constant reads as ORDINARY.
		if (this.type != null && !"".equalsIgnoreCase(this.type.trim())) {
			try {
				weiboType = Weibo_Type.valueOf(this.type);
			} catch (IllegalArgumentException e) {
				weiboType = null;
			}
		}
		return weiboType==null?Weibo_Type.ORDINARY:weiboType;
	}

	public Integer getLevel() {
		// A missing level reads as 0.
		return level==null?0:level;
	}

	public void setLevel(Integer level) {
		this.level = level;
	}

	public String getSpeed() {
		return speed;
	}

	public void setSpeed(String speed) {
		this.speed = speed;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
	@Override
	public String toString() {
		return "WeiboAnnotationsBean [type=" + type + ", weiboType="
				+ weiboType + ", level=" + level + ", speed=" + speed
				+ ", location=" + location + "]";
	}

	
}
