/*
 * Display-ready weibo record built from three kinds of input: a road-condition bean, a localized
 * traffic event or a Sina weibo status. Each constructor copies its source into the same fields
 * and returns early on null, leaving the empty-string and zero defaults and a null source. The
 * getters for type, level, speed and creation time normalize what is stored, so callers get a
 * valid Weibo_Type name, a digit string and a numeric string even after bad setter input.
 */
package cn.evtalia.trafficmap.modul.weibomgr.entity;

import android.text.TextUtils;

import cn.evtalia.trafficmap.protocol.weibomgr.weibosinamgr.WeiboTools;

import java.util.Date;

/**
 * 微博的封装，属于最基础数据结构
 * 
 */
public class EvtaliaWeibo_Basedata implements Cloneable {

	/** 微博数据来源 */
	public static enum Source {

		/** 微博数据 */
		WEIBO {
			/** 名称 */
			@Override
			public String getName() {
				return "微博";
			}

		},

		/** 系统数据（互联网路况） */
		SYSTEM {
			/** 名称 */
			@Override
			public String getName() {
				return "系统";
			}

		},

		USER {
			/** 名称 */
			@Override
			public String getName() {
				return "我";
			}

		},
		DAREN {
			/** 名称 */
			@Override
			public String getName() {
				return "达人";
			}

		};
		/** 得到名称 */
		public abstract String getName();
	}

	/** 微博来源类型 */
	public final static String SOURCE_TYPE_WEIBO = "新浪微博";

	/** 微博id */
	private String id = "";
	/** 数据来源 */
	private Source source;
	/** 用户昵称 */
	private String screen_name = "";
	/** 发表时间 */
	private String created_at = "";
	/** 发表时间(java.util.Date - 格式) */
	private Date created_date = new Date();
	/** 微博的类型 */
	private String type = "";
	/** 路况微博级别 */
	private String level = "";
	/** 发表内容 */
	private String text = "";
	/** 是否有配图 */
	private boolean photo_pic = false;
	/** 速度 km/h，0 */
	private String speed = "";
	/** 发布该微博的位置信息 */
	private String location = "";
	/** 方向 */
	private double direction = 0;
	/** 距离当前位置的距离 */
	private double Distance = 0;
	/** 经度 ，0 */
	private double longitude = 0;
	/** 纬度，0 */
	private double latitude = 0;
	/** 评论总数 */
	private Integer comments_count = 0;
	/** 转发总数 */
	private Integer reposts_count = 0;
	/** 用户头像地址 */
	private String avatar_large = "";
	
	/**
	 * The road-condition text doubles as the id, the item is tagged as a system congestion report
	 * at level 0, and created_date keeps its construction-time default. Location is the text
	 * before the first comma. When both comma kinds occur, the full-width check runs second and
	 * wins, e.g. "A路,B段，拥堵" gives "A路,B段". A comma at index 0 is ignored because indexOf must be >
	 * 0.
	 */
	public EvtaliaWeibo_Basedata(RoadConditionBean bean) {
		if (bean == null) {
			return;
		}
		this.id = bean.getTextRC();
		this.source = Source.SYSTEM;
		this.screen_name = "出行播报";
		this.type = Weibo_Type.CONGESTION.toString();
		this.level = "0";
		this.text = bean.getTextRC();
		if (!TextUtils.isEmpty(this.text)
				&& (text.indexOf(",") > 0 || text.indexOf("，") > 0)) {
			// 注意：文本第一个逗号可能是英文的逗号","
			if (text.indexOf(",") > 0) {
				this.location = text.substring(0, this.text.indexOf(","));
			}
			// 注意：文本第一个逗号可能是中文的逗号"，"
			if (text.indexOf("，") > 0) {
				this.location = text.substring(0, this.text.indexOf("，"));
			}
		}

		this.longitude = bean.getCoord().getLongitude();
		this.latitude = bean.getCoord().getLatitude();
	}
	
	public EvtaliaWeibo_Basedata(TrafficEventData bean) {
		if (bean == null) {
			return;
		}
		this.id = bean.getID();
		this.source = Source.SYSTEM;
		this.screen_name = "出行播报";
		
		String temp_created_at = bean.getStartDate();
		// WeiboTools parses the event start string into the Date that getCreated_at later formats.
		this.created_date = WeiboTools.getEventCreated_at(temp_created_at);
		
		// Construction and control events become PERIL at level 0, accidents become ACCIDENT at
		// level 2, and any other code becomes CONGESTION at level 1.
		switch (bean.getEventType()) {
		case TrafficEventData.EVENT_CONSTRUCT:
			this.type = Weibo_Type.PERIL.toString();
			this.level = "0";
			break;
		case TrafficEventData.EVENT_CONTROL:
			this.type = Weibo_Type.PERIL.toString();
			this.level = "0";
			break;
		case TrafficEventData.EVENT_ACCIDENT:
			this.type = Weibo_Type.ACCIDENT.toString();
			this.level = "2";
			break;
		default:
			this.type = Weibo_Type.CONGESTION.toString();
			this.level = "1";
		}
		
		this.text = bean.getEventContent();
		// Same comma rule as the road-condition constructor: the text before the first comma
		// becomes location, with the full-width comma taking precedence when both occur.
		if (!TextUtils.isEmpty(this.text)
				&& (text.indexOf(",") > 0 || text.indexOf("，") > 0)) {
			// 注意：文本第一个逗号可能是英文的逗号","
			if (text.indexOf(",") > 0) {
				this.location = text.substring(0, this.text.indexOf(","));
			}
			// 注意：文本第一个逗号可能是中文的逗号"，"
			if (text.indexOf("，") > 0) {
				this.location = text.substring(0, this.text.indexOf("，"));
			}
		}
		
		// Without event coordinates, longitude and latitude stay 0.
		if (bean.getEventCoord() != null) {
			this.longitude = bean.getEventCoord().getLongitude();
			this.latitude = bean.getEventCoord().getLatitude();
		}
	}

	public EvtaliaWeibo_Basedata(WeiboStatusBean bean) {
		if (bean == null) {
			return;
		} 
		this.id = bean.getIdstr();
		this.source = Source.WEIBO;
		this.screen_name = bean.getUserBean().getScreen_name();
		this.created_date = WeiboTools.getCreated_at(bean.getCreated_at());
		// Type and level come from the annotation bean, whose getters already fall back to
		// ORDINARY and 0.
		this.type = bean.getAnnotationsBean().getWeiboType().toString();
		this.level = bean.getAnnotationsBean().getLevel().toString();
		this.text = bean.getText();
		// A photo is marked only when all three picture sizes have a URL; if any one is missing,
		// photo_pic stays false.
		if (!TextUtils.isEmpty(bean.getBmiddle_pic())
				&& !TextUtils.isEmpty(bean.getOriginal_pic())
				&& !TextUtils.isEmpty(bean.getThumbnail_pic())) {
			this.photo_pic = true;
		} 
		// m/s 换算成 km/h
		Double speedD = Double
				.parseDouble(TextUtils.isEmpty(bean.getAnnotationsBean()
						.getSpeed()) ? "0" : bean.getAnnotationsBean()
						.getSpeed());
		// The annotation speed is in metres per second, and an empty value counts as 0.
		// Multiplying by 3600/1000 gives km/h, e.g. "10" becomes 36.0 and is stored as the string
		// "36.0".
		this.speed = speedD * 60 * 60 / 1000 + "";
		this.location = bean.getGeoBean().getAddress();
		// Coordinates arrive as strings and are parsed only when non-empty; otherwise they stay 0.
		if (!TextUtils.isEmpty(bean.getGeoBean().getLongitude())) {
			this.longitude = Double.parseDouble(bean.getGeoBean()
					.getLongitude());
		}
		if (!TextUtils.isEmpty(bean.getGeoBean().getLatitude())) {
			this.latitude = Double.parseDouble(bean.getGeoBean().getLatitude());
		}

		this.comments_count = bean.getComments_count();
		this.reposts_count = bean.getReposts_count();
		this.avatar_large = bean.getUserBean().getProfile_image_url();
	}
	
	@Override
    public Object clone(){
        EvtaliaWeibo_Basedata object = null;
        try { 
            // Object.clone copies field values, so the clone shares the same Date instance as the
            // original. Mutating one's created_date affects both.
            object = (EvtaliaWeibo_Basedata) super.clone();
        } catch (CloneNotSupportedException e) {
            System.out.println(e.toString());
        }
        return object;
    }
	@Override
	public String toString() {
		return "EvtaliaWeibo_Basedata [id=" + id + ", source=" + source
				+ ", screen_name=" + screen_name + ", created_at=" + created_at
				+ ", created_date=" + created_date + ", type=" + type
				+ ", level=" + level + ", text=" + text + ", photo_pic="
				+ photo_pic + ", speed=" + speed + ", location=" + location
				+ ", direction=" + direction + ", Distance=" + Distance
				+ ", longitude=" + longitude + ", latitude=" + latitude
				+ ", comments_count=" + comments_count + ", reposts_count="
				+ reposts_count + ", avatar_large=" + avatar_large + "]";
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public Source getSource() {
		return source;
	}

	public void setSource(Source source) {
		this.source = source;
	}

	public String getScreen_name() {
		return screen_name;
	}

	public void setScreen_name(String screen_name) {
		this.screen_name = screen_name;
	}

	public String getCreated_at() {
		// Recomputes the display string from created_date on every call and caches it in
		// created_at. A value set through setCreated_at is therefore overwritten whenever a date
		// is present.
		if (this.created_date != null) {
			this.created_at = WeiboTools.getAccording_Created_at(this.created_date);
		}
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public Date getCreated_date() {
		return created_date;
	}

	public void setCreated_date(Date created_date) {
		// Null is ignored so that created_date keeps a value for getCreated_at.
		if (created_date != null) {
			this.created_date = created_date;
		}
	}

	public String getType() {
		// Empty or unknown type names are replaced by ORDINARY and written back to the field.
		// Weibo_Type.valueOf is used only as a validity test.
		if (TextUtils.isEmpty(this.type)) {
			this.type = Weibo_Type.ORDINARY.toString();
		} else {
			try {
				Weibo_Type.valueOf(this.type);
			} catch (IllegalArgumentException e) {
				// 防止类型输错的保护措施
				this.type = Weibo_Type.ORDINARY.toString();
			}
		}
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLevel() {
		// isDigitsOnly rejects signs and decimal points, so "-1" or "1.5" read as "0". The stored
		// value is left unchanged.
		if (TextUtils.isEmpty(this.level) || !TextUtils.isDigitsOnly(level)) {
			return "0";
		} else {
			return level;
		}
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getSpeed() {
		String s = "0";
		if (TextUtils.isEmpty(this.speed)) {
			return s;
		} else {
			// parseDouble serves only as a validity test, and the original string is returned
			// as-is: "36.0" stays "36.0", while "fast" reads as "0".
			try {
				Double.parseDouble(speed);
			} catch (NumberFormatException e) {
				return s;
			}
			return speed;
		}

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

	public Integer getComments_count() {
		return comments_count;
	}

	public void setComments_count(Integer comments_count) {
		this.comments_count = comments_count;
	}

	public Integer getReposts_count() {
		return reposts_count;
	}

	public void setReposts_count(Integer reposts_count) {
		this.reposts_count = reposts_count;
	}

	public double getDirection() {
		return direction;
	}

	public void setDirection(double direction) {
		this.direction = direction;
	}

	public double getDistance() {
		return Distance;
	}

	public void setDistance(double distance) {
		Distance = distance;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public boolean isPhoto_pic() {
		return photo_pic;
	}

	public void setPhoto_pic(boolean photo_pic) {
		this.photo_pic = photo_pic;
	}

	public String getAvatar_large() {
		return avatar_large;
	}

	public void setAvatar_large(String avatar_large) {
		this.avatar_large = avatar_large;
	}

}
