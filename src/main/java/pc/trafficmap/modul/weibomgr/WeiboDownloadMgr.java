/*
 * Facade the map layer calls: it forwards location, settings, pause and resume, login and
 * manual-refresh calls to the SinaWeiboDownloadMgr singleton. Init should come first, because it
 * passes on the context the downloader needs to run requests and send update broadcasts;
 * SetContext only stores the context here. Any forwarded call creates the downloader, and with it
 * its thread and timer, if it does not yet exist.
 */
package pc.trafficmap.modul.weibomgr;

import android.content.Context;
import android.location.Location;

/*
 * 微博信息下载服务类，为地图监视类调用
 */
public class WeiboDownloadMgr {
	public static WeiboDownloadMgr instance = null;
	
	Context context;
	
	public static WeiboDownloadMgr Instance() {
		if (instance == null) {
			instance = new WeiboDownloadMgr();
		}
		return instance;
	}	
	
	public void Init(Context context) {		
		this.context = context;	
		
		//设置Context信息
		SinaWeiboDownloadMgr.Instance().SetContext(this.context);		
	}		
	
	public void SetContext(Context context) {
		this.context = context;
	}			
	
	public void setStrSinaWbSearchRange(String strSinaWbSearchRange){
		SinaWeiboDownloadMgr.Instance().setStrSinaWbSearchRange(strSinaWbSearchRange);
	}
	
	public void setStrSinaWbTimeLength(String strSinaWbTimeLength){
		SinaWeiboDownloadMgr.Instance().setStrSinaWbTimeLength(strSinaWbTimeLength);
	}		
	
	public void pauseDownload() {
		SinaWeiboDownloadMgr.Instance().pauseDownload();
		
		if (context != null) {
		}
	}
	
	public void continueDownload() {
		SinaWeiboDownloadMgr.Instance().continueDownload();
		
		if (context != null) {
		}
	}	
	
	/**
	 * Destroys the downloader first; a later forwarded call would start a new one.
	 */
	public void Destory() {
		SinaWeiboDownloadMgr.Instance().Destory();		
		instance = null;			
	}
	
	//设置位置信息
	public void setLocation(Location location, boolean offset){
		SinaWeiboDownloadMgr.Instance().setLocation(location, offset);
		
	}
	/**
	 * 用户登录weibo，然后重新下载
	 */
	public void SetDownloadWeiboOauth2() {
		SinaWeiboDownloadMgr.Instance().SetDownloadWeiboOauth2();
	}	
	
	/**
	 * 用户查看weibo界面需要重新下载
	 */
	public void ManualUpdateWeibo() {
		SinaWeiboDownloadMgr.Instance().ManualUpdateWeibo();
	}	
	
	/**
	 * 路况微博手动更新
	 */
	public void ManualUpdateEventWeibo() {
		
	}			
	
}
