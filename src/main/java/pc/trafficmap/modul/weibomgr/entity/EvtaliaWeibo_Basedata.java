/*
 * Turns three kinds of traffic input (a Sina Weibo status, a traffic event and a road-condition
 * record) into one display record with a source tag, type and level strings, text, location and
 * coordinates. Each constructor copies the fields its input has and leaves the rest at their
 * defaults: empty strings, zeros, and a Date taken when the object was built. Several getters
 * correct the stored values when read. getType falls back to ORDINARY, getLevel and getSpeed fall
 * back to "0", and getCreated_at rebuilds its text from created_date through WeiboTools. Callers
 * should therefore read these values through the getters, not from the raw fields.
 */
package pc.trafficmap.modul.weibomgr.entity;

import android.text.TextUtils;

import java.util.Date;

import pc.trafficmap.protocol.weibomgr.weibosinamgr.WeiboTools;

/**
 * 
 * @title EvtaliaWeibo_Basedata.java
 * @description 封装微博基础数据结构
 */
public class EvtaliaWeibo_Basedata implements Cloneable {

    public static final String SOURCE_TYPE_WEIBO = "新浪微博";

    /**
     * 微博id 交通微博为数据流水号
     * */
    private String id = "";

    /**
     * EvtaliaWeibo信息来源
     * */
    private Source source;

    /**
     * Tags where a record came from, and getName gives the label shown for it. The status
     * constructor sets WEIBO and the other two constructors set SYSTEM. USER and DAREN are set
     * only through setSource.
     */
    public enum Source {

        WEIBO {
            @Override
            public String getName() {
                return "微博";
            }
        },
        SYSTEM {
            @Override
            public String getName() {
                return "系统";
            }
        },
        USER {
            @Override
            public String getName() {
                return "我";
            }
        },
        DAREN {
            @Override
            public String getName() {
                return "达人";
            }
        };

        public abstract String getName();
    }

    /**
     * 微博用户昵称
     * */
    private String screen_name = "";

    /**
     * 微博发布时间 显示用文本，取值见getCreated_at()
     * */
    private String created_at = "";

    /**
     * 微博发布时间 日期类型
     * */
    private Date created_date = new Date();

    /**
     * 微博交通类型
     * */
    private String type = "";

    /**
     * 微博交通级别 默认0
     * */
    private String level = "";

    /**
     * 微博内容
     * */
    private String text = "";

    /**
     * 微博是否包含图片
     * */
    private boolean photo_pic = false;

    /**
     * 速度
     * */
    private String speed = "";

    /**
     * 地址
     * */
    private String location = "";

    /**
     * 地址方向
     * */
    private double direction = 0;

    /**
     * 距离 当前定位距离
     * */
    private double Distance = 0;

    /**
     * 经度
     * */
    private double longitude = 0;

    /**
     * 纬度
     * */
    private double latitude = 0;

    /**
     * 微博评论数
     * */
    private Integer comments_count = 0;

    /**
     * 微博转发数
     * */
    private Integer reposts_count = 0;

    /**
     * 用户头像
     * */
    private String avatar_large = "";

    /**
     * 微博转换 交通微博
     * */
    public EvtaliaWeibo_Basedata(WeiboStatusBean bean) {
        // A null bean leaves every field at its default and source null. Otherwise the nested
        // user, annotations and geo beans are read directly.
        if (bean != null) {
            this.id = bean.getIdstr();
            this.source = Source.WEIBO;
            this.screen_name = bean.getUserBean().getScreen_name();
            // Only created_date is set here. The display text in created_at is built later by
            // getCreated_at.
            this.created_date = WeiboTools.getCreated_at(bean.getCreated_at());
            // getWeiboType already maps an empty or unknown annotation type to ORDINARY, and
            // getLevel maps a null level to 0. So these fields become, for example, "ORDINARY" and
            // "0".
            this.type = bean.getAnnotationsBean().getWeiboType().toString();
            this.level = bean.getAnnotationsBean().getLevel().toString();
            this.text = bean.getText();
            // photo_pic is true only when all three picture URLs (middle, original and thumbnail)
            // are non-empty. If one size is missing, it stays false.
            if (!TextUtils.isEmpty(bean.getBmiddle_pic()) && !TextUtils.isEmpty(bean.getOriginal_pic())
                    && !TextUtils.isEmpty(bean.getThumbnail_pic()))
                this.photo_pic = true;
            // An empty annotation speed counts as "0". The value is then multiplied by 3600 and
            // divided by 1000, so "10" becomes the string "36.0". Non-numeric speed text makes
            // parseDouble throw NumberFormatException out of the constructor.
            Double speedD = Double.parseDouble(TextUtils.isEmpty(bean.getAnnotationsBean().getSpeed()) ? "0" : bean
                    .getAnnotationsBean().getSpeed());
            this.speed = speedD * 60 * 60 / 1000 + "";
            this.location = bean.getGeoBean().getAddress();
            // Empty coordinate strings leave longitude and latitude at 0.
            if (!TextUtils.isEmpty(bean.getGeoBean().getLongitude())) {
                this.longitude = Double.parseDouble(bean.getGeoBean().getLongitude());
            }
            if (!TextUtils.isEmpty(bean.getGeoBean().getLatitude())) {
                this.latitude = Double.parseDouble(bean.getGeoBean().getLatitude());
            }

            this.comments_count = bean.getComments_count();
            this.reposts_count = bean.getReposts_count();
            this.avatar_large = bean.getUserBean().getProfile_image_url();
        }
    }

    /**
     * 交通事件转换
     * */
    public EvtaliaWeibo_Basedata(TrafficEventData bean) {
        if (bean != null) {
            this.id = bean.getID();
            this.source = Source.SYSTEM;
            this.screen_name = "交通信息台";

            String temp_created_at = bean.getStartDate();
            // The start date string is parsed by WeiboTools.getEventCreated_at, not by the Weibo
            // date parser used for statuses.
            this.created_date = WeiboTools.getEventCreated_at(temp_created_at);

            // Construction and control events both become PERIL at level 0, accidents become
            // ACCIDENT at level 2, and any other value becomes CONGESTION at level 1. Through
            // Weibo_Type, PERIL level 0 gives weight 4 and an effective time of 86400 to 172800
            // seconds, and ACCIDENT level 2 gives weight 10 and 2400 to 4800 seconds.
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
                break;
            }

            this.text = bean.getEventContent();
            // location is the text before the first comma, ASCII or full-width. Because the test
            // is indexOf > 0, a comma at position 0 is ignored. When both kinds occur, the
            // full-width check runs second and wins, so "A,B，C" gives location "A,B". With no
            // comma, location stays empty.
            if (!TextUtils.isEmpty(text) && (text.indexOf(",") > 0 || text.indexOf("，") > 0)) {
                if (text.indexOf(",") > 0) {
                    this.location = text.substring(0, text.indexOf(","));
                }

                if (text.indexOf("，") > 0) {
                    this.location = text.substring(0, text.indexOf("，"));
                }
            }

            // Coordinates are copied only when the event has a point; otherwise they stay 0.
            if (bean.getEventCoord() != null) {
                this.longitude = bean.getEventCoord().getLongitude();
                this.latitude = bean.getEventCoord().getLatitude();
            }
        }

    }

    public EvtaliaWeibo_Basedata(RoadConditionBean bean) {
        if (bean != null) {
            // Both id and text come from getTextRC, so two records with the same text get the same
            // id. created_date keeps its default, the time this object was built.
            this.id = bean.getTextRC();
            this.source = Source.SYSTEM;
            this.screen_name = "交通信息台";
            this.type = Weibo_Type.CONGESTION.toString();
            this.level = "0";
            this.text = bean.getTextRC();
            if (!TextUtils.isEmpty(text) && (text.indexOf(",") > 0 || text.indexOf("，") > 0)) {
                if (text.indexOf(",") > 0) {
                    this.location = text.substring(0, text.indexOf(","));
                }

                if (text.indexOf("，") > 0) {
                    this.location = text.substring(0, text.indexOf("，"));
                }
            }
            // getCoord() is dereferenced directly, so it must be non-null here.
            this.longitude = bean.getCoord().getLongitude();
            this.latitude = bean.getCoord().getLatitude();
        }
    }

    // 覆盖Object.clone()方法
    @Override
    public Object clone() {
        EvtaliaWeibo_Basedata object = null;

        // Object.clone copies fields one by one, so the copy shares the same created_date Date and
        // String instances with this object. A null return happens only if super.clone throws,
        // which is caught and printed.
        try {
            // 调用Object.clone()方法返回此对象的副本
            object = (EvtaliaWeibo_Basedata) super.clone();
        } catch (CloneNotSupportedException e) {
            System.out.println(e.toString());

        }

        return object;
    }

    @Override
    public String toString() {
        // Reads the raw fields, not the getters. So created_at may still be empty, and type or
        // level may hold values the getters would replace.
        return "EvtaliaWeibo_Basedata [id=" + id + ", source=" + source + ", screen_name=" + screen_name
                + ", created_at=" + created_at + ", created_date=" + created_date + ", type=" + type + ", level="
                + level + ", text=" + text + ", photo_pic=" + photo_pic + ", speed=" + speed + ", location="
                + location + ", direction=" + direction + ", Distance=" + Distance + ", longitude=" + longitude
                + ", latitude=" + latitude + ", comments_count=" + comments_count + ", reposts_count=" + reposts_count
                + ", avatar_large=" + avatar_large + "]";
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

    /**
     * Each call rebuilds created_at from created_date via WeiboTools.getAccording_Created_at,
     * overwriting any text set with setCreated_at. The stored text is returned unchanged only when
     * created_date is null.
     */
    public String getCreated_at() {
        if (this.created_date != null)
            this.created_at = WeiboTools.getAccording_Created_at(created_date);
        return created_at;
    }

    public void setCreated_at(String created_at) {
        this.created_at = created_at;
    }

    public Date getCreated_date() {
        return created_date;
    }

    /**
     * A null argument is ignored, and the previous date is kept.
     */
    public void setCreated_date(Date created_date) {
        if (created_date != null) {
            this.created_date = created_date;
        }
    }

    public String getType() {

        // An empty or unknown type is replaced in the field itself with "ORDINARY". This getter
        // therefore changes state, and later raw reads such as toString see the fallback.
        if (TextUtils.isEmpty(type) || !isKnownType(type)) {
            type = Weibo_Type.ORDINARY.toString();
        }
        return type;
    }

    // Weibo_Type.valueOf throws on unknown names, so look the name up instead
    private static boolean isKnownType(String name) {
        // Compares against name(), which matches what the constructors store through toString,
        // since Weibo_Type does not override toString.
        for (Weibo_Type weiboType : Weibo_Type.values()) {
            if (weiboType.name().equals(name)) {
                return true;
            }
        }
        return false;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLevel() {

        // Only a non-empty, all-digit string is returned. Anything else, for example "-1" or
        // "2.0", reads as "0", and the field is not changed.
        if (!TextUtils.isEmpty(level) && TextUtils.isDigitsOnly(level)) {
            return level;
        }

        return "0";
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

    /**
     * A non-empty number is returned as is, e.g. "36.0"; other text comes back as "0".
     */
    public String getSpeed() {
        String result = speed;

        if (!TextUtils.isEmpty(speed)) {

            try {
                Double.parseDouble(speed);
            } catch (NumberFormatException e) {
                result = "0";
            }
        } else {
            result = "0";
        }

        return result;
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

    /**
     * direction and Distance are filled only through their setters; every constructor leaves them
     * at 0.
     */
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
