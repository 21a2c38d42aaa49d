package pc.trafficmap.modul.weibomgr;

import java.util.List;
import java.util.Map;

import pc.trafficmap.modul.weibomgr.entity.EvtaliaWeibo_Basedata;
import pc.trafficmap.modul.weibomgr.entity.RoadConditionBean;
import pc.trafficmap.modul.weibomgr.entity.TrafficEventData;
import pc.trafficmap.modul.weibomgr.entity.WeiboStatusBean;

/**
 * Storage contract for the items shown on the map: Sina weibo, road-condition and traffic-event
 * entries. Each Add method takes two lists paired by index.
 */
public abstract class BaseDataSaveMode {

    /**
     * tlist and tEvtaliaWeiboList are read in step: element i of each describes the same item.
     * tlist must therefore be at least as long as the other list.
     */
    public abstract void AddRoadConditonTextData(List<RoadConditionBean> tlist,
                                                 List<EvtaliaWeibo_Basedata> tEvtaliaWeiboList);

    public abstract void AddTrafficEventData(List<TrafficEventData> tlist,
                                             List<EvtaliaWeibo_Basedata> tEvtaliaWeiboList);

    /***
     * 按距离获取最近的微博
     *
     * @param latitude
     *            纬度
     * @param longitude
     *            经度
     * @param isOffSet
     *            经纬度是否已偏移，未偏移时先做偏移
     * @param nMaxCount
     *            需要获取的最大微博数量
     * @return 按距离排序的PalmcityWeibo_Basedata列表
     */
    public abstract List<EvtaliaWeibo_Basedata> GetWeiboData(double latitude,
                                                              double longitude, boolean isOffSet, int nMaxCount);

    /***
     * 根据主键获取微博数据
     *
     * @param strKey
     *            主键
     * @return EvtaliaWeibo_Basedata
     */
    public abstract EvtaliaWeibo_Basedata getEvtaliaWeibo(String strKey);

    /***
     * 根据微博时间，获取最新的微博
     *
     * @param nMaxCount
     *            需要获取的最大微博数量
     * @return 获取的微博列表
     */
    public abstract List<EvtaliaWeibo_Basedata> GetWeiboDataAccordingtotime(int nMaxCount);

    /**
     * 根据屏幕像素获取微博数据
     * <p/>
     * <p/>数量限制
     * @param levelOfDetail      比例尺
     * @param xMinPixel          X轴的最小值
     * @param yMinPixel          Y轴的最小值
     * @param xMaxPixel          X轴的最大值
     * @param yMaxPixel          Y轴的最大值
     * @param sysNumber          获取路况数据的数据上限
     * @param userNumber         获取微博数据的数据上限
     * @return List<EvtaliaWeibo_Basedata>
     */
    public abstract List<EvtaliaWeibo_Basedata> getScreenWeiboDataAccordingtotime(int levelOfDetail, int xMinPixel,
                                                                                    int yMinPixel, int xMaxPixel, int yMaxPixel, Integer sysNumber, Integer userNumber);

    /***
     * 根据主键获取新浪微博数据
     *
     * @param strKey
     *            微博数据主键值
     * @return 新浪微博数据
     */
    public abstract WeiboStatusBean GetSinaWeiboData(String strKey);

    /***
     * 根据id搜索交通事件
     *
     * @param
     *            strKey
     * @return TrafficEventData
     */
    public abstract TrafficEventData getTrafficEventData(String strKey);

    /***
     * 获取所有微博数据
     *
     * @return Map<String, EvtaliaWeibo_Basedata>
     */
    public abstract Map<String, EvtaliaWeibo_Basedata> GetAllWeiboData();

    /***
     * 清除所有非系统类型的微博数据
     */
    public abstract void ClearWeiboData();

    /***
     * 清除所有交通事件类型的微博数据
     */
    public abstract void ClearTrafficEventData();

    /***
     * 清除所有路况类型的微博数据
     */
    public abstract void ClearRoadConditionData();

    /**
     * Same index pairing as the other Add methods. The Sina id is the key for both stored objects.
     */
    public abstract void AddSinaWeiboData(List<WeiboStatusBean> tlist,
                                          List<EvtaliaWeibo_Basedata> tEvtaliaWeiboList);

    /**
     * Releases all data held by the store. Keep the name as it is, since implementations override
     * it.
     */
    public abstract void Destory();
}
