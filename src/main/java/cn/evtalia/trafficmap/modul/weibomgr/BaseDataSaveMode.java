package cn.evtalia.trafficmap.modul.weibomgr;

import cn.evtalia.trafficmap.modul.weibomgr.entity.EvtaliaWeibo_Basedata;
import cn.evtalia.trafficmap.modul.weibomgr.entity.RoadConditionBean;
import cn.evtalia.trafficmap.modul.weibomgr.entity.TrafficEventData;
import cn.evtalia.trafficmap.modul.weibomgr.entity.WeiboStatusBean;

import java.util.List;
import java.util.Map;

/**
 * Abstract store behind the map's post layer. Every item is also kept as a EvtaliaWeibo_Basedata
 * under its own key, so one lookup serves Sina posts, traffic events and text road conditions
 * alike. Each Add method reads its two lists pairwise by index, so both must hold the same number
 * of items in the same order.
 */
public abstract class BaseDataSaveMode {

	/**
	 * 获取微博数据
	 * @param latitude 纬度
	 * @param longitude 经度
	 * @param isOffSet 是否偏移
	 * @return
	 */
	public abstract List<EvtaliaWeibo_Basedata> GetWeiboData(double latitude,
                                                              double longitude, boolean isOffSet, int nMaxCount);

	/**
	 * 根据时间获取最新的微博数据
	 * @param levelOfDetail 地图的缩放级别
	 * @param xMinPixel 矩形左上角的屏幕X坐标
	 * @param yMinPixel 矩形左上角的屏幕Y坐标
	 * @param xMaxPixel 矩形右下角的屏幕X坐标
	 * @param yMaxPixel 矩形右下角的屏幕Y坐标
	 * @param sysNumber 系统常量
	 * @param userNumber 用户微博数量常量
	 * @return
	 */
	public abstract List<EvtaliaWeibo_Basedata> getScreenWeiboDataAccordingtotime(
            int levelOfDetail, int xMinPixel, int yMinPixel, int xMaxPixel,
            int yMaxPixel, Integer sysNumber, Integer userNumber);

	/**
	 * 根据时间获取最新的微博数据
	 * @param nMaxCount
	 * @return
	 */
	public abstract List<EvtaliaWeibo_Basedata> GetWeiboDataAccordingtotime(
			int nMaxCount);


	/**
	 * 获取sina微博数据
	 * @param strKey
	 * @return
	 */
	public abstract WeiboStatusBean GetSinaWeiboData(String strKey);

	/**
     * 获取所有微博数据
     */
    public abstract Map<String, EvtaliaWeibo_Basedata> GetAllWeiboData();

	/**
	 * 添加sina微博
	 * @param tlist
	 */
	public abstract void AddSinaWeiboData(
			List<WeiboStatusBean> tlist, List<EvtaliaWeibo_Basedata> tEvtaliaWeiboList);

	/**
     * 添加文本路况
     */
    public abstract void AddRoadConditonTextData(List<RoadConditionBean> list,List<EvtaliaWeibo_Basedata> tEvtaliaWeiboList);
    
    /**
     * 添加交通事件信息
     */
    public abstract void AddTrafficEventData(List<TrafficEventData> list,List<EvtaliaWeibo_Basedata> tEvtaliaWeiboList);

	/**
	 * 清除微博数据
	 */
	public abstract void ClearWeiboData();

	/**
	 * 清除交通事件信息
	 */
	public abstract void ClearTrafficEventData();
	
	/**
     * 清除文本路况信息
     */
    public abstract void ClearRoadConditionData();

	/**
	 * 销毁内存
	 */
	public abstract void Destory();
    
    /**
     * 根据事件信息ID
     */
    public abstract TrafficEventData getTrafficEventData(String strKey);

	/**
	 * 获取微博
	 */
	public abstract EvtaliaWeibo_Basedata getEvtaliaWeibo(String strKey);
}
