/*
 * Holds the inputs of one road traffic query: host, app key, city id, license and road name, each
 * with a getter and a setter.
 */
package com.pelbevan.icloud.drawer_v2;

import android.text.TextUtils;

public class CityRoadRequestEntity {

    private String host;

    private String HOST_DEFAULT = "roadinfo.example";

    private String app_key;//Text//权限识别码
    private String cityid;//Text//city的英文名称的简写：如上海，则为shanghai
    private String license;//Text//正式上线后颁发的license
    private String roadname;//Text//路名（标尺）用逗号分隔。如：广贤路,龙吴路。

    public void setHost(String host) {
         this.host = host;
    }

    public String getHost() {
        // A null or empty host falls back to HOST_DEFAULT, so setting "" acts like never setting a
        // host and request URLs always have a host part.
        return  TextUtils.isEmpty(host) ? HOST_DEFAULT : host;
    }
    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }
    public void setCityid(String cityid) {
        this.cityid = cityid;
    }
    public void setLicense(String license) {
        this.license = license;
    }
    public void setRoadname(String roadname) {
        this.roadname = roadname;
    }

    public String getApp_key() {
        return app_key;
    }

    public String getCityid() {
        return cityid;
    }

    public String getLicense() {
        return license;
    }

    public String getRoadname() {
        return roadname;
    }

}
