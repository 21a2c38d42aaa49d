/*
 * Single entry point that passes each download command on to the Sina weibo downloader and the
 * traffic-event downloader, so callers drive both through one object. Init stores the Context,
 * hands it to the weibo downloader and obtains the traffic-event downloader with it. The remaining
 * methods forward there. Destory shuts both down and drops the shared instance, so the next
 * Instance() call builds a new object with no Context.
 */
package cn.evtalia.trafficmap.modul.weibomgr;

import android.content.Context;
import android.location.Location;

public class WeiboDownloadMgr {
	public static WeiboDownloadMgr instance = null;
	Context context;

	public static WeiboDownloadMgr Instance() {
		if (instance == null) {
			instance = new WeiboDownloadMgr();
		}
		return instance;
	}
	
	public void Init(Context context){
		this.context=context;
		
		SinaWeiboDownloadMgr.Instance().SetContext(this.context);
		
		TrafficEventDownloadMgr.Instance(context);
	}
	
	public void SetContext(Context context){
		this.context=context;
	}
	
	public void setStrSinaWbSearchRange(String strSinaWbSearchRange) {
		SinaWeiboDownloadMgr.Instance().setStrSinaWbSearchRange(strSinaWbSearchRange);
	}

	public void setStrSinaWbTimeLength(String strSinaWbTimeLength) {
		SinaWeiboDownloadMgr.Instance().setStrSinaWbTimeLength(strSinaWbTimeLength);
	}

	public void pauseDownload() {
		SinaWeiboDownloadMgr.Instance().pauseDownload();
		
		// The traffic-event downloader is reached only through Instance(Context), so it is skipped
		// until Init or SetContext stores one. The weibo side is paused regardless.
		if(this.context!=null){
			TrafficEventDownloadMgr.Instance(this.context).pauseDownload();
		}
	}
	
	public void continueDownload() {
		SinaWeiboDownloadMgr.Instance().continueDownload();
		
		if(this.context!=null){
			TrafficEventDownloadMgr.Instance(this.context).continueDownload();
		}
	}
	
	public void Destory(){
		SinaWeiboDownloadMgr.Instance().Destory();
		
		TrafficEventDownloadMgr.Instance(context).Destory();
		
		// Clearing the static reference means a later Instance() returns an object whose Context
		// stays null until Init or SetContext runs again.
		instance=null;
	}
	
	public void setLocation(Location mLocation, boolean isFirstGetLocation){
		SinaWeiboDownloadMgr.Instance().setLocation(mLocation, isFirstGetLocation);
	}
	
	/**
	 * 设置新浪微博下载 时 OAuth2 的验证
	 */
	public void SetDownloadWeiboOauth2(){
		SinaWeiboDownloadMgr.Instance().SetDownloadWeiboOauth2();
	}
	
	public void ManualUpdateWeibo(){
		SinaWeiboDownloadMgr.Instance().ManualUpdateWeibo();
	}
	
	public void ManualUpdateEventWeibo(){
		TrafficEventDownloadMgr.Instance(context).ManualUpdateEventWeibo();
	}
	
}
