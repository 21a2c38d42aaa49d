package pc.trafficmap.protocol;

/**
 * 
 * type: BroadcastCfg 
 * desc:广播配置类
 *
 *
 */
public interface BroadcastCfg {

    /**定位完成广播*/
    public static final String BROADCAST_LOCATION_COMPLETE = "cn.evtalia.action.location";
    
    /**切换城市广播*/
    public static final String BROADCAST_CITY_UPDATE = "cn.evtalia.action.cityupdate";

    /**收藏多发生改变*/
    public final static String BROADCAST_COLLECT_UPDATE = "cn.evtalia.action.COLLECT_CHANGED";
    
    /**微博发送状态广播*/
    public static final String BROADCAST_WEIBO_SEND_STATE = "cn.evtalia.action.weiboSendState";
    
    /**微博更新广播*/
    public static final String BROADCAST_WEIBOUPDATE = "cn.evtalia.action.weiboupdate";
}
