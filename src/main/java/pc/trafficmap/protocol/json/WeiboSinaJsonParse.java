/*
 * Wraps JsonCommonParse for Sina Weibo replies, mapping statuses, users, annotations, geo
 * addresses and @-user lists onto bean classes. Single objects and plain arrays go straight to
 * JsonCommonParse. Status lists and geo addresses are first pulled out of a wrapping object by the
 * key statuses or geos, and that value is turned back into text and parsed again as an array.
 * Where only one item is wanted, the first element of the parsed list is returned.
 */
package pc.trafficmap.protocol.json;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import pc.trafficmap.modul.weibomgr.entity.WeiboAnnotationsBean;
import pc.trafficmap.modul.weibomgr.entity.WeiboAtUserBean;
import pc.trafficmap.modul.weibomgr.entity.WeiboGeoAddressBean;
import pc.trafficmap.modul.weibomgr.entity.WeiboStatusBean;
import pc.trafficmap.modul.weibomgr.entity.WeiboUserBean;

/**
 * 
 * type: WeiboSinaJsonParse 
 * desc：集成新浪微博数据解析
 *
 *
 */
public class WeiboSinaJsonParse {

    /**
     * 解析微博单条数据
     * @Title: parseWeiboStatus
     * @param jsonStr
     * @return
     */
    public WeiboStatusBean parseWeiboStatus(String jsonStr){
        JsonCommonParse jsonParse = new JsonCommonParse();
        // Null, empty or non-object text gives null.
        return jsonParse.parseJsonObject(jsonStr, WeiboStatusBean.class);
    }
    
    /**
     * 解析微博列表
     * @Title: parseWeiboStatusList
     * @param json : 新浪WEBO数据jsonStr
     * @return List<WeiboStatusBean>
     */
    public List<WeiboStatusBean> parseWeiboStatusList(String json){
        List<WeiboStatusBean> statusList = null;
        try {
            JSONObject jsonObj = new JSONObject(json);
            // A reply without a statuses key returns null instead of an empty list.
            if( jsonObj.opt("statuses") == null){
                return null;
            }
            JsonCommonParse jsonParse = new JsonCommonParse();
            // If statuses is not an array, the second parse fails inside parseJsonArray and null
            // comes back.
            statusList = jsonParse.parseJsonArray(jsonObj.opt("statuses").toString(), WeiboStatusBean.class);
        } catch (JSONException e) {
            // Malformed outer JSON is reported on stderr and null is returned.
            System.err.println("微博Json数据格式不正确");
        }
        return statusList;
    }
    
    /**
     * 解析微博User对象
     * @Title: parseWeiboUser
     * @param json
     * @return
     */
    public WeiboUserBean parseWeiboUser(String json){
        JsonCommonParse jsonParse = new JsonCommonParse();
        return jsonParse.parseJsonObject(json, WeiboUserBean.class);
    }

    /**
     * 解析微博状态数据注释的对象
     * @Title: parseWeiboAnnotations
     * @param json
     * @return 若注释不存在时，返回null,否则返回注释对象
     */
    public WeiboAnnotationsBean parseWeiboAnnotations(String json){
        WeiboAnnotationsBean adb = null;
        JsonCommonParse jsonParse = new JsonCommonParse();
        List<WeiboAnnotationsBean> list = jsonParse.parseJsonArray(json, WeiboAnnotationsBean.class);
        // Only the first annotation is kept; an empty, unparseable or missing array gives null.
        if( list != null && list.size()>=1 ){
            adb = list.get(0);
        }
        return adb;
    }
    
    /**
     * 解析微博的位置信息对象
     * @Title: parseWeiboGeoAddress
     * @param json
     * @return
     */
    public WeiboGeoAddressBean parseWeiboGeoAddress(String json){
        WeiboGeoAddressBean wgaddressb = null;
        List<WeiboGeoAddressBean> addressbs = null;
        try{
            JSONObject jsonobj = new JSONObject(json);
            // A missing geos key gives null, as does an empty geos array.
            if( jsonobj.opt("geos") == null){
                return wgaddressb;
            }
            JsonCommonParse jsonParse = new JsonCommonParse();
            addressbs = jsonParse.parseJsonArray(jsonobj.opt("geos").toString(), WeiboGeoAddressBean.class);
            if(addressbs!=null&&addressbs.size()>0){
                wgaddressb = addressbs.get(0);
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        
        return wgaddressb;
    }
    
    /**
     * 解析新浪微博@用户的用户名信息
     * @Title: parseWeiboAtUser
     * @param json
     * @return
     */
    public List<WeiboAtUserBean> parseWeiboAtUser(String json){
        JsonCommonParse jsonParse = new JsonCommonParse();
        return jsonParse.parseJsonArray(json, WeiboAtUserBean.class);
    }
}
