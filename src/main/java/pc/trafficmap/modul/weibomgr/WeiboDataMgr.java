/*
 * Front for the weibo and traffic data store: save and clear calls are forwarded to a
 * DataSaveMemoryModel held as BaseDataSaveMode, and queries are either forwarded or built from
 * forwarded ones, so the store decides ordering and limits. Its own logic is source filtering:
 * getSourceWeiboData narrows a nearby query to system or Sina posts and clones the matches, while
 * getEvtaliaWeiboList scans the whole map. The instance is a lazily created singleton that Destory
 * releases.
 */
package pc.trafficmap.modul.weibomgr;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import pc.trafficmap.modul.weibomgr.entity.EvtaliaWeibo_Basedata;
import pc.trafficmap.modul.weibomgr.entity.RoadConditionBean;
import pc.trafficmap.modul.weibomgr.entity.TrafficEventData;
import pc.trafficmap.modul.weibomgr.entity.WeiboStatusBean;

public class WeiboDataMgr {
	private static WeiboDataMgr instance = null;
	public static WeiboDataMgr Instance() {
		if (instance == null) {
			instance = new WeiboDataMgr();
		}
		return instance;
	}			
		
	/**
	 * Backing store for all data; replacing this model changes how every save and query behaves.
	 */
	BaseDataSaveMode baseDataSave = new DataSaveMemoryModel();		
	
	public WeiboDataMgr() {
		InitData();

	}
	
	private void InitData() {
		
	}
	
	public void InitData(int nArrayCount) {
		
	}	
	/**
	 * Releases the store's data and drops the singleton, so the next Instance() builds a new
	 * manager.
	 */
	public void Destory() {	
		//判断缓存释放数据列表
		
		baseDataSave.Destory();
		instance = null;		
	}		
	
	/********************************************************************************
	 * 新闻路况数据储存类
	 ********************************************************************************/
	//添加路况混合数据
	public void roadConditonTextDataSave(List<RoadConditionBean> list, List<EvtaliaWeibo_Basedata> tEvtaliaWeiboList){
		baseDataSave.AddRoadConditonTextData(list, tEvtaliaWeiboList);
	}	
	
	//添加交通事件数据
	public void trafficEventDataSave(List<TrafficEventData> list, List<EvtaliaWeibo_Basedata> tEvtaliaWeiboList){
		baseDataSave.AddTrafficEventData(list, tEvtaliaWeiboList);
	}
	
	//普通微博跟路况微博都可以用
	//添加新浪微博数据
	public void SinaWeiboDataSave(List<WeiboStatusBean> list, List<EvtaliaWeibo_Basedata> tEvtaliaWeiboList){
		baseDataSave.AddSinaWeiboData(list, tEvtaliaWeiboList);
	}	
	
	/********************************************************************************
	 * 获取指定范围内，最新消息条数的微博数据
	 ********************************************************************************/	
	public List<EvtaliaWeibo_Basedata> getScreenWeiboDataAccordingtotime(int levelOfDetail,// 缩放级别，必须大于或等于0且小于等于22   
			int xMinPixel, // 左上角横像素
			int yMinPixel, // 左上角纵像素
			int xMaxPixel, // 右下角横像素
			int yMaxPixel, // 右下角纵像素
			Integer sysNumber, // 系统消息获取个数 
			Integer userNumber) // 用户消息获取个数 
	{					
		return baseDataSave.getScreenWeiboDataAccordingtotime(levelOfDetail,// 缩放级别，必须大于或等于0且小于等于22
				xMinPixel, // 左上角横像素
				yMinPixel, // 左上角纵像素
				xMaxPixel, // 右下角横像素
				yMaxPixel, // 右下角纵像素
				sysNumber, // 系统消息获取个数 
				userNumber); // 用户消息获取个数	
	}
		
	//获得该经纬度周围的微博集合
	public List<EvtaliaWeibo_Basedata> GetAroundWeiboData(double latitude, double longitude, boolean isOffSet, int nMaxCount) {
		return baseDataSave.GetWeiboData(latitude, longitude, isOffSet, nMaxCount);
	}	
	//只获得系统微博，不包含新浪微博
	public List<EvtaliaWeibo_Basedata> GetAroundSysWeiboData(double latitude, double longitude, boolean isOffSet, int nMaxCount) {
		return getSourceWeiboData(EvtaliaWeibo_Basedata.Source.SYSTEM, latitude, longitude, isOffSet, nMaxCount);
	}	
	//只获得用户微博，不包含系统微博
	public List<EvtaliaWeibo_Basedata> GetAroundUserWeiboData(double latitude, double longitude, boolean isOffSet, int nMaxCount) {
		return getSourceWeiboData(EvtaliaWeibo_Basedata.Source.WEIBO, latitude, longitude, isOffSet, nMaxCount);
	}	
	
	//获得相同类型的微博
	private List<EvtaliaWeibo_Basedata> getSourceWeiboData(EvtaliaWeibo_Basedata.Source source, double latitude, double longitude, boolean isOffSet, int nMaxCount) {
		List<EvtaliaWeibo_Basedata> sysList = new ArrayList<EvtaliaWeibo_Basedata>();
		Map<String, EvtaliaWeibo_Basedata> allMap = GetAllWeiboData();
		// Example: nMaxCount 5 with 40 items stored fetches 40; with no map it fetches just 5.
		int nFetchCount = (allMap == null) ? nMaxCount : Math.max(nMaxCount, allMap.size());
		List<EvtaliaWeibo_Basedata> list = GetAroundWeiboData(latitude, longitude, isOffSet, nFetchCount);
	
		if (list != null) {
			int size = list.size();
			EvtaliaWeibo_Basedata bean;
			for(int i = 0; i < size; i++) {
				bean = list.get(i);
				if (source == bean.getSource()) {
					// Only matches decrement the counter. Example with nMaxCount 2: matches take
					// it to 1, then 0; a third match adds nothing and takes it to -1, and the loop
					// stops there.
					if( nMaxCount-- > 0) {
					sysList.add((EvtaliaWeibo_Basedata) bean.clone());
					}
				}
				if (nMaxCount < 0) {
					break;
				}
			}
		}
	
		return sysList;
	}
	
		//获得按照时间降序排列的微博信息，将最近的显示在最上面
		public List<EvtaliaWeibo_Basedata> GetWeiboDataAccordingtotime(int nMaxCount) {
			return baseDataSave.GetWeiboDataAccordingtotime(nMaxCount);
		}		
		
		public WeiboStatusBean GetWeiboData(String strKey){
			// A null or empty key returns null without reaching the store; getWeiboData below has
			// the same guard but returns the converted form rather than the raw post.
			if (strKey == null || TextUtils.isEmpty(strKey)) {
				return null;
			}
			
			return baseDataSave.GetSinaWeiboData(strKey);
		}		
			
    public EvtaliaWeibo_Basedata getWeiboData(String strKey){
        if (strKey == null || TextUtils.isEmpty(strKey)) {
            return null;
        }
            
        return baseDataSave.getEvtaliaWeibo(strKey);
    }		
		
		public Map<String, EvtaliaWeibo_Basedata> GetAllWeiboData() {		
			return baseDataSave.GetAllWeiboData();
		}
		
		//系统的微博消息列表
		public List<EvtaliaWeibo_Basedata> getSysWeiboData(){
			return getEvtaliaWeiboList(EvtaliaWeibo_Basedata.Source.SYSTEM);			
		}
		
		//新浪微博消息列表
		public List<EvtaliaWeibo_Basedata> getSinaWeiboData(){
			return getEvtaliaWeiboList(EvtaliaWeibo_Basedata.Source.WEIBO);
		}
		
		/**
		 * Returns null when the store has no map, otherwise a possibly empty list of the stored
		 * objects themselves, not clones, in map iteration order.
		 */
		private List<EvtaliaWeibo_Basedata> getEvtaliaWeiboList(EvtaliaWeibo_Basedata.Source source){
			List<EvtaliaWeibo_Basedata> evtaliaWeiboList = null;
			if(GetAllWeiboData() == null){
				return evtaliaWeiboList;
			}			
			
			evtaliaWeiboList = new ArrayList<EvtaliaWeibo_Basedata>();
			Iterator<Map.Entry<String, EvtaliaWeibo_Basedata>> itAll = GetAllWeiboData().entrySet().iterator();
			Map.Entry<String, EvtaliaWeibo_Basedata> entry;
			EvtaliaWeibo_Basedata value;
			while(itAll.hasNext()){
				entry = itAll.next();
				value = entry.getValue();
				//判断来源是否相同				
				if(value.getSource() == source){
					evtaliaWeiboList.add(value);
				}				
			}			
			
			return evtaliaWeiboList;
		}
				
		/**
		 * Login and Logout in WeiboUserMgr call this before broadcasting an update.
		 */
		public void ClearWeiboData() {
			baseDataSave.ClearWeiboData();
		}	
		
		public void ClearTrafficEventData() {
			baseDataSave.ClearTrafficEventData();
		}	
		
		public void ClearRoadConditionData() {
			baseDataSave.ClearRoadConditionData();
		}							
		
								
}
