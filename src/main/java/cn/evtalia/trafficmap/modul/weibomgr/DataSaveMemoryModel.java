/*
 * Keeps the map layer's items in memory in four hash maps: one shared index of
 * EvtaliaWeibo_Basedata used for display, and three detail maps for Sina posts, traffic events and
 * text road conditions. Each Add method writes a detail item and its display item under the same
 * key. The road and event clears remove those keys from the shared index before emptying their
 * detail map, so the two stay in step. The query methods scan only the shared index, rank entries
 * by distance, age or creation time, and return the clone() of each chosen entry. Every public
 * method except the constructor and GetAllWeiboData locks this instance.
 */
package cn.evtalia.trafficmap.modul.weibomgr;

import cn.evtalia.trafficmap.map.tools.GeoTPoint;
import cn.evtalia.trafficmap.map.tools.MapTools;
import cn.evtalia.trafficmap.modul.weibomgr.entity.EvtaliaWeibo_Basedata;
import cn.evtalia.trafficmap.modul.weibomgr.entity.RoadConditionBean;
import cn.evtalia.trafficmap.modul.weibomgr.entity.TrafficEventData;
import cn.evtalia.trafficmap.modul.weibomgr.entity.WeiboStatusBean;
import cn.evtalia.trafficmap.modul.weibomgr.entity.Weibo_Type;
import cn.evtalia.trafficmap.util.CDPoint;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class DataSaveMemoryModel extends BaseDataSaveMode {

    // 地图上微博数据
    private Map<String, EvtaliaWeibo_Basedata> allWeiboDataMap;
    // 所有的sina微博数据，用于详情查看
    private Map<String, WeiboStatusBean> sinaWeiboDataMap;
    // 简单的报料 key -- ID
    private Map<String, TrafficEventData> trafficEventDataMap;

    // 简单的路况 key -- 文本路况
    private Map<String, RoadConditionBean> roadConditionMap;

    public DataSaveMemoryModel() {
        allWeiboDataMap = new HashMap<String, EvtaliaWeibo_Basedata>();
        sinaWeiboDataMap = new HashMap<String, WeiboStatusBean>();
        trafficEventDataMap = new HashMap<String, TrafficEventData>();
        roadConditionMap = new HashMap<String, RoadConditionBean>();

    }

    //微博数据入库

    @Override
    public synchronized void AddSinaWeiboData(List<WeiboStatusBean> tlist,
                                              List<EvtaliaWeibo_Basedata> tEvtaliaWeiboList) {
        // Pairs item i of both lists and files both under the post's idstr, replacing any earlier
        // entry with that id. Nothing is cleared first, so posts accumulate across calls. Any
        // exception, such as tlist being shorter than tEvtaliaWeiboList, is printed and swallowed,
        // and pairs stored before it stay stored.
        try {
            int i = 0;
            for (i = 0; i < tEvtaliaWeiboList.size(); i++) {
                EvtaliaWeibo_Basedata tWeibo = tEvtaliaWeiboList.get(i);
                WeiboStatusBean tbean = tlist.get(i);
                sinaWeiboDataMap.put(tbean.getIdstr(), tbean);
                allWeiboDataMap.put(tbean.getIdstr(), tWeibo);
            }
        } catch (Exception e) {
            System.out.println("========>> sina微博数据入库异常");
            e.printStackTrace();
        }
    }

    @Override
    public synchronized void AddRoadConditonTextData(
            List<RoadConditionBean> list,
            List<EvtaliaWeibo_Basedata> tEvtaliaWeiboList) {

        // Old road conditions, and their entries in the shared index, are dropped only when both
        // new lists are non-empty. An empty list leaves the previous data in place.
        // tEvtaliaWeiboList must not be null, because the loop below reads its size without a
        // check.
        if (list != null && list.size() > 0 && tEvtaliaWeiboList != null
                && tEvtaliaWeiboList.size() > 0) {
            ClearRoadConditionData();
        }
        for (int i = 0; i < tEvtaliaWeiboList.size(); i++) {
            EvtaliaWeibo_Basedata tWeibo = tEvtaliaWeiboList.get(i);
            RoadConditionBean bean = list.get(i);
            // The text itself is the key, so two conditions with the same text keep only the later
            // pair.
            roadConditionMap.put(bean.getTextRC(), bean);
            allWeiboDataMap.put(bean.getTextRC(), tWeibo);
        }

    }

    @Override
    public synchronized void AddTrafficEventData(List<TrafficEventData> list,
                                                 List<EvtaliaWeibo_Basedata> tEvtaliaWeiboList) {
        // Uses the same replace-then-load rule as the road conditions. The loop is driven by
        // tEvtaliaWeiboList, so list must hold at least as many items.
        if (list != null && list.size() > 0 && tEvtaliaWeiboList != null
                && tEvtaliaWeiboList.size() > 0) {
            ClearTrafficEventData();
        }
        for (int i = 0; i < tEvtaliaWeiboList.size(); i++) {
            EvtaliaWeibo_Basedata tWeibo = tEvtaliaWeiboList.get(i);
            TrafficEventData eBean = list.get(i);
            // Keyed by event ID; a repeated ID keeps the last pair.
            trafficEventDataMap.put(eBean.getID(), eBean);
            allWeiboDataMap.put(eBean.getID(), tWeibo);
        }
    }

    @Override
    public synchronized List<EvtaliaWeibo_Basedata> GetWeiboData(
            double latitude, double longitude, boolean isOffSet, int nMaxCount) {
        CDPoint cdPoint = new CDPoint();
        cdPoint.setLatitude(latitude);
        cdPoint.setLongitude(longitude);
        // A point not yet offset is replaced by the result of MapTools.LatLongOffSet, which takes
        // longitude before latitude. An already offset point is used as given.
        if (!isOffSet) {
            cdPoint = MapTools.LatLongOffSet(longitude, latitude);
        }

        List<EvtaliaWeibo_Basedata> tReturn = new ArrayList<EvtaliaWeibo_Basedata>();
        Map<String, Double> mapDistanceSort = new HashMap<String, Double>();
        try {
            Set<Map.Entry<String, EvtaliaWeibo_Basedata>> entrySet = allWeiboDataMap
                    .entrySet();
            Iterator<Map.Entry<String, EvtaliaWeibo_Basedata>> it = entrySet
                    .iterator();
            while (it.hasNext()) {
                Map.Entry<String, EvtaliaWeibo_Basedata> entry = it.next();
                String key = entry.getKey();
                EvtaliaWeibo_Basedata value = entry.getValue();
                // Entries with latitude or longitude at or below 0.5 are left out of the ranking,
                // so they are never returned.
                if (value.getLongitude() > 0.5 && value.getLatitude() > 0.5)
                    mapDistanceSort.put(
                            key,
                            MapTools.GetDistanceByJW(cdPoint.getLongitude(),
                                    cdPoint.getLatitude(), value.getLongitude(),
                                    value.getLatitude()));
            }

            List<Map.Entry<String, Double>> infoIds = new ArrayList<Map.Entry<String, Double>>(
                    mapDistanceSort.entrySet());
            Collections.sort(infoIds,
                    new Comparator<Map.Entry<String, Double>>() {
                        public int compare(Map.Entry<String, Double> o1,
                                           Map.Entry<String, Double> o2) {
                            return Double.compare((o1).getValue(), (o2).getValue());
                        }
                    });
            // Ascending distance puts the nearest entry first, and at most nMaxCount entries are
            // taken. A zero or negative count yields an empty list. For example, with five
            // positioned entries and nMaxCount 3, the three nearest come back, nearest first.
            int nCount = nMaxCount;
            for (int i = 0; i < infoIds.size() && nCount > 0; i++) {
                nCount--;
                EvtaliaWeibo_Basedata value = (EvtaliaWeibo_Basedata) allWeiboDataMap
                        .get(infoIds.get(i).getKey()).clone();
                tReturn.add(value);
            }
        } catch (Exception e) {
            // Any failure, such as a null value in the index, returns null rather than a partial
            // list.
            System.out.println("========>> 结束获取数据异常");
            tReturn = null;
        }
        return tReturn;
    }

    @Override
    public synchronized List<EvtaliaWeibo_Basedata> GetWeiboDataAccordingtotime(
            int nMaxCount) {
        // A non-positive count returns null here, whereas GetWeiboData returns an empty list for
        // it.
        if (nMaxCount <= 0) {
            return null;
        }
        Long curTime = System.currentTimeMillis();
        List<EvtaliaWeibo_Basedata> tReturn = new ArrayList<EvtaliaWeibo_Basedata>();
        Map<String, Long> mapDistanceSort = new TreeMap<String, Long>();
        try {

            Set<Map.Entry<String, EvtaliaWeibo_Basedata>> entryAllSet = allWeiboDataMap
                    .entrySet();
            Iterator<Map.Entry<String, EvtaliaWeibo_Basedata>> itAll = entryAllSet
                    .iterator();
            while (itAll.hasNext()) {
                Map.Entry<String, EvtaliaWeibo_Basedata> entry = itAll.next();
                String key = entry.getKey();
                EvtaliaWeibo_Basedata value = entry.getValue();
                // Computes each entry's age in milliseconds, and only entries created strictly
                // before now are ranked. With now at 10,000 and creations at 9,000 and 4,000, the
                // ages are 1,000 and 6,000, so the first entry is returned first.
                Long nTime = (curTime - value.getCreated_date().getTime());
                if (nTime > 0) {
                    mapDistanceSort.put(key, nTime);
                }
            }

            List<Map.Entry<String, Long>> infoIds = new ArrayList<Map.Entry<String, Long>>(
                    mapDistanceSort.entrySet());
            // The smallest age sorts first, so the loop below keeps the nMaxCount newest entries.
            // A null creation date ends in the catch and returns null.
            Collections.sort(infoIds,
                    new Comparator<Map.Entry<String, Long>>() {
                        public int compare(Map.Entry<String, Long> o1,
                                           Map.Entry<String, Long> o2) {
                            // 毫秒差值可能超出int范围
                            return Long.compare((o1).getValue(), (o2).getValue());
                        }
                    });
            int nCount = nMaxCount;
            for (int i = 0; i < infoIds.size() && nCount > 0; i++) {
                nCount--;
                EvtaliaWeibo_Basedata value = (EvtaliaWeibo_Basedata) allWeiboDataMap
                        .get(infoIds.get(i).getKey()).clone();
                tReturn.add(value);
            }
        } catch (Exception e) {
            System.out.println("========>> 结束按照时间获取数据异常");
            tReturn = null;
        }

        return tReturn;
    }

    @Override
    public synchronized List<EvtaliaWeibo_Basedata> getScreenWeiboDataAccordingtotime(
            int levelOfDetail, int xMinPixel, int yMinPixel, int xMaxPixel,
            int yMaxPixel, Integer sysNumber, Integer userNumber) {
        // The limits default to 50 system and 25 user entries when not given. Null comes back only
        // when both limits are zero or negative.
        int sysCount = 50;
        int weiboCount = 25;
        if (sysNumber != null) {
            sysCount = sysNumber.intValue();
        }
        if (userNumber != null) {
            weiboCount = userNumber.intValue();
        }
        if (sysCount <= 0 && weiboCount <= 0) {
            return null;
        }
        Map<String, Long> mapDistanceSort = new TreeMap<String, Long>();
        List<EvtaliaWeibo_Basedata> tReturn = new ArrayList<EvtaliaWeibo_Basedata>();

        // An empty store gives an empty list, not null.
        if (allWeiboDataMap == null || allWeiboDataMap.size() <= 0) {
            return tReturn;
        }

        for (Map.Entry<String, EvtaliaWeibo_Basedata> entry : allWeiboDataMap
                .entrySet()) {
            // Projects each position to pixels at the given zoom level and keeps it only if it
            // falls inside the rectangle. Its creation time is stored in seconds, and entries
            // whose seconds reach Integer.MAX_VALUE are left out.
            GeoTPoint getTPoint = MapTools.LatLongToPixels(entry.getValue()
                    .getLatitude(), entry.getValue().getLongitude(),
                    levelOfDetail);
            if (MapTools.isPointInRect(getTPoint.getPixelX(), getTPoint
                    .getPixelY(), xMinPixel, yMinPixel, xMaxPixel, yMaxPixel)) {
                if (entry.getValue().getCreated_date().getTime() / 1000 < Integer.MAX_VALUE) {
                    mapDistanceSort.put(entry.getKey(), entry.getValue()
                            .getCreated_date().getTime() / 1000);
                }
            }
        }

        // 当可以全部给出
        if (mapDistanceSort.size() < weiboCount
                && mapDistanceSort.size() < sysCount) {
            // When the count is under both limits, everything is returned at once, in the
            // TreeMap's key order rather than by time. A zero limit means this path never runs.
            for (Map.Entry<String, Long> entry : mapDistanceSort.entrySet()) {
                tReturn.add((EvtaliaWeibo_Basedata) allWeiboDataMap.get(
                        entry.getKey()).clone());
            }
            return tReturn;
        }

        List<Map.Entry<String, Long>> infoIds = new ArrayList<Map.Entry<String, Long>>(
                mapDistanceSort.entrySet());
        // Sorts by creation second, earliest first.
        Collections.sort(infoIds, new Comparator<Map.Entry<String, Long>>() {
            public int compare(Map.Entry<String, Long> o1,
                               Map.Entry<String, Long> o2) {
                return (int) ((o1).getValue() - (o2).getValue());
            }
        });
        // Fills the two quotas in sorted order and stops once both have run out. A counter drops
        // even when its entry is not added, and entries of any other source are skipped without
        // using either quota. With sysCount 1, weiboCount 2 and sources W, S, S, W, W, the result
        // is W, S, W, and the loop ends after the fourth entry.
        for (int i = 0; i < infoIds.size() && (sysCount > 0 || weiboCount > 0); i++) {
            EvtaliaWeibo_Basedata value = (EvtaliaWeibo_Basedata) allWeiboDataMap
                    .get(infoIds.get(i).getKey()).clone();
            switch (value.getSource()) {
                case WEIBO:
                    if (weiboCount > 0)
                        tReturn.add(value);
                    weiboCount--;
                    break;
                case SYSTEM:
                    if (sysCount > 0)
                        tReturn.add(value);
                    sysCount--;
                    break;
            }

        }

        return tReturn;
    }

    @Override
    public synchronized WeiboStatusBean GetSinaWeiboData(String strKey) {
        return sinaWeiboDataMap.get(strKey);
    }

    @Override
    public synchronized TrafficEventData getTrafficEventData(String strKey) {
        return trafficEventDataMap.get(strKey);
    }

    @Override
    public synchronized EvtaliaWeibo_Basedata getEvtaliaWeibo(String strKey) {
        // Returns the stored object itself, while the query methods return clones.
        return allWeiboDataMap.get(strKey);
    }

    @Override
    public Map<String, EvtaliaWeibo_Basedata> GetAllWeiboData() {
        // Hands out the internal map itself without taking this object's lock, so changes made
        // through it alter the store directly.
        return allWeiboDataMap;
    }

    /**
     * Removes keys only from the shared index. Callers pass a detail map's live key set and must
     * clear that map only afterwards.
     */
    private synchronized void clearSystemData(Set<String> setKey) {
        if (allWeiboDataMap == null || allWeiboDataMap.size() <= 0) {
            return;
        }
        for (Iterator<String> iterator = setKey.iterator(); iterator.hasNext(); ) {
            allWeiboDataMap.remove(iterator.next());
        }
    }

    private synchronized void ClearTimeOutData() {
        // Collects expired keys first and removes them in a second pass, because removing from the
        // map while iterating its entry set would throw ConcurrentModificationException.
        List<String> deleteList = new ArrayList<String>();
        Set<Map.Entry<String, EvtaliaWeibo_Basedata>> entrySet = allWeiboDataMap
                .entrySet();
        Iterator<Map.Entry<String, EvtaliaWeibo_Basedata>> itAll = entrySet
                .iterator();
        Long curTime = System.currentTimeMillis();
        // Works in seconds to match isWeiboDataTimeOut, which compares creation times in seconds.
        curTime = curTime / 1000;
        while (itAll.hasNext()) {
            Map.Entry<String, EvtaliaWeibo_Basedata> entry = itAll.next();
            String key = entry.getKey();
            EvtaliaWeibo_Basedata value = entry.getValue();
            if (isWeiboDataTimeOut(curTime, value)) {
                deleteList.add(key);
            }
        }
        for (int i = 0; i < deleteList.size(); i++) {
            String key = deleteList.get(i);
            EvtaliaWeibo_Basedata value = allWeiboDataMap.get(key);
            // Expired WEIBO entries also leave the Sina detail map. Other sources are removed from
            // the shared index only, and their detail entries remain.
            switch (value.getSource()) {
                case WEIBO:
                    sinaWeiboDataMap.remove(key);
                    break;
                default:
                    // 其他来源暂不做处理
                    break;
            }
            allWeiboDataMap.remove(key);
        }
    }

    private boolean isWeiboDataTimeOut(Long curTime,
                                       EvtaliaWeibo_Basedata tWeiboData) {
        // The type string must name a Weibo_Type constant and the level must parse as an int,
        // otherwise valueOf or parseInt throws. The type's MaxEffectiveTime for that level, times
        // ten, is added to the creation second. With a value of 60 and creation at second 1,000,
        // the entry expires once the current second passes 1,600.
        Weibo_Type weiboType = Weibo_Type.valueOf(tWeiboData.getType());
        int nLevel = Integer.parseInt(tWeiboData.getLevel());
        Long lWeiboMinTime = weiboType.MaxEffectiveTime(nLevel) * 10L;
        Date tDate = tWeiboData.getCreated_date();
        Long tCreateDate = tDate.getTime() / 1000;
        return curTime > lWeiboMinTime + tCreateDate;
    }

    @Override
    public synchronized void ClearWeiboData() {
        //清除用户微博数据
        Set<Map.Entry<String, EvtaliaWeibo_Basedata>> entrySet = allWeiboDataMap
                .entrySet();
        Iterator<Map.Entry<String, EvtaliaWeibo_Basedata>> itAll = entrySet
                .iterator();
        while (itAll.hasNext()) {
            Map.Entry<String, EvtaliaWeibo_Basedata> entry = itAll.next();
            EvtaliaWeibo_Basedata value = entry.getValue();
            // Removing through the iterator keeps the iteration valid. Every entry not sourced
            // from SYSTEM goes, whichever Add method stored it; the event and road-condition
            // detail maps are not touched.
            if (value.getSource() != EvtaliaWeibo_Basedata.Source.SYSTEM) {
                itAll.remove();
            }
        }
        sinaWeiboDataMap.clear();
    }

    @Override
    public synchronized void ClearTrafficEventData() {
        // An empty detail map is simply replaced. Otherwise its keys are removed from the shared
        // index before it is cleared, because clearing first would empty the key set passed along.
        if (trafficEventDataMap == null || trafficEventDataMap.size() <= 0) {
            trafficEventDataMap = new HashMap<String, TrafficEventData>();
        } else {
            clearSystemData(trafficEventDataMap.keySet());
            trafficEventDataMap.clear();
        }
    }

    @Override
    public synchronized void ClearRoadConditionData() {
        // Follows the same order as ClearTrafficEventData: remove this map's keys from the shared
        // index, then clear it.
        if (roadConditionMap == null || roadConditionMap.size() <= 0) {
            roadConditionMap = new HashMap<String, RoadConditionBean>();
        } else {
            clearSystemData(roadConditionMap.keySet());
            roadConditionMap.clear();
        }
    }

    @Override
    public synchronized void Destory() {
        // Empties all four maps; the object stays usable and can be loaded again.
        allWeiboDataMap.clear();
        sinaWeiboDataMap.clear();
        trafficEventDataMap.clear();
        roadConditionMap.clear();
    }

}
