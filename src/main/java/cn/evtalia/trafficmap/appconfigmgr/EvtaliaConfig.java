/*
 * Wraps one SharedPreferences file and the app Context behind a lazily created shared instance. It
 * stores login details, the chosen city, the city-list version and first-use flags, and answers
 * version, network and installed-package questions. SetSharedpreferencesFileName must run first,
 * because it sets the context and setting fields that the other methods read. contrastPartner
 * compares a stored partner code with a fixed one. On a mismatch it calls clearBag, which deletes
 * cached keys and starts a background thread that removes offline-map directories from the SD
 * card.
 */
package cn.evtalia.trafficmap.appconfigmgr;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import pc.trafficmap.modul.usermgr.TrafficMapUser;
import pc.trafficmap.tools.FileTools;

import java.io.IOException;

import pc.com.evtalia.activity.R;

public class EvtaliaConfig {

	/**
	 * Created by the first Instance() call; the public constructor can still make separate
	 * instances, each needing its own setup.
	 */
	private static EvtaliaConfig instance = null;
	Context context;
	SharedPreferences setting;
	/**
	 * Name of the preferences file; starts as TRAFFICMAPCONFIG and is replaced by
	 * SetSharedpreferencesFileName.
	 */
	private String SHAREDPREFERENCES = "";

	public final String EVTALIA_2_PACKAGE = "com.evtalia.activity";
	public final String EVTALIA_3_PACKAGE = "pc.com.evtalia.activity";

	public EvtaliaConfig() {
		SHAREDPREFERENCES = "TRAFFICMAPCONFIG";
	}

	/**
	 * synchronized so two threads calling it at once cannot each create an instance; the object is
	 * unusable until it has been given a context.
	 */
	public static synchronized EvtaliaConfig Instance() {

		if (instance == null) {
			instance = new EvtaliaConfig();
		}

		return instance;
	}

	/**
	 * A null or empty name falls back to TRAFFICMAPCONFIG. A null context is stored before the
	 * check, then a NullPointerException is thrown.
	 */
	public void SetSharedpreferencesFileName(Context context, String strName) {
		if (TextUtils.isEmpty(strName)) {
			SHAREDPREFERENCES = "TRAFFICMAPCONFIG";
		} else {
			SHAREDPREFERENCES = strName;
		}
		this.context = context;
		if (context != null) {
			setting = context.getSharedPreferences(SHAREDPREFERENCES, Context.MODE_PRIVATE);
		}

		if (setting == null || context == null) {
			throw new NullPointerException();
		}
	}
	
	public String getAppVersionName() {
		return context.getString(R.string.app_versionName);
	}
	
	/**
	 * Returns -1 if the package lookup fails, because every exception is swallowed.
	 */
	public int getAppVersionCode() {
		int appVersionCode = -1;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			appVersionCode = pi.versionCode;
		} catch(Exception e){
			
		}
		return appVersionCode;
	}
	
	/**
	 * 清理老版数据包。
	 */
	public void clearBag() {
		// Each removal is committed on its own; commit writes synchronously.
		setting.edit().remove(AppConfig.EXCEPTIONS_OLD).commit();
		setting.edit().remove(AppConfig.EXCEPTIONS).commit();

		//删除 地图瓦片缓存目录和离线下载目录
		removeOverdueOfflineMap();
		
		// Runs as soon as the deletion thread has started, so files may still be being deleted
		// when clearBag returns.
		setting.edit().remove(AppConfig.CITY_LIST)
		.remove(AppConfig.CITY_VERSION).commit();
	}
	
	/**
	 * 删除地图瓦片缓存目录和离线下载目录
	 */
	public void removeOverdueOfflineMap() {
		// Does nothing without an SD card. The deletion runs on a new thread so the caller is not
		// blocked. Each directory is deleted only if it exists, and an IOException skips the
		// remaining deletions and is only printed.
		if(FileTools.isSDCard()) {
			new Thread(new Runnable(){
				@Override
				public void run() {
					FileTools fileTools = new FileTools();
					try {
						if(fileTools.isFileExist(AppConfig.SD_OFFLINE_MAP_PATH)) {
							fileTools.deleteDir(AppConfig.SD_OFFLINE_MAP_PATH);
						}
						if(fileTools.isFileExist(AppConfig.SD_MAP_CONFIG_PATH)) {
							fileTools.deleteDir(AppConfig.SD_MAP_CONFIG_PATH);
						}
						if(fileTools.isFileExist(AppConfig.SD_OLD_DIR)) {
							fileTools.deleteDir(AppConfig.SD_OLD_DIR);
						}
					} catch(IOException e) {
						System.err.println("删除地图瓦片缓存及相关无用目录异常: " + e);
					}
				}
			}).start();
		}
	}

	
	/**
	 * 判断合作伙伴标识，与当前标识不一致时清理旧数据并保存新标识。
	 */
	public void contrastPartner() {
		String conventionCode = "5678901234";
		String oldConvention = setting.getString("cn.evtalia.partner_code",
				null);
		// A missing stored code, as on first run, counts as a mismatch, so clearBag runs once and
		// the code is then saved; later calls find the same code and do nothing.
		if (oldConvention == null || !oldConvention.equals(conventionCode)) {
			clearBag();
			setting.edit().putString("cn.evtalia.partner_code", conventionCode)
					.commit();
		}
	}

	/**
	 * Returns false when there is no active network, otherwise that network's isAvailable()
	 * result.
	 */
	public boolean isNetWork() {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		boolean isActive = false;
		if (activeNetInfo != null) {
			isActive = activeNetInfo.isAvailable();
		}

		return isActive;
	}
	
	/**
	 * 离线地图，是否首次登陆
	 */
	public boolean isFirstLogin(){
		// Reads true until setFirstLogin has stored false under FIRST_MARK.
		return setting.getBoolean(AppConfig.FIRST_MARK, true);
	}
	/**
	 * 离线地图，设置首次登陆标记为false
	 */
	public void setFirstLogin(){
		setting.edit().putBoolean(AppConfig.FIRST_MARK, false).commit();
	}
	
	/**
	 * 保存用户信息
	 * @param tContext 上下文对象
	 */
	public void setUserInfo(Context tContext, 
			String strUserName,
			String strPassword, 
			String strNo, 
			String strLicense,
			int    nRememberPassword) {
		
		// All five values go into one editor and are written by a single commit.
		SharedPreferences.Editor editor = setting.edit();
		editor.putString(AppConfig.USERNAME, strUserName);
		editor.putString(AppConfig.PASSWORD, strPassword);
		editor.putString(AppConfig.SERVERNO, strNo);
		editor.putString(AppConfig.LICENSE , strLicense);
		editor.putInt(AppConfig.REMEMBERPASSWORD, nRememberPassword);
		editor.commit();
	}
	
	/**
	 * 获取用户信息
	 * @param tContext 上下文对象
	 * @param tTspUser 用户信息对象
	 */
	public void getUserInfo(Context tContext, TrafficMapUser tTspUser) {
		new String();
		String strUserName = null;
		new String();
		String strPassword = null;
		new String();
		String strNO = null;
		new String();
		String strLicense = null;
		int    nRememberPassword = 0;
		
		// Keys never written read back as empty strings, and as 0 for the remember flag.
		strUserName       = setting.getString(AppConfig.USERNAME, "");
		strPassword       = setting.getString(AppConfig.PASSWORD, "");
		strNO             = setting.getString(AppConfig.SERVERNO, "");
		strLicense        = setting.getString(AppConfig.LICENSE, "");
		nRememberPassword = setting.getInt(AppConfig.REMEMBERPASSWORD, 0);
		
		tTspUser.setStrUserName		   (strUserName);
		tTspUser.setStrPassword		   (strPassword);
		tTspUser.setStrNO				   (strNO);
		tTspUser.setStrLicense			   (strLicense);
		tTspUser.setnRememberPassword(nRememberPassword);
	}
	
	public String getCitylistVersion() {
		String strCitylistVersion = new String();
		// Returns an empty string if no version has been stored.
		return (strCitylistVersion = setting.getString(AppConfig.CITYLISTVERSION, ""));
	}
	
	public void setCitylistVersion(String strCitylistVersion) {
		setting.edit().putString(AppConfig.CITYLISTVERSION,strCitylistVersion).commit();
	}
	
	public String getCityCode() {
		// Returns null until setCityCode has been called, unlike the getters that default to empty
		// strings.
		return setting.getString(AppConfig.CITY_CODE, null);
	}
	
	public void setCityCode(String cityCode) {
		setting.edit().putString(AppConfig.CITY_CODE, cityCode).commit();
	}
	
	/**
	 * PackageManager throws NameNotFoundException for a package that is not installed, which
	 * yields false.
	 */
	public boolean isEvtalia2Application() {
		boolean installed = false;
		try {
			context.getPackageManager().getPackageInfo(EVTALIA_2_PACKAGE, 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}
	
	public boolean isEvtalia3Application() {
		boolean installed = false;
		try {
			context.getPackageManager().getPackageInfo(EVTALIA_3_PACKAGE, 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;
	}
	
	public boolean isFirstUseFavorite(){
		// Reads true until setFirstUseFavorite stores false.
		return setting.getBoolean(AppConfig.FIRST_FAVORITES_HELP, true);
	}
	
	public void setFirstUseFavorite(){
		setting.edit().putBoolean(AppConfig.FIRST_FAVORITES_HELP, false).commit();
	}
	
}
