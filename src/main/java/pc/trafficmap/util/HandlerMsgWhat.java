/*
 * Integer codes for Message what fields, which a Handler compares to tell message kinds apart; all
 * ten values are distinct.
 */
package pc.trafficmap.util;

public class HandlerMsgWhat {
    /**
     * Handler msg what code
     */
    public final static int HTTP_ERROR = 404;
    /**
     * HTTP_ERROR and HTTP_OK reuse the HTTP status numbers 404 and 200.
     */
    public final static int HTTP_OK = 200;
    public final static int TTS_ENGINE_SUCCESS =61;
    public final static int TTS_ENGINE_FAILURE =62;
    /**
     * 登陆界面相关what
     */
    public final static int DOUBLE_BUT_ALERT_DIALOG =30;
    public final static int TO_MAP=50;
    public final static int HTTP_ERROR_TO_MAP=55;
    public final static int LOGIN_VERSION_TEXT=56;
    public final static int LOGIN_DATA_TEXT=57;
    public final static int TIMING_FRESH = 60;
    
}
