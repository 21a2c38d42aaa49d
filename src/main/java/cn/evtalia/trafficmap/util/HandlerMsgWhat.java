package cn.evtalia.trafficmap.util;

/**
 * 程序全局静态 HandlerMsgWhat 方法类
 */
public class HandlerMsgWhat {

	/**
	 * RestClient 回调信息码
	 */
	public static final int HTTP_OK = 200;
	/**
	 * HTTP_OK and HTTP_ERROR use the HTTP status numbers 200 and 404.
	 */
	public static final int HTTP_ERROR = 404;

	/**
	 * 转换至地图 请求码
	 */
	public static final int TO_MAP = 50;
	/**
	 * 出现 HTTP_ERROR 至地图请求码
	 */
	public static final int HTTP_ERROR_TO_MAP = 55;

	/**
	 * 启动页面. AsyncTask 异步启动请求码
	 */
	public static final int LOGIN_VERSION_TEXT = 56;
	/**
	 * Codes sent to one Handler must differ, because messages are told apart only by what.
	 */
	public static final int LOGIN_DATA_TEXT = 57;

	/**
	 * 双按钮 弹出对话框
	 */
	public static final int DOUBLE_BUT_ALERT_DIALOG = 30;

	/**
	 * 定时刷新View
	 */
	public static final int TIMING_FRESH = 60;

	/**
	 * 加载TTS引擎相关回调 码
	 */
	public static final int TTS_ENGINE_FAILURE = 62;
	public static final int TTS_ENGINE_SUCCESS = 61;
}
