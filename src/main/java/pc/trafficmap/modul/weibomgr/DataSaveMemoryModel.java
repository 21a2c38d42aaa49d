/*
 * Keeps feed records in memory and answers map queries over them. allWeiboDataMap holds one
 * display record per key for every source, while three side maps hold Sina posts, traffic events
 * and road-condition beans under the same keys. Each add method therefore writes a side map and
 * the shared map under one key, and each clear method also removes the side map's keys from the
 * shared map. The list queries rank records by distance, age or screen position and return what
 * clone() yields for each record. Every public method except GetAllWeiboData is synchronized on
 * the instance.
 */
package pc.trafficmap.modul.weibomgr;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;

import pc.trafficmap.map.tools.GeoTPoint;
import pc.trafficmap.map.tools.MapTools;
import pc.trafficmap.modul.weibomgr.entity.EvtaliaWeibo_Basedata;
import pc.trafficmap.modul.weibomgr.entity.RoadConditionBean;
import pc.trafficmap.modul.weibomgr.entity.TrafficEventData;
import pc.trafficmap.modul.weibomgr.entity.WeiboStatusBean;
import pc.trafficmap.modul.weibomgr.entity.Weibo_Type;
import pc.trafficmap.util.CDPoint;

public class DataSaveMemoryModel extends BaseDataSaveMode {

    /***
     * 所有微博数据，以主键索引
     */
    private Map<String, EvtaliaWeibo_Basedata> allWeiboDataMap;

    /***
     * 所有新浪微博数据
     */
    private Map<String, WeiboStatusBean> sinaWeiboDataMap;

    /***
     * 所有交通事件微博数据
     */
    private Map<String, TrafficEventData> trafficEventDataMap;

    /***
     * 所有路况微博数据
     */
    private Map<String, RoadConditionBean> roadConditionMap;

    public DataSaveMemoryModel() {
        allWeiboDataMap = new HashMap<String, EvtaliaWeibo_Basedata>();
        sinaWeiboDataMap = new HashMap<String, WeiboStatusBean>();
        trafficEventDataMap = new HashMap<String, TrafficEventData>();
        roadConditionMap = new HashMap<String, RoadConditionBean>();
    }

    /**
     * 添加微博数据
     *
     * @param tlist              新浪数据
     * @param tEvtaliaWeiboList 微图所需数据
     */
    @Override
    public synchronized void AddSinaWeiboData(List<WeiboStatusBean> tlist,
                                              List<EvtaliaWeibo_Basedata> tEvtaliaWeiboList) {
        // Nothing is cleared first, so new posts join those already stored, and a repeated idstr
        // replaces the earlier entry in both maps.
        EvtaliaWeibo_Basedata tWeibo;
        WeiboStatusBean tbean;
        try {
            // The loop runs by the size of tEvtaliaWeiboList, so tlist needs at least as many
            // elements. Any exception is caught and printed, and entries added before it stay in
            // place.
            for (int i = 0; i < tEvtaliaWeiboList.size(); i++) {
                tWeibo = tEvtaliaWeiboList.get(i);
                tbean = tlist.get(i);
                sinaWeiboDataMap.put(tbean.getIdstr(), tbean);
                allWeiboDataMap.put(tbean.getIdstr(), tWeibo);
            }
        } catch (Exception e) {
            System.out.println("========>> sina微博数据入库异常");
            e.printStackTrace();
        }
    }

    /**
     * 路况微博数据
     *
     * @param tEvtaliaWeiboList 微图所需数据
     */
    @Override
    public synchronized void AddRoadConditonTextData(
            List<RoadConditionBean> list,
            List<EvtaliaWeibo_Basedata> tEvtaliaWeiboList) {
        EvtaliaWeibo_Basedata tWeibo;
        // Old road data is dropped only when both new lists are non-empty, so an empty update
        // keeps the previous set. ClearRoadConditionData also removes those keys from the shared
        // map.
        if ((list != null) && (list.size() > 0) && (tEvtaliaWeiboList != null)
                && (tEvtaliaWeiboList.size() > 0)) {
            ClearRoadConditionData();
        }
        for (int i = 0; i < tEvtaliaWeiboList.size(); i++) {
            tWeibo = tEvtaliaWeiboList.get(i);
            RoadConditionBean bean = list.get(i);
            // The road text itself is the key, so two beans with equal text leave one entry, the
            // later one.
            roadConditionMap.put(bean.getTextRC(), bean);
            allWeiboDataMap.put(bean.getTextRC(), tWeibo);
        }
    }

    /**
     * 添加交通事件数据
     *
     * @param list               交通事件数据
     * @param tEvtaliaWeiboList 微图所需数据
     */
    @Override
    public synchronized void AddTrafficEventData(
            List<TrafficEventData> list,
            List<EvtaliaWeibo_Basedata> tEvtaliaWeiboList) {
        EvtaliaWeibo_Basedata tWeibo;
        // Same replace-only-on-non-empty rule as for road conditions, here for traffic events
        // keyed by getID.
        if ((list != null) && (list.size() > 0) && (tEvtaliaWeiboList != null)
                && (tEvtaliaWeiboList.size() > 0)) {
            ClearTrafficEventData();
        }

        for (int i = 0; i < tEvtaliaWeiboList.size(); i++) {
            tWeibo = tEvtaliaWeiboList.get(i);
            TrafficEventData eBean = list.get(i);
            trafficEventDataMap.put(eBean.getID(), eBean);
            allWeiboDataMap.put(eBean.getID(), tWeibo);
        }
    }

    /***
     * 按距离获取最近的微博
     *
     * @param latitude  纬度
     * @param longitude 经度
     * @param isOffSet  经纬度是否已偏移，未偏移时先做偏移
     * @param nMaxCount 需要获取的最大微博数量
     * @return 按距离排序的微博列表，异常时为null
     */
    @Override
    public synchronized List<EvtaliaWeibo_Basedata> GetWeiboData(double latitude,
                                                                  double longitude, boolean isOffSet, int nMaxCount) {
        CDPoint cdPoint = new CDPoint();
        cdPoint.setLatitude(latitude);
        cdPoint.setLongitude(longitude);
        // When isOffSet is false, the point built above is discarded and replaced by the result of
        // MapTools.LatLongOffSet, which takes longitude first.
        if (!isOffSet) {
            cdPoint = MapTools.LatLongOffSet(longitude, latitude);
        }
        List<EvtaliaWeibo_Basedata> tReturn = new ArrayList<EvtaliaWeibo_Basedata>();
        Map<String, Double> mapDistanceSort = new HashMap<String, Double>();
        try {
            Iterator<Entry<String, EvtaliaWeibo_Basedata>> itAll = allWeiboDataMap
                    .entrySet().iterator();
            while (itAll.hasNext()) {
                Entry<String, EvtaliaWeibo_Basedata> entry = itAll.next();
                String key = entry.getKey();
                EvtaliaWeibo_Basedata value = entry.getValue();
                // 只统计有有效坐标的数据
                if (value.getLongitude() > 0.5 && value.getLatitude() > 0.5) {
                    double dDistance = MapTools.GetDistanceByJW(cdPoint.getLongitude(), cdPoint.getLatitude(),
                            value.getLongitude(), value.getLatitude());
                    mapDistanceSort.put(key, dDistance);
                }
            }
            List<Entry<String, Double>> infoIds = new ArrayList<Map.Entry<String, Double>>(
                    mapDistanceSort.entrySet());
            // Sorts in ascending distance. For example, distances 5, 1 and 3 with nMaxCount 2
            // return the records at 1 and 3, in that order.
            Collections.sort(infoIds,
                    new Comparator<Map.Entry<String, Double>>() {
                        @Override
                        public int compare(Entry<String, Double> o1,
                                           Entry<String, Double> o2) {
                            return Double.compare(o1.getValue(), o2.getValue());
                        }
                    });
            // An nMaxCount of zero or less yields an empty list here, whereas
            // GetWeiboDataAccordingtotime returns null for it.
            int nCount = nMaxCount;
            for (int i = 0; (i < infoIds.size()) && (nCount > 0); i++) {
                nCount--;
                Entry<String, Double> map = infoIds.get(i);
                EvtaliaWeibo_Basedata value = (EvtaliaWeibo_Basedata) allWeiboDataMap.get(map.getKey())
                        .clone();
                tReturn.add(value);
            }
        } catch (Exception e) {
            System.out.println("========>> 结束获取数据异常");
            tReturn = null;
        }
        return tReturn;
    }

    /***
     * 清除过期数据
     */
    private synchronized void ClearTimeOutData() {
        // Keys are gathered first and removed in a second pass, because removing from the HashMap
        // while its entry-set iterator is in use would make the next call to next() throw
        // ConcurrentModificationException.
        List<String> deleteList = new ArrayList<String>();
        Iterator<Entry<String, EvtaliaWeibo_Basedata>> itAll = allWeiboDataMap.entrySet().iterator();
        Long curTime = System.currentTimeMillis();
        curTime = curTime / 1000;
        while (itAll.hasNext()) {
            Entry<String, EvtaliaWeibo_Basedata> entry = itAll.next();
            String key = entry.getKey();
            EvtaliaWeibo_Basedata value = entry.getValue();
            if (isWeiboDataTimeOut(curTime, value)) {
                deleteList.add(key);
            }
        }
        for (int i = 0; i < deleteList.size(); i++) {
            String key = deleteList.get(i);
            EvtaliaWeibo_Basedata value = allWeiboDataMap
                    .get(key);
            // Only WEIBO records are also taken out of sinaWeiboDataMap. For any other source,
            // only the shared-map entry goes and the other side maps keep theirs.
            switch (value.getSource()) {
                case WEIBO:
                    sinaWeiboDataMap.remove(key);
                    break;
            }
            allWeiboDataMap.remove(key);
        }
    }

    /*
     * 判断微博数据是否已过期
     *
     * @param curTime 当前时间（秒）
     *
     * @param tWeiboData
     *
     * @return boolean
     */
    private boolean isWeiboDataTimeOut(Long curTime,
                                       EvtaliaWeibo_Basedata tWeiboData) {
        // A record expires once the current second is past its creation second plus
        // MaxEffectiveTime(level) times 10. For example, a record created at second 1000 with
        // MaxEffectiveTime 30 is expired from second 1301 on. The level string goes through
        // Integer.parseInt, which throws on non-numeric text.
        Weibo_Type weiboType = Weibo_Type.valueOf(tWeiboData.getType());
        int nLevel = Integer.parseInt(tWeiboData.getLevel());
        Long lWeiboMinTime = weiboType.MaxEffectiveTime(nLevel) * 10L;
        Date tDate = tWeiboData.getCreated_date();
        Long tCreateDate = tDate.getTime() / 1000;
        return (curTime > (lWeiboMinTime + tCreateDate));
    }

    /***
     * 根据微博时间，获取最新的微博
     *
     * @param nMaxCount
     *            需要获取的最大微博数量
     * @return 获取的微博列表
     */
    @Override
    public synchronized List<EvtaliaWeibo_Basedata> GetWeiboDataAccordingtotime(
            int nMaxCount) {
        List<EvtaliaWeibo_Basedata> tReturn;
        // Unlike GetWeiboData, a non-positive count returns null here instead of an empty list.
        if (nMaxCount <= 0) {
            return null;
        }
        Long curTime = System.currentTimeMillis();
        tReturn = new ArrayList<EvtaliaWeibo_Basedata>();
        // This TreeMap is keyed by id, so entries reach the sort in key order, and the stable
        // Collections.sort keeps that order among equal ages.
        Map<String, Long> mapDistanceSort = new TreeMap<String, Long>();
        try {
            Iterator<Entry<String, EvtaliaWeibo_Basedata>> itAll = allWeiboDataMap
                    .entrySet().iterator();
            while (itAll.hasNext()) {
                Entry<String, EvtaliaWeibo_Basedata> entry = itAll.next();
                String key = entry.getKey();
                EvtaliaWeibo_Basedata value = entry.getValue();
                // Age is measured in milliseconds. Records created at or after this instant give
                // an age of zero or less and are left out.
                Long nTime = curTime - value.getCreated_date().getTime();
                if (nTime > 0) {
                    mapDistanceSort.put(key, nTime);
                }
            }
            List<Entry<String, Long>> infoIds = new ArrayList<Map.Entry<String, Long>>(
                    mapDistanceSort.entrySet());
            Collections.sort(infoIds,
                    new Comparator<Map.Entry<String, Long>>() {
                        @Override
                        public int compare(Entry<String, Long> o1,
                                           Entry<String, Long> o2) {
                            // Smallest age comes first, so the newest record leads. Ages of 2000
                            // ms and 500 ms put the 500 ms record first.
                            return Long.compare(o1.getValue(), o2.getValue());
                        }
                    });
            int nCount = nMaxCount;
            for (int i = 0; (i < infoIds.size()) && (nCount > 0); i++) {
                nCount--;
                Entry<String, Long> map = infoIds.get(i);
                EvtaliaWeibo_Basedata value = (EvtaliaWeibo_Basedata) allWeiboDataMap.get(map.getKey())
                        .clone();
                tReturn.add(value);
            }
        } catch (Exception e) {
            System.out.println("========>> 结束按照时间获取数据异常");
            tReturn = null;
        }
        return tReturn;
    }

    @Override
    public synchronized List<EvtaliaWeibo_Basedata> getScreenWeiboDataAccordingtotime(int levelOfDetail, int xMinPixel, int yMinPixel, int xMaxPixel, int yMaxPixel, Integer sysNumber, Integer userNumber) {
        // Up to 50 SYSTEM and 25 WEIBO records are returned by default, and these defaults apply
        // when the caller passes null.
        int sysCount = 50;
        int weiboCount = 25;

        if (sysNumber != null) {
            sysCount = sysNumber;
        }
        if (userNumber != null) {
            weiboCount = userNumber;
        }

        List<EvtaliaWeibo_Basedata> tReturn;
        // Null is returned only when both caps are zero or below. A single positive cap still runs
        // the search.
        if (sysCount <= 0 && weiboCount <= 0) {
            return null;
        }
        Map<String, Long> mapDistanceSort = new TreeMap<>();

        tReturn = new ArrayList<>();

        if (allWeiboDataMap != null && allWeiboDataMap.size() > 0) {
            for (Entry<String, EvtaliaWeibo_Basedata> entry : allWeiboDataMap
                    .entrySet()) {
                // Each record is projected to pixel coordinates at levelOfDetail and kept when
                // MapTools.isPointInRect places it inside the given rectangle.
                GeoTPoint getTPoint = MapTools.LatLongToPixels(entry.getValue().getLatitude(), entry.getValue().getLongitude(), levelOfDetail);
                //判断点是否在范围内
                if (MapTools.isPointInRect(getTPoint.getPixelX(), getTPoint.getPixelY(), xMinPixel, yMinPixel, xMaxPixel, yMaxPixel)) {
                    // 过滤超出int范围的时间
                    if ((entry.getValue().getCreated_date().getTime() / 1000) < Integer.MAX_VALUE) {
                        mapDistanceSort.put(entry.getKey(), entry.getValue()
                                .getCreated_date().getTime() / 1000);
                    }
                }
            }
            //数据没有超过最大限制值，则不需要按时间排序
            if (mapDistanceSort.size() < weiboCount
                    && mapDistanceSort.size() < sysCount) {
                // In this branch, records come out in the TreeMap's key order and are not split by
                // source. For example, 10 hits with the default caps all come back, whatever their
                // source.
                for (Entry<String, Long> entry : mapDistanceSort.entrySet()) {
                    tReturn.add((EvtaliaWeibo_Basedata) allWeiboDataMap.get(entry.getKey()).clone());
                }

            } else {
                //按时间排序后，按各类数量上限取数据
                List<Entry<String, Long>> infoIds = new ArrayList<>(mapDistanceSort.entrySet());
                Collections.sort(infoIds,
                        new Comparator<Entry<String, Long>>() {
                            @Override
                            public int compare(Entry<String, Long> o1,
                                               Entry<String, Long> o2) {
                                // Sorts by ascending creation second, so older records are taken
                                // before newer ones while the caps are filled.
                                return (int) (o1.getValue() - o2.getValue());
                            }
                        });
                // Walks the sorted list until both caps are used up. For example, caps 2 and 1
                // with hits ordered S, W, S, W, S add S, W, S and then stop, because both counts
                // have reached zero.
                for (int i = 0; (i < infoIds.size())
                        && (sysCount > 0 || weiboCount > 0); i++) {
                    Entry<String, Long> map = infoIds.get(i);
                    EvtaliaWeibo_Basedata value = (EvtaliaWeibo_Basedata) allWeiboDataMap.get(
                            map.getKey()).clone();
                    // Sources other than SYSTEM and WEIBO match no case and are skipped without
                    // touching either count.
                    switch (value.getSource()) {
                        case SYSTEM:
                            if (sysCount > 0) {
                                tReturn.add(value);
                            }
                            sysCount--;
                            break;
                        case WEIBO:
                            if (weiboCount > 0) {
                                tReturn.add(value);
                            }
                            weiboCount--;
                            break;
                    }
                }
            }
        }
        return tReturn;
    }

    /**
     * 获取新浪微博数据
     *
     * @param strKey
     *            主键
     * @return 返回新浪微博数据
     */
    @Override
    public synchronized WeiboStatusBean GetSinaWeiboData(String strKey) {
        // Returns the stored bean itself, not a clone, so changes made to it show up in the store.
        return sinaWeiboDataMap.get(strKey);
    }
    /**
     * 根据id获取交通事件数据
     *
     * @param strKey
     * @return 返回TrafficEventData
     */
    @Override
    public synchronized TrafficEventData getTrafficEventData(String strKey) {
        return trafficEventDataMap.get(strKey);
    }

    /**
     * 获取feed数据
     * @param strKey
     */
    @Override
    public synchronized EvtaliaWeibo_Basedata getEvtaliaWeibo(String strKey) {
        // Returns the stored record directly, while the list queries return clones.
        return allWeiboDataMap.get(strKey);
    }

    @Override
    public Map<String, EvtaliaWeibo_Basedata> GetAllWeiboData() {
        return allWeiboDataMap;
    }

    /**
     * Removes the given keys from the shared map only. Callers pass a side map's keySet, which is
     * a live view, so this must run before that side map is cleared, or it would remove nothing.
     */
    private synchronized void clearSystemData(Set<String> setKey) {
        if (allWeiboDataMap == null || allWeiboDataMap.size() <= 0) {
            return;
        }
        for (Iterator<String> iterator = setKey.iterator(); iterator.hasNext();) {
            allWeiboDataMap.remove(iterator.next());
        }
    }

    /**
     * 清除所有非系统数据
     */
    @Override
    public synchronized void ClearWeiboData() {
        Iterator<Entry<String, EvtaliaWeibo_Basedata>> itAll = allWeiboDataMap.entrySet().iterator();
        while (itAll.hasNext()) {
            Map.Entry<String, EvtaliaWeibo_Basedata> entry = itAll.next();
            EvtaliaWeibo_Basedata value = entry.getValue();
            // 非系统数据，均清空
            if (value.getSource() != EvtaliaWeibo_Basedata.Source.SYSTEM) {
                itAll.remove();
            }
        }
        // Every Sina post is dropped, while the traffic-event and road-condition side maps are
        // left as they are, even where their shared entries were just removed.
        sinaWeiboDataMap.clear();
    }

    /**
     * 清除所有交通事件数据
     */
    @Override
    public synchronized void ClearTrafficEventData() {
        // When entries are present, their keys leave the shared map before the side map is
        // emptied. An empty or null map is replaced by a new empty one.
        if ((trafficEventDataMap != null) && (trafficEventDataMap.size() > 0)) {
            clearSystemData(trafficEventDataMap.keySet());
            trafficEventDataMap.clear();
        } else {
            trafficEventDataMap = new HashMap<String, TrafficEventData>();
        }
    }

    /**
     * 清除所有路况数据
     */
    @Override
    public synchronized void ClearRoadConditionData() {
        // Same order as ClearTrafficEventData, applied to the road-condition map.
        if ((roadConditionMap != null) && (roadConditionMap.size() > 0)) {
            clearSystemData(roadConditionMap.keySet());
            roadConditionMap.clear();
        } else {
            roadConditionMap = new HashMap<String, RoadConditionBean>();
        }
    }

    @Override
    public synchronized void Destory() {

        // Empties all four maps but keeps them, so the object can be filled again afterwards.
        allWeiboDataMap.clear();
        sinaWeiboDataMap.clear();
        trafficEventDataMap.clear();
        roadConditionMap.clear();
    }
}
