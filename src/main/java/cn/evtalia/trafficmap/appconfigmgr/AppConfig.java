/*
 * Gathers constants shared by the config code: SharedPreferences key names, MAP_TILE_LIMIT (5000)
 * and SD-card directory names. The path constants are built with File.separator, so on Android
 * SD_OFFLINE_MAP_PATH is evtalia/maps and SD_MAP_CONFIG_PATH is evtalia/evtalia_config;
 * EvtaliaConfig deletes both, with SD_OLD_DIR, when it clears old data.
 */
package cn.evtalia.trafficmap.appconfigmgr;

import java.io.File;

public interface AppConfig {
	/**
	 * A compile-time constant, so Java inlines it into every class that reads it; changing it
	 * needs those classes rebuilt.
	 */
	public static final int MAP_TILE_LIMIT = 5*1000;
	public static final String FIRST_MARK = "First";
	public static final String CITY_CODE_MARK = ";";
	public static final String EVTALIA = "pc.evtalia";
	public static final String CITY_LIST = "citylist";
	public static final String CITY_CODE = "cityCode";//记录选择城市编号
	public static final String CITY_VERSION = "evtalia.cityVersion";
	
	public static final String SHARED_WEIBO_EVTALIA = "pc.evtalia.sinaWeibo";
	
	public static final String EVENT_BUT = "eventButton";
	public static final String EVENT_BUT_STATE = "eventButton";
	
	public static final String VOICE_BUT = "voiceButton";
	public static final String VOICE_BUT_STATE = "voiceButton";
	
	public static final String PROGRAMVERSION_CODE = "programVersion=";
	
	public final static String EXIT="evtalia_exit";
	public static final String TTS_SUCCESS_TIME = "TTSSuccesstime";
	
	public static final String USERNAME="username";
	public static final String PASSWORD="password";
	public static final String LICENSE="license";
	public static final String SERVERNO="serverno";
	public static final String REMEMBERPASSWORD="rememberPassword";

	/**
	 * A separate key from CITY_VERSION: clearBag removes CITY_VERSION but leaves this key alone.
	 */
	public static final String CITYLISTVERSION = "citylistversion";
	public static final String IMSI = "55555";
	
	public final static String SD_OLD_DIR ="_evtalia";
	public final static String SD_DIR ="evtalia";
	public final static String SD_MAPS_DIR = "maps";
	public final static String SD_OFFLINE_MAP_PATH = SD_DIR + File.separator + SD_MAPS_DIR;
	public final static String SD_MAP_CONFIG_PATH = SD_DIR + File.separator + "evtalia_config";
	//离线地图需要
	public static final String SD_CONFIG_NAME="evtalia_config";
	
	/**
	 * Still removed by EvtaliaConfig.clearBag together with EXCEPTIONS_OLD, so deleting either
	 * constant breaks that cleanup.
	 */
	@Deprecated
	public static final String EXCEPTIONS = "exceptions_3.4";
	
	@Deprecated
	public static final String EXCEPTIONS_OLD = "exceptions_3.3";
	
	public static final String FIRST_FAVORITES_HELP = "favoritehelpfirst";//首次进入收藏列表
}
