/*
 * Runs as a started service that collects location fixes and, every 15 seconds, sends the latest
 * four to a traffic endpoint, then shows or speaks the traffic text that comes back. onCreate
 * derives the numeric device id, schedules updateFrontRunn on the shared Handler and starts the
 * location client, whose listener fills the locations list. The runnable builds request parameters
 * with baseParams and passes the network call to qianfangListener. That listener's doInBackground
 * parses the reply into voice and image strings, and its doInUI either opens
 * FrontTrafficDialogActivity and speaks the text, or broadcasts the result with
 * TAG_FRONT_UPDATE_ACTION. Each run reschedules itself in its finally block, so the cycle stops
 * only when onDestroy removes the pending callback.
 */
package pc.com.evtalia.activity.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.pelbevan.icloud.traffic.basic.PelbevanConstact;
import com.pelbevan.icloud.traffic.front.entities.TrafficHelperResult;
import com.pelbevan.icloud.traffic.utils.Location2Point;
import com.utils.AppUtils;
import com.utils.JSON2BeanUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.XML;

import pc.com.evtalia.activity.FrontTrafficDialogActivity;
import pc.trafficmap.bean.ISettingPerference;
import pc.trafficmap.entity.XiaomishuBean;
import pc.trafficmap.protocol.UrlUtils;
import pc.trafficmap.util.SpeekerHandler;

/**
 * 实时路况在桌面模式下
 */
public class FrontTrafficSerice extends Service {

    public static final String ACTION = "cn.evtalia.trafficmap.service.TRAFFICRECEIVER";
    /**
     * Action of the broadcast that doInUI sends, carrying resultData, when AppUtils.isTaskTop
     * returns true; in that case the dialog is not opened.
     */
    public static final String TAG_FRONT_UPDATE_ACTION = "cn.evtalia.trafficmap.service.TAG_FRONT_UPDATE";

    /**
     * Bound to the looper of the thread that constructs the service, which for a Service is the
     * main thread, so every run of updateFrontRunn happens there.
     */
    Handler allThread = new Handler();

    /**
     * Binding returns no interface; all work is started from onCreate.
     */
    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    // Made on inject, it reads the address UrlUtils posts to, also in a process no screen started.
    @Inject
    ISettingPerference setting;

    //请求参数 timespan 的时间格式
    public static SimpleDateFormat timespanFormater = new SimpleDateFormat("yyyyMMddHHmmss");
    LocationClient client;

    @Override
    public void onCreate() {
        super.onCreate();
        // Built once, so doInUI reuses the same intent for every broadcast and only replaces its
        // resultData extra.
        updateFrontIntent = new Intent(TAG_FRONT_UPDATE_ACTION);
        // Fills the @Inject fields before the first scheduled run can read them.
        InjectUtil.inject(this);
        // Keeps at most the last 18 characters of the id, so the parsed number always fits in a
        // long (18 digits stay below Long.MAX_VALUE); a 20-character id keeps substring(2, 20). An
        // id that is not all digits makes Long.valueOf throw here.
        String pIMSI = AppUtils.getUnId(this);
        int start = pIMSI.length();
        if (start > 18) {
            IMSI = Long.valueOf(pIMSI.substring(start - 18, start));
        } else {
            IMSI = Long.valueOf(pIMSI);
        }
        frontTrafficPreference = this.getSharedPreferences("FrontTraffic", MODE_APPEND);
        // The first run fires 15 seconds after creation.
        this.updateFrontTraffic();

        // Asks for a fix every 5000 ms with GPS enabled and gcj02 coordinates; each accepted fix
        // is pushed into locations by locationListener.
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("gcj02");
        option.setOpenGps(true);
        option.setScanSpan(5000);
        option.setTimeOut(5000);
        option.setIsNeedAddress(true);
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);//设置定位模式
        client = new LocationClient(this, option);
        client.registerLocationListener(locationListener);
        client.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops location updates and cancels the pending run before the handler is dropped;
        // System.exit then ends the whole process.
        client.stop();
        allThread.removeCallbacks(updateFrontRunn);
        allThread = null;
        System.exit(0);
        System.gc();
    }

    Intent frontIntent;
    boolean speakerReady;

    /**
     * Posts the runnable 15 seconds out. It is called from onCreate and from the runnable's
     * finally block, which keeps a single chain of runs going.
     */
    public void updateFrontTraffic() {
        allThread.postDelayed(updateFrontRunn, 1000 * 15);
    }

    /**
     * Clock time stamped on each result as trafficTime.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
    double errdata = Double.MIN_VALUE;

    SharedPreferences frontTrafficPreference;
    Intent updateFrontIntent;
    /**
     * Holds the newest fix at index 0 and never more than four entries; the listener changes it
     * only while holding its monitor.
     */
    List<BDLocation> locations = new ArrayList<BDLocation>();
    BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // Only fixes of these four types are kept; a fix of any other type is dropped.
            if (location.getLocType() == BDLocation.TypeGpsLocation
                    || location.getLocType() == BDLocation.TypeCacheLocation
                    || location.getLocType() == BDLocation.TypeOffLineLocation
                    || location.getLocType() == BDLocation.TypeNetWorkLocation) {
                // Replaces the fix time with the receipt time in whole seconds, for example
                // 12345678 ms becomes "12345".
                location.setTime(String.valueOf(System.currentTimeMillis() / 1000));
                synchronized (locations) {
                    // At four entries the oldest one (index 3) is removed before the new fix goes
                    // in front, so the list holds the last four fixes, newest first.
                    if (locations.size() == 4) {
                        locations.remove(3);
                    }
                    locations.add(0, location);
                }
            }
        }
    };

    Runnable updateFrontRunn = new Runnable() {
        @Override
        public void run() {
            try {
                // Waits until exactly four fixes are held, since the list never grows past four.
                if (locations.size() <= 3) {
                    return;
                }
                // Skips while no city code is known, because that code is sent as cityid.
                if (TextUtils.isEmpty(PelbevanConstact.instance(FrontTrafficSerice.this).getCityCode())) {
                    return;
                }
                // The IMSI field parsed in onCreate goes into the points string, while the imsi
                // request parameter comes from PelbevanConstact.
                String points = Location2Point.getLocationEx(locations, IMSI);
                DhNet net = new DhNet(UrlUtils.frontTrafficInfoUrl());
                net.addParams(baseParams(points));
                net.doGet(qianfangListener);
            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                // Always reschedules, even after the early returns or an exception, so a missing
                // fix or city code only delays the next try by 15 seconds.
                updateFrontTraffic();
            }
        }
    };
    long IMSI;

    /**
     * doInBackground stores voice and imageUrl in the response bundle, and doInUI reads them back
     * under the same keys.
     */
    NetTask qianfangListener = new NetTask(this) {
        @Override
        public void doInBackground(Response response) {
            super.doInBackground(response);
            String voice = "";
            String imageUrl = "";
            try {
                // The reply body is read as XML and converted to JSON, and its response object is
                // mapped onto XiaomishuBean.
                XiaomishuBean bean = JSON2BeanUtils
                        .comperJson2Bean(XML.toJSONObject(new String(response.plain())).optJSONObject("response"), XiaomishuBean.class);
                voice = getVioceContent(bean);
                imageUrl = getImageUrl(bean);
            } catch (Exception ex) {

            } finally {
                // Both keys are written even when parsing fails, so doInUI always reads strings,
                // which are empty after a failure.
                response.addBundle("voice", voice);
                response.addBundle("imageUrl", imageUrl);
            }

        }

        @Override
        public void doInUI(Response response, Integer transfer) {
            String voice = (String) response.getBundle("voice");
            String imageUrl = (String) response.getBundle("imageUrl");
            TrafficHelperResult result = new TrafficHelperResult();
            result.trafficGraphicUrl = imageUrl;
            result.trafficText = voice;
            result.trafficTime = formatter.format(new Date());
            // When AppUtils.isTaskTop is false the result goes to the dialog activity; otherwise
            // it is broadcast, even if both strings are empty.
            if (!AppUtils.isTaskTop(FrontTrafficSerice.this)) {
                // Nothing is shown when the reply gave neither text nor an image.
                if (!TextUtils.isEmpty(voice) || !TextUtils.isEmpty(imageUrl)) {
                    if (frontIntent == null) {
                        frontIntent = new Intent(FrontTrafficSerice.this, FrontTrafficDialogActivity.class);
                        // FLAG_ACTIVITY_NEW_TASK is required to start an activity from a Service
                        // context; the intent is created once and reused for later results.
                        frontIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    frontIntent.putExtra("resultData", result);
                    startActivity(frontIntent);
                    if (!TextUtils.isEmpty(voice)) {
                        // In the process the service runs on in, no screen made the speaker ready.
                        if (!speakerReady) {
                            SpeekerHandler.init(getApplicationContext());
                            speakerReady = true;
                        }
                        // stop is called before every speek.
                        SpeekerHandler.stop();
                        SpeekerHandler.speek(voice);
                    }
                }
            } else {
                updateFrontIntent.putExtra("resultData", result);
                sendBroadcast(updateFrontIntent);
            }
        }
    };

    /**
     * Joins the event texts, then the graphic text, then each text traffic line, each followed by
     * a newline; one event "A" with graphic text "B" gives "A\nB\n". A null bean or any exception
     * gives an empty string.
     */
    private String getVioceContent(XiaomishuBean bean) {
        StringBuffer sb = new StringBuffer();
        try {
            if (bean.events != null && bean.events.size() > 0) {
                for (XiaomishuBean.Event ev : bean.events) {
                    sb.append(ev.event_info + "\n");
                }
            }
            if (bean.graphictraffic != null && bean.graphictraffic.graphicBean != null && !TextUtils.isEmpty(bean.graphictraffic.graphicBean.graphic_text)) {
                sb.append(bean.graphictraffic.graphicBean.graphic_text + "\n");
            }
            if (bean.texttraffics != null && bean.texttraffics.textBeans != null && bean.texttraffics.textBeans.size() > 0) {
                for (String st : bean.texttraffics.textBeans) {
                    sb.append(st + "\n");
                }
            }
        } catch (Exception e) {
            return "";
        }
        return sb.toString();
    }

    /**
     * Returns empty when bean, graphictraffic or graphicBean is null, because the resulting
     * NullPointerException is caught; a null graphic_url is returned as null, which doInUI treats
     * as empty through TextUtils.isEmpty.
     */
    private String getImageUrl(XiaomishuBean bean) {
        String url = "";
        try {
            url = bean.graphictraffic.graphicBean.graphic_url;
        } catch (Exception ex) {

        }
        return url;
    }

    /**
     * Builds fresh parameters for each request: credentials and city code from PelbevanConstact,
     * the current time as yyyyMMddHHmmss, fixed flag values, and the points string under location.
     */
    private Map<String, Object> baseParams(String points) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("app_key", PelbevanConstact.instance(this).getAppKey());
        map.put("imsi", PelbevanConstact.instance(this).getIMSI());
        map.put("format", "json");
        map.put("license", PelbevanConstact.instance(this).getLicense());
        map.put("cityid", PelbevanConstact.instance(this).getCityCode());
        map.put("timespan", timespanFormater.format(new Date()));
        map.put("graphic", "0");
        map.put("text", "0");
        map.put("event", "0");
        map.put("triptips", "0");
        map.put("location", points);
        map.put("location_type", "2");
        return map;
    }
}
