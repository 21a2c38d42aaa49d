/*
 * Holds the string keys used to report analytics events, one constant for each tracked menu item
 * or query action, with each constant's comment naming its action. Callers pass these keys when
 * logging events, so the values must stay stable for the recorded events to remain comparable.
 */
package pc.com.evtalia.activity;

public class UmengEventKeys {

    /**
     * 城市变更
     */
    public static final String UM_MENU_CITYCHANGE = "menu_citychange";

    /**
     * 语音提问
     */
    public static final String UM_EVT_QUERYBY_VOICE = "evt_queryby_voice";

    /**
     * 文本提问
     */
    public static final String UM_EVT_QUERYBY_TXT = "evt_queryby_txt";
    /**
     * 附近高速
     */
    public static final String UM_EVT_GETHIGHWAY = "evt_gethighway";
    /**
     * 预订
     */
    public static final String UM_EVT_BOOKING = "evt_booking";

    /**
     * 数据更新
     */
    public static final String UM_DATA_UPDATE = "data_update";

    /**
     * 更新周期设置
     */
    public static final String UM_MENU_REFRESH_TIME = "menu_refresh_time";

    /**
     * 使用帮助
     */
    public static final String UM_MENU_HELP = "menu_help";
    /**
     * 意见反馈
     */
    public static final String UM_MENU_FEEDBACK = "menu_feedback";
    /**
     * 客户端评分
     */
    public static final String UM_MENU_APPSCORE = "menu_appscore";
    /**
     * 应用分享
     */
    public static final String UM_MENU_APPSHARED = "menu_appshared";
    /**
     * 关于畅途
     */
    public static final String UM_MENU_ABOUT = "menu_about";
}
