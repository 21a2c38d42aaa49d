/*
 * Process-wide settings store backed by the private SharedPreferences file "_setting". The first
 * instance call fixes the context, and later calls return that same object. The app key lives only
 * in memory and is set again on each SDK init. The device id, license, current city, cloud host
 * and data versions are stored persistently. Two comparisons drive refreshes: current against last
 * city-data version, and stored data mark against DATA_MARK.
 */
package com.pelbevan.icloud.traffic.basic;

import android.content.Context;
import android.content.SharedPreferences;

import com.pelbevan.icloud.traffic.meta.entities.MetaCitiesEntity;
import com.utils.AppUtils;

public class PelbevanConstact {
	
	private static PelbevanConstact cache=null;
	private String PELBEVAN_ICLOUD_KEY="";
	private final String HOST="cloud.trafficsdk.example";
	
	/**
	 * Raising this value makes needResetData true for any stored mark below it. For example, a
	 * fresh install stores 0, which is below 1.
	 */
	private long DATA_MARK = 1l;//data db updated mark
	
	private Context context;
	
	private PelbevanConstact(Context context){
		this.context=context;
		sp=context.getSharedPreferences("_setting", Context.MODE_PRIVATE);
		readSharedPreferences(context);
	}
	
	
	/**
	 * Contexts passed after the first call are ignored; the first one is kept for the life of the
	 * process.
	 */
	public static PelbevanConstact instance(Context context){
		if(cache==null)
			cache=new PelbevanConstact(context);
		return cache;
	}
	
	public void setAppKey(String value){
		this.PELBEVAN_ICLOUD_KEY=value;
	}
	
	private void readSharedPreferences(Context context){
		// The device id is generated once and then reused; only clearData writes a new value.
		if(!sp.contains("IMSI")){
			sp.edit().putString("IMSI",AppUtils.getUnId(context)).commit();
		}
	}
	
	SharedPreferences sp;
	
	public void saveLicence(String license){
		if(sp!=null)
			sp.edit().putString("service_license", license).commit();
	}
	
	public void saveCityDataVersion(Long ver){
		if(sp!=null){
			sp.edit().putLong("cityDataCurVersion", ver).commit();
		}
	}
	
	public void markCityDataLastVersion(Long ver){
		if(sp!=null){
			sp.edit().putLong("cityDataLastVersion", ver).commit();
		}
	}
	
	public long getCityDataLastVersion(){
		return sp.getLong("cityDataLastVersion", 0l);
	}
	
	public long getCityDataCurVersion(){
		return sp.getLong("cityDataCurVersion", 0l);
	}
	
	public String getLicense(){
		return sp.getString("service_license","");
	}
	/**
	 * 获取绑定城市id
	 * @return
	 */
	public String getCityCode(){
		return sp.getString("curCityCode","");
	}

	public String getCityName(){
		return sp.getString("curCityName","");
	}
	
	public void updateCurCity(MetaCitiesEntity city){
		if(city != null)
			sp.edit().putString("curCityCode", city.id).putString("curCityName", city.name).commit();
	}
	
	public String getAppKey() {
		return PELBEVAN_ICLOUD_KEY;
	}
	
	public String getIMSI(){
		return sp.getString("IMSI","");
	}
	
	public void setCloudAddr(String addr){
		sp.edit().putString("_host",addr).commit();
	}
	
	public String getCloudAddr(){
		// Falls back to the built-in host until setCloudAddr stores another one.
		return sp.getString("_host",HOST);
	}

	/**
	 * 设置了服务地址时返回它，否则返回调用处给的固定地址
	 */
	public String getCloudAddr(String fixedAddr){
		return sp.getString("_host",fixedAddr);
	}
	
	/**
	 * 清空设置，保留数据标记和IMSI
	 */
	public boolean clearData() {
		// Wipes the license, city, host and versions, then writes back the data mark and a device
		// id, so needResetData is false afterwards. The in-memory app key is not affected.
		boolean flag = sp.edit().clear().putLong("_app_data_mark", DATA_MARK).putString("IMSI",AppUtils.getUnId(context)).commit();
		return flag;
	}
	
	/**
	 * 记录当前数据标记
	 */
	public void saveAppVersion() {
		sp.edit().putLong("_app_data_mark", DATA_MARK).commit();
	}
	
	public boolean needResetData() {
		return sp.getLong("_app_data_mark", 0l) < DATA_MARK;
	}
	
	public boolean needUpdateCityData() {
		// True only when a newer version has been marked. For example, current 3 and last 5 give
		// true, while both at the default 0 give false.
		return (getCityDataCurVersion() < getCityDataLastVersion());
	}
	
}
