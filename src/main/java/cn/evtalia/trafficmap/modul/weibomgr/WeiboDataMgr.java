/*
 * Holds the posts, traffic events and road conditions that the map shows. The download managers
 * push raw lists together with their EvtaliaWeibo_Basedata conversions. Readers query by screen
 * area, around a point, by time or by key. Storage and queries are passed to baseDataSave, and the
 * source-filtered helpers build on GetAllWeiboData and GetAroundWeiboData.
 */
package cn.evtalia.trafficmap.modul.weibomgr;

import android.text.TextUtils;

import cn.evtalia.trafficmap.modul.weibomgr.entity.EvtaliaWeibo_Basedata;
import cn.evtalia.trafficmap.modul.weibomgr.entity.EvtaliaWeibo_Basedata.Source;
import cn.evtalia.trafficmap.modul.weibomgr.entity.RoadConditionBean;
import cn.evtalia.trafficmap.modul.weibomgr.entity.TrafficEventData;
import cn.evtalia.trafficmap.modul.weibomgr.entity.WeiboStatusBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Singleton facade over a BaseDataSaveMode store, holding Sina Weibo posts, traffic events and
 * road conditions as EvtaliaWeibo_Basedata entries.
 */
public class WeiboDataMgr {
	private static WeiboDataMgr instance = null;
	
	/**
	 * The only holder of the data; after Destory, the next Instance() starts over with a new
	 * DataSaveMemoryModel.
	 */
	BaseDataSaveMode baseDataSave = new DataSaveMemoryModel();
	
	public static WeiboDataMgr Instance()
	{
		if (instance == null)
		{
			instance = new WeiboDataMgr();
		}
		return instance;
	}
	public WeiboDataMgr()
	{
		InitData();
	}
	
	private void InitData()
	{	
	}
	
	public void InitData(int nArrayCount)
	{
		
	}
	
	/**
	 * Callers that kept a reference to this manager still reach the old store after its Destory.
	 */
	public void Destory()
	{
		baseDataSave.Destory();
		instance = null;
	}
	
	public void roadConditonTextDataSave(List<RoadConditionBean> list, List<EvtaliaWeibo_Basedata> tEvtaliaWeiboList) {
		baseDataSave.AddRoadConditonTextData(list, tEvtaliaWeiboList);
	}
	
	public void trafficEventDataSave(List<TrafficEventData> list, List<EvtaliaWeibo_Basedata> tEvtaliaWeiboList) {
		baseDataSave.AddTrafficEventData(list, tEvtaliaWeiboList);
	}

    public void SinaWeiboDataSave(List<WeiboStatusBean> list, List<EvtaliaWeibo_Basedata> tEvtaliaWeiboList)
    {
    	baseDataSave.AddSinaWeiboData(list, tEvtaliaWeiboList);
    }
    
    public List<EvtaliaWeibo_Basedata> getScreenWeiboDataAccordingtotime(int levelOfDetail, int xMinPixel, int yMinPixel, 
    		int xMaxPixel, int yMaxPixel, Integer sysNumber, Integer userNumber){
    	return baseDataSave.getScreenWeiboDataAccordingtotime(levelOfDetail, xMinPixel, 
    			yMinPixel, xMaxPixel, yMaxPixel, sysNumber, userNumber);
    }
    
    public List<EvtaliaWeibo_Basedata> GetAroundWeiboData(double latitude, double longitude,boolean isOffSet,int nMaxCount)
    {
    	return baseDataSave.GetWeiboData(latitude, longitude, isOffSet, nMaxCount);
    }
    
    public List<EvtaliaWeibo_Basedata> GetAroundSysWeiboData(double latitude, double longitude,boolean isOffSet,int nMaxCount)
    {
    	return getSourceWeiboData(Source.SYSTEM, latitude, longitude, isOffSet, nMaxCount);
    }

    public List<EvtaliaWeibo_Basedata> GetAroundUserWeiboData(double latitude, double longitude,boolean isOffSet,int nMaxCount)
    {
    	return getSourceWeiboData(Source.WEIBO, latitude, longitude, isOffSet, nMaxCount);
    }
    
    private List<EvtaliaWeibo_Basedata> getSourceWeiboData(Source source, double latitude,double longitude, boolean isOffSet,int nMaxCount)
    {
    	List<EvtaliaWeibo_Basedata> sysList = new ArrayList<EvtaliaWeibo_Basedata>();
    	
    	Map<String, EvtaliaWeibo_Basedata> allMap = GetAllWeiboData();
    	// The fetch is widened to the whole store because filtering by source can discard many
    	// nearby entries; with nMaxCount 3 and 10 stored entries, 10 are fetched.
    	int nFetchCount = (allMap == null) ? nMaxCount : Math.max(nMaxCount, allMap.size());
    	List<EvtaliaWeibo_Basedata> list = GetAroundWeiboData(latitude, longitude, isOffSet, nFetchCount);
	    if(list != null)
	    {
			int size = list.size();
			for(int i= 0;i<size;i++)
			{
				EvtaliaWeibo_Basedata bean = list.get(i);
				// nMaxCount counts down per match. With 3, the fourth match drives it to -1, is
				// not added, and stops the loop. With 0, the first match ends the loop, so the
				// result is empty.
				if(source == bean.getSource())
				{
					nMaxCount--;
					if(nMaxCount >= 0)
					{
						// Adds the clone() results rather than the stored objects.
						sysList.add((EvtaliaWeibo_Basedata)(bean.clone()));
					}
				}
				
				if(nMaxCount < 0)
					break;
			}
	    }
	    return sysList;
    }

    public List<EvtaliaWeibo_Basedata> GetWeiboDataAccordingtotime(int nMaxCount)
    {
    	return baseDataSave.GetWeiboDataAccordingtotime(nMaxCount);
    }
    
    public WeiboStatusBean GetWeiboData(String strKey)
    {
    	// A null or empty key returns null without querying the store.
    	if (strKey == null || TextUtils.isEmpty(strKey))
    	{
    		return null;
    	}
    	
    	return baseDataSave.GetSinaWeiboData(strKey);
    }
    
    public EvtaliaWeibo_Basedata getWeiboData(String strKey)
    {
    	if (strKey == null || TextUtils.isEmpty(strKey))
    	{
    		return null;
    	}
    	
    	return baseDataSave.getEvtaliaWeibo(strKey);
    }


    public Map<String, EvtaliaWeibo_Basedata> GetAllWeiboData()
    {
    	return baseDataSave.GetAllWeiboData();
    }

    public List<EvtaliaWeibo_Basedata> getSysWeiboData()
    {
    	return getEvtaliaWeiboList(Source.SYSTEM);
    }
    
    public List<EvtaliaWeibo_Basedata> getSinaWeiboData()
    {
    	return getEvtaliaWeiboList(Source.WEIBO);
    }
    
    private List<EvtaliaWeibo_Basedata> getEvtaliaWeiboList(Source source)
    {
    	// Returns null when the store has no map, otherwise a new list that may be empty. The list
    	// follows the map's iteration order and holds the stored objects themselves, unlike
    	// getSourceWeiboData, which adds clones.
    	List<EvtaliaWeibo_Basedata> evtaliaWeiboList = null;
    	
    	if(GetAllWeiboData() == null)
    		return evtaliaWeiboList;
    	
    	evtaliaWeiboList = new ArrayList<EvtaliaWeibo_Basedata>();
    	
    	Iterator<Map.Entry<String, EvtaliaWeibo_Basedata>> itAll = GetAllWeiboData().entrySet().iterator();
    	
    	while(itAll.hasNext())
    	{
    		Map.Entry<String, EvtaliaWeibo_Basedata> entry = itAll.next(); 
    		EvtaliaWeibo_Basedata value = entry.getValue();
    		
    		if(value.getSource() == source)
    			evtaliaWeiboList.add(value);
    	}
    	
    	return evtaliaWeiboList;
    }
    
    public void ClearWeiboData()
    {
    	baseDataSave.ClearWeiboData();
    }
    
    public void ClearTrafficEventData()
    {
    	baseDataSave.ClearTrafficEventData();
    }
    
    public void ClearRoadConditionData()
    {
    	baseDataSave.ClearRoadConditionData();
    }
 
}
