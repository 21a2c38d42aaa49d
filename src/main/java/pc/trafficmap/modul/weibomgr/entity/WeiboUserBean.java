package pc.trafficmap.modul.weibomgr.entity;

/**
 * 新浪微博用户 (the "user" object of a Sina status or comment). JsonCommonParse fills each field
 * from the JSON key of the same name.
 */
public class WeiboUserBean {
    /** 昵称 */
    private String screen_name;
    /** 友好显示名称 */
    private String name;
    /** 头像地址 */
    private String profile_image_url;

    public String getScreen_name() {
        return screen_name;
    }

    public String getName() {
        return name;
    }

    public String getProfile_image_url() {
        return profile_image_url;
    }

    @Override
    public String toString() {
        return "WeiboUserBean [screen_name=" + screen_name + ", name=" + name + ", profile_image_url="
                + profile_image_url + "]";
    }
}
