/*
 * Requests area traffic from the graphics_traffic service path and maps the JSON reply onto a
 * GraphicsTrafficBean. The base constructor stores the text, weather and event flags in the shared
 * public parameters and fixes JSON format. The other two constructors call it first and then may
 * add a comma-separated graphicid parameter. getDataInfo reads the response through responseParse
 * and hands it to JsonCommonParse.
 */
package pc.trafficmap.protocol.graphicstrafficmgr;

import android.content.Context;
import android.text.TextUtils;

import pc.frame.network.AbstractHttpPostAsk;
import pc.frame.network.AbstractInfoUtil;
import pc.trafficmap.modul.graphicstrafficmgr.GraphicsTrafficBean;
import pc.trafficmap.protocol.json.JsonCommonParse;

/**
 * 
 * type: GraphicsTrafficService 
 * desc:区域路况请求服务
 *
 *
 */
public class GraphicsTrafficService extends AbstractHttpPostAsk<GraphicsTrafficBean>{

    /** 
     * 构造器
     * @param context ： 上下文
     * @param isText : 是否显示文本路况
     * @param isWeather : 是否显示天气
     * @param isEvent : 是否显示事件
     */
    public GraphicsTrafficService(Context context,boolean isText,boolean isWeather,boolean isEvent) {
        super(context,"/tc/traffic/graphics_traffic.service");
        publicParams().setText(isText);
        publicParams().setWeather(isWeather);
        publicParams().setEvent(isEvent);
        publicParams().setFormat(AbstractInfoUtil.ParamsFormat.JSON);
    }
    
    /**
     * 构造器
     * @param context ： 上下文
     * @param graphicid ：区域ID,例如：“1,2”
     * @param isText : 是否显示文本路况
     * @param isWeather : 是否显示天气
     * @param isEvent : 是否显示事件
     */
    public GraphicsTrafficService(Context context,String graphicid,boolean isText,boolean isWeather,boolean isEvent) {
        this(context,isText,isWeather,isEvent);
        if( !TextUtils.isEmpty(graphicid)){
            addParams("graphicid",graphicid);
        }
        // Runs after the delegated constructor, so events are requested here whatever isEvent was.
        publicParams().setEvent(true);
    }
    
    /**
     * 构造器
     * @param context ： 上下文
     * @param graphicids ：区域ID,例如：“1,2”
     * @param isText : 是否显示文本路况
     * @param isWeather : 是否显示天气
     * @param isEvent : 是否显示事件
     */
    @Deprecated
    public GraphicsTrafficService(Context context,boolean isText,boolean isWeather,boolean isEvent,String... graphicids) {
        this(context,isText,isWeather,isEvent);
        // A null or zero-length array leaves graphicid out.
        if( graphicids != null && graphicids.length>0){
            StringBuffer graphicidSB  = new StringBuffer();
            for(String graphicid : graphicids){
                graphicidSB.append(graphicid);
                graphicidSB.append(",");
            }
            // Drops the trailing comma left by the loop, so ids 1 and 2 build 1,2, and become 1,2.
            if( graphicidSB.lastIndexOf(",") == (graphicidSB.length()-1)){
                graphicidSB.delete(graphicidSB.length()-1, graphicidSB.length());
            }
            addParams("graphicid",graphicidSB.toString());
        }
        
    }
    
    @Override
    public GraphicsTrafficBean getDataInfo() {
        String data = responseParse();
        System.out.println("data:"+data);
        JsonCommonParse jsonParse = new JsonCommonParse();
        // The result is null when the response text is null, empty or not a JSON object, since
        // parseJsonObject returns null in those cases.
        GraphicsTrafficBean graphicsTrafficBean = jsonParse.parseJsonObject(data, GraphicsTrafficBean.class);
        
        return graphicsTrafficBean;
    }

}
