/*
 * Holds one response of traffic and weather data whose traffic list and weather arrive as raw JSON
 * strings and become beans only when first read. getTrafficList and getWeatherinfoInfo each parse
 * their string with JsonCommonParse on first use and store the result, so later reads return the
 * stored object. The limit rules text is kept and returned exactly as given.
 */
package cn.evtalia.trafficmap.modul.graphicstrafficmgr;

import android.text.TextUtils;

import cn.evtalia.trafficmap.protocol.json.JsonCommonParse;

import java.util.List;

/**
 * 路况与天气数据bean
 */
public class GraphicsTrafficBean {
    private List<TrafficsBean> trafficList;
    private WeatherLiteBean weather;
    private String limits;//限行规则
    private String traffics;//实时路况
    private String weatherinfo;//天气

    /**
     * Returns null when no list is stored and the traffics string is null or empty. Once a list is
     * stored, a later setTraffics call does not change what is returned.
     */
    public List<TrafficsBean> getTrafficList() {
        List<TrafficsBean> trafficBeanList = null;
        if (trafficList != null) {
            trafficBeanList = trafficList;
        } else if (!TextUtils.isEmpty(this.traffics)) {
            trafficBeanList = new JsonCommonParse().parseJsonArray(this.traffics, TrafficsBean.class);
            trafficList = trafficBeanList;
        }
        return trafficBeanList;
    }

    public void setTraffics(String traffics) {
        this.traffics = traffics;
    }

    public WeatherLiteBean getWeatherinfoInfo() {
        WeatherLiteBean weatherBean = weather;
        // The parse runs only while no weather bean is stored. With an empty weatherinfo, the
        // stored bean is returned unchanged, and it may be null.
        if (!TextUtils.isEmpty(weatherinfo) && weather == null) {
            weatherBean = new JsonCommonParse().parseJsonObject(weatherinfo, WeatherLiteBean.class);
            weather = weatherBean;
        }
        return weatherBean;
    }

    public void setWeatherinfo(String weatherinfo) {
        this.weatherinfo = weatherinfo;
    }

    /**
     * Inner holder of one traffic event: its type, text, and start and end times, all kept as
     * strings.
     */
    public class EventInfoBean {
        private String event_type;
        private String event_info;
        private String start_time;
        private String end_time;

        public String getEvent_type() {
            return event_type;
        }

        public void setEvent_type(String event_type) {
            this.event_type = event_type;
        }

        public String getEvent_info() {
            return event_info;
        }

        public void setEvent_info(String event_info) {
            this.event_info = event_info;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }

    }



    public String getLimits() {
        return limits;
    }

    public void setLimits(String limits) {
        this.limits = limits;
    }
}
