/*
 * Gives callers a small facade over the metadata manager, reached through MainMgr. It finds which
 * city's boundary contains a point, reads and sets the current city code, and tests a coordinate
 * against the current city. It is a lazily created singleton that holds the context passed to the
 * first getInstance call.
 */
package cn.evtalia.trafficmap.modul.metadatamgr;

import android.content.Context;
import android.text.TextUtils;

import cn.evtalia.trafficmap.map.tools.MapTools;
import cn.evtalia.trafficmap.modul.MainMgr;
import cn.evtalia.trafficmap.util.CDPoint;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CityUtil {
    Context _context;
    private static CityUtil instance;

    private CityUtil(Context context) {
        _context = context;
    }

    /**
     * Later calls return the first instance and ignore their context until initInstaince clears
     * it.
     */
    public static CityUtil getInstance(Context context) {
        if (instance == null) {
            instance = new CityUtil(context);
        }
        return instance;
    }

    public static void initInstaince() {
        instance = null;
    }

    /*
    查找位置点所在服务区的城市
     */
    public CityData pointScopeCity(CDPoint point) {
        MetadataMgr tMetadataMgr = MainMgr.Instance().getMetadataMgr();
        Map<String, CityData> tCitylist = tMetadataMgr.getCitylist();
        if (tCitylist == null || tCitylist.isEmpty()) return null;

        Set<Map.Entry<String, CityData>> entrySet = tCitylist.entrySet();

        Iterator<Map.Entry<String, CityData>> it = entrySet.iterator();

        // Cities are tested in the map's iteration order and the first whose boundary contains the
        // point wins, so where boundaries overlap that order decides the result. No match gives
        // null.
        while (it.hasNext()) {
            Map.Entry<String, CityData> entry = it.next();
            CityData cityData = entry.getValue();
            if (MapTools.isInCurrentCity(point, cityData.getScopePoint()))
                return cityData;
        }
        return null;
    }

    /*
    获得当前地图显示的城市代码
     */
    public String getCurCityNo() {
        MetadataMgr tMetadataMgr = MainMgr.Instance().getMetadataMgr();
        return tMetadataMgr.getCurCityNo();
    }

    public void upCityCode(CityData city) {
        // Null cities and empty codes are ignored, so this method never clears the current city
        // code.
        if (city == null) return;
        if (TextUtils.isEmpty(city.getCityCode())) return;
        MetadataMgr tMetadataMgr = MainMgr.Instance().getMetadataMgr();
        tMetadataMgr.setCurCityNo(city.getCityCode());
    }

    /*
    获得当前显示城市的城市信息
     */
    public CityData currentCityInfo() {
        MetadataMgr tMetadataMgr = MainMgr.Instance().getMetadataMgr();
        return tMetadataMgr.getCurCityInfo();
    }

    /*
    判断给定点是否在当前城市
     */
    public boolean isCityComeWithin(double longitude, double latitude) {
        // Requires the metadata manager to have a current city, because its boundary is read
        // without a check below.
        CityData city = currentCityInfo();
        CDPoint cdPoint = new CDPoint();
        cdPoint.setLatitude(latitude);
        cdPoint.setLongitude(longitude);

        return MapTools.isInCurrentCity(cdPoint, city.getScopePoint());

    }
}
