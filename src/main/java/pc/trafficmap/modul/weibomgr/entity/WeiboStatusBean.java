package pc.trafficmap.modul.weibomgr.entity;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pc.trafficmap.protocol.json.WeiboSinaJsonParse;

/**
 * 新浪微博单条微博 (a Sina status). JsonCommonParse fills the fields from the JSON keys of the same
 * name; the nested objects (user, annotations, geo, retweeted_status) arrive as JSON text and are
 * parsed on first use by their getters.
 */
public class WeiboStatusBean {
    /** 微博ID (字符串) */
    private String idstr;
    /** 创建时间, e.g. "Tue May 31 17:46:55 +0800 2011" */
    private String created_at;
    /** 微博内容 */
    private String text;
    /** 缩略图 */
    private String thumbnail_pic;
    /** 中等尺寸图 */
    private String bmiddle_pic;
    /** 原始图片 */
    private String original_pic;
    /** 评论数 */
    private Integer comments_count;
    /** 转发数 */
    private Integer reposts_count;
    /** 作者 (JSON) */
    private String user;
    /** 微博注释 (JSON数组) */
    private String annotations;
    /** 地理信息 (JSON), {"type":"Point","coordinates":[纬度,经度]} */
    private String geo;
    /** 被转发的原微博 (JSON) */
    private String retweeted_status;

    private WeiboUserBean userBean;
    private WeiboAnnotationsBean annotationsBean;
    private WeiboGeoAddressBean geoBean;
    private WeiboStatusBean retweetedBean;

    public String getIdstr() {
        return idstr;
    }

    public String getCreated_at() {
        return created_at;
    }

    public String getText() {
        return text;
    }

    public String getThumbnail_pic() {
        return thumbnail_pic;
    }

    public String getBmiddle_pic() {
        return bmiddle_pic;
    }

    public String getOriginal_pic() {
        return original_pic;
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

    /**
     * Null when the status has no user object.
     */
    public WeiboUserBean getUserBean() {
        if (userBean == null && hasJson(user)) {
            userBean = new WeiboSinaJsonParse().parseWeiboUser(user);
        }
        return userBean;
    }

    /**
     * The app's own annotation (the first element of "annotations"). A status without one, as
     * most statuses from other clients are, gives an empty bean: ORDINARY, level 0, no speed.
     */
    public WeiboAnnotationsBean getAnnotationsBean() {
        if (annotationsBean == null) {
            if (hasJson(annotations)) {
                annotationsBean = new WeiboSinaJsonParse().parseWeiboAnnotations(annotations);
            }
            if (annotationsBean == null) {
                annotationsBean = new WeiboAnnotationsBean();
            }
        }
        return annotationsBean;
    }

    /**
     * Until setGeoBean stores an address, this is a bean holding only the coordinates of "geo"
     * (Sina gives them latitude first); without "geo" both coordinates are null. Never null.
     */
    public WeiboGeoAddressBean getGeoBean() {
        if (geoBean == null) {
            WeiboGeoAddressBean bean = new WeiboGeoAddressBean();
            if (hasJson(geo)) {
                try {
                    JSONArray coordinates = new JSONObject(geo).optJSONArray("coordinates");
                    if (coordinates != null && coordinates.length() >= 2) {
                        bean.setLatitude(coordinates.getString(0));
                        bean.setLongitude(coordinates.getString(1));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            geoBean = bean;
        }
        return geoBean;
    }

    public void setGeoBean(WeiboGeoAddressBean geoBean) {
        this.geoBean = geoBean;
    }

    /**
     * 被转发的原微博, null when this status is not a repost.
     */
    public WeiboStatusBean getRetweetedBean() {
        if (retweetedBean == null && hasJson(retweeted_status)) {
            retweetedBean = new WeiboSinaJsonParse().parseWeiboStatus(retweeted_status);
        }
        return retweetedBean;
    }

    // JsonCommonParse stores a JSON null as the text "null"
    private static boolean hasJson(String json) {
        return !TextUtils.isEmpty(json) && !"null".equals(json);
    }
}
