package pc.trafficmap.modul.weibomgr.entity;

/**
 * 微博的位置信息: an element of "geos" in location/geo/geo_to_address.json, filled by
 * JsonCommonParse (field = JSON key). WeiboStatusBean also builds one holding only the coordinates
 * of a status's "geo". Coordinates are kept as text; fields missing from the reply stay null.
 */
public class WeiboGeoAddressBean {
    /** 经度 */
    private String longitude;
    /** 纬度 */
    private String latitude;
    /** 城市名称 */
    private String city_name;
    /** 区县名称 */
    private String district_name;
    /** 街道 */
    private String street;
    /** 地点名称 */
    private String name;
    /** 完整地址 */
    private String address;

    public String getLongitude() {
        return longitude;
    }

    void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getCity_name() {
        return city_name;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public String getStreet() {
        return street;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
