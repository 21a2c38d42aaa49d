/*
 * Keeps a background thread that fetches nearby Sina Weibo posts around the user's latest location
 * and hands them to WeiboDataMgr. Every trigger (the repeating timer, the first location fix,
 * network changes, login, manual refresh) goes through StatusFunction, which sets the volatile
 * mbIsUpdate flag and usually restarts the timer. MainRunThread checks that flag about every 100
 * ms and runs DownloadData when it is set. The request is asynchronous: its listener converts the
 * results, stores them and broadcasts an update intent, so SetContext must have been called before
 * a download finishes. The instance is a lazily created singleton whose constructor starts the
 * thread and timer.
 */
package pc.trafficmap.modul.weibomgr;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.WeiboAPI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import pc.trafficmap.map.tools.MapTools;
import pc.trafficmap.modul.weibomgr.entity.EvtaliaWeibo_Basedata;
import pc.trafficmap.modul.weibomgr.entity.WeiboStatusBean;
import pc.trafficmap.protocol.weibomgr.weibosinamgr.WeiboNearby_Timeline;
import pc.trafficmap.protocol.weibomgr.weibosinamgr.WeiboRequestListener;
import pc.trafficmap.util.CDPoint;

/*
 * 微博信息下载服务类
 */
public class SinaWeiboDownloadMgr {
	/**
	 * Cleared by Destory so the next Instance() builds a new downloader with a fresh thread and
	 * timer.
	 */
	public static SinaWeiboDownloadMgr instance = null;
	Context context;
	//下载线程
	private MainRunThread	downLoadThread	= null;
	//定时器
	private Timer timer = null;
	/**
	 * Guards replacing and cancelling the timer, since initTimer runs both on the timer's own
	 * thread and on callers' threads.
	 */
	private final Object timerLock = new Object();
	//网络状态是否改变
	private boolean networkChanedProc = true;
	//控制状态
	private final int STATUS_TIMER = 0;
	private final int STATUS_DISTANCE = 1;
	private final int STATUS_NET = 2;
	private final int STATUS_FIRSTGETPOINT = 3;
	private final int STATUS_OAUTH2 = 4;
	private final int STATUS_MANUAL = 5;
	
	/**
	 * Last reported position, already converted by MapTools when the caller passed offset false;
	 * DownloadData reads it on the download thread.
	 */
	private Location curLocation;
	/**
	 * Position captured at the last trigger; it stays null until a trigger fires with a known
	 * location, which is how setLocation detects the first fix.
	 */
	private Location weiboLocation;	
	
	/**
	 * Set by StatusFunction and cleared by the download thread just before each download, so a
	 * trigger arriving during a download causes one more run.
	 */
	private volatile boolean mbIsUpdate = false;
	/**
	 * The constructor's first timer waits DELAY_TIME (20 s) before its first tick; later timers
	 * use UPDATE_TIME (120 s) for both delay and period.
	 */
	private final int DELAY_TIME = 20 * 1000;
	private final int UPDATE_TIME = 120 * 1000;
	
	//新浪微博搜索距离参数
	private String strSinaWbSearchRange = "11132";
	//新浪微博搜索时间参数 当前时间-24小时
	private long nSinaWbTimeLength = 24*3600;
	
	/**
	 * The first call starts the download thread and timer as a side effect of construction.
	 */
	public static SinaWeiboDownloadMgr Instance() {
		if (instance == null) {
			instance = new SinaWeiboDownloadMgr();
		}
		return instance;
	}	
	
	public void SetContext(Context context) {
		this.context = context;
	}	
	
	private SinaWeiboDownloadMgr() {
		
		if (downLoadThread == null) {	
			downLoadThread = new MainRunThread();	
			downLoadThread.start();
		}						
		
		timer = new Timer();
		// The first tick after 20 s requests a download and then calls initTimer, which cancels
		// this timer and replaces it with one ticking every 120 s.
		timer.schedule(new TimerTask() {
			@Override	
			public void run() {	
				StatusFunction(STATUS_TIMER);
				initTimer();		
			}
		}, DELAY_TIME, UPDATE_TIME);	
		
	}
	
	public void pauseDownload() {
		downLoadThread.SetPause(true); 			
	}
	
	public void continueDownload() {
		downLoadThread.SetPause(false); 			
	}	
	
	/**
	 * The thread exits at its next check of the cancel flag, so a download already in progress is
	 * not interrupted.
	 */
	public void Destory() {
		if (downLoadThread != null) {
			downLoadThread.SetCancel(true);
		}	
		
		synchronized (timerLock) {
			if(timer != null){
				timer.cancel();
			}
		}
		
		instance = null;		
	}
	
	/**
	 * Values shorter than two characters are ignored and the default of 86400 seconds stays; a
	 * longer value that is not a number makes Long.parseLong throw to the caller.
	 */
	public void setStrSinaWbTimeLength(String strSinaWbTimeLength){
		if(strSinaWbTimeLength != null && strSinaWbTimeLength.length() >= 2){
			nSinaWbTimeLength = Long.parseLong(strSinaWbTimeLength);
		}
		
	}
	/**
	 * Kept as text and parsed with Integer.valueOf at each download, so a non-numeric value fails
	 * there and that download is dropped by the catch in DownloadData.
	 */
	public void setStrSinaWbSearchRange(String strSinaWbSearchRange){
		if(strSinaWbSearchRange != null && strSinaWbSearchRange.length() >= 2){
			this.strSinaWbSearchRange = strSinaWbSearchRange;
		}
		
	}	
	
	public class MainRunThread extends Thread {
		
		private volatile boolean m_bCancel = false;		
		private volatile boolean m_bPause = false;			
		private boolean m_bThreadRunControl = false;
				
		public MainRunThread() {
		}
				
		public void SetCancel(boolean bCancel) {
			m_bCancel = bCancel;	
		}				

		public void SetPause(boolean bPause){
			m_bPause = bPause;
		}
		
		public void SetRunControl(boolean bRun){
			m_bThreadRunControl = bRun;
		} 	
		
		/**
		 * Loops until cancelled; while paused it only sleeps, otherwise it runs at most one
		 * download per pass when the flag is set. Exceptions are printed and the loop continues.
		 */
		public void run() {
			while(!m_bCancel) {
				try {
					
					if (m_bPause) {						
						//暂停下载
						sleep(100);
						continue;
					}
					
					if(getIsUpdate()) {
						// Clearing before downloading, not after, keeps any trigger that arrives
						// while DownloadData runs.
						SetDownloadMessage(false);
						
						DownloadData();
						
						
					}
					
					sleep(100);					
				}
				catch(Exception e) {
					e.printStackTrace();
				}		
			}				
		}			
	}	
	
	private boolean getIsUpdate() {
		return mbIsUpdate;
	}
	
    private void SetDownloadMessage(boolean bFlag) {
    	mbIsUpdate = bFlag;
    }	
    
    /**
     * 当用户将微博用户与滴滴卡用户关联后，需要重新开始下载
     */
	public void SetDownloadWeiboOauth2() {
		StatusFunction(STATUS_OAUTH2);
	}	
	
    /**
     * 当用户查看weibo界面时需要重新开始下载
     */
	public void ManualUpdateWeibo() {
		StatusFunction(STATUS_MANUAL);
	}	    
    
    public void networkChanedProc(boolean isBreak){
    	networkChanedProc = isBreak;
    	StatusFunction(STATUS_NET);
    }
    
	private void MadeWeiboDataList(List<WeiboStatusBean> tWeiboList, List<EvtaliaWeibo_Basedata> tEvtaliaWeiboList) {
		for (int i = 0; i < tWeiboList.size(); i++)	{
			WeiboStatusBean bean = tWeiboList.get(i);
			EvtaliaWeibo_Basedata tEvtaliaWeibo = new EvtaliaWeibo_Basedata(bean);
			tEvtaliaWeiboList.add(tEvtaliaWeibo);
		}
	}
	
	/**
	 * Only starts the request and returns; results arrive later in the listener on whatever thread
	 * the request code uses.
	 */
	synchronized void DownloadData() {				
		// A latitude or longitude of zero or below is treated as no location, so nothing is
		// requested.
		if (curLocation == null || curLocation.getLatitude() <= 0 || curLocation.getLongitude() <= 0)
			return;		 
	
		try {	
			//计算出用户地址的经纬度，下载相应的weibo。 				
			if (WeiboUserMgr.Instance().isOauthWeibo() && !WeiboUserMgr.Instance().IsOverdue()) {				

				//延迟处理,滴滴卡用户正在使用的accessToken					
				final String tUseStrAccess_token = WeiboUserMgr.Instance().getAccess_token();	
				
			    WeiboNearby_Timeline timeline = new WeiboNearby_Timeline(context);	
			    
			    // Example: if CurTime is 100,000 and the window is 86400 s, StartTime is 13,600.
			    long CurTime = System.currentTimeMillis()/ 1000;	// 得到秒数
			    long StartTime = CurTime - nSinaWbTimeLength;
			    							
				timeline.getWeiboInfo("" + curLocation.getLatitude(), "" + curLocation.getLongitude(),
						Integer.valueOf(strSinaWbSearchRange),	StartTime, CurTime,
							WeiboAPI.SORT3.SORT_BY_TIME, 50, 1, true, false, new WeiboRequestListener<List<WeiboStatusBean>>() {			
	
					@Override
					public void onComplete(final List<WeiboStatusBean> response) {
						if(response == null){
							return;
						}
						
				    	//构建新浪微博数据
						if (!WeiboUserMgr.Instance().isOauthWeibo()
								|| WeiboUserMgr.Instance().IsOverdue()) {
							return;
						}

						// The token captured when the request started is compared with the current
						// one, so results fetched for a user who has since logged out or switched
						// accounts are dropped.
						String tCurStrAccess_token = WeiboUserMgr.Instance().getAccess_token();
						if(!tCurStrAccess_token.equalsIgnoreCase(tUseStrAccess_token)) {
							return;	//防止异步的
						}
						
						List<EvtaliaWeibo_Basedata> tEvtaliaWeiboList = new ArrayList<EvtaliaWeibo_Basedata>();
						MadeWeiboDataList(response, tEvtaliaWeiboList);
						// Stores both the raw posts and their converted forms, then broadcasts so
						// listeners reload.
						WeiboDataMgr.Instance().SinaWeiboDataSave(response, tEvtaliaWeiboList);
						Intent intent = new Intent("cn.evtalia.action.weiboupdate");
						context.sendBroadcast(intent);
					}
					
					// IO and API errors are ignored; the next trigger simply tries again.
					@Override
					public void onIOException(IOException e) {
						
					}
					
					@Override
					public void onError(WeiboException e) {
						
					}
				});			
			}	
		} catch (Exception e) {
			System.out.println("------录入新浪微博异常");
			e.printStackTrace();
		}
	}				
	
	/**
	 * Copies the location so later changes to the caller's object do not affect it; offset false
	 * means raw coordinates that MapTools.LatLongOffSet converts, offset true means they are used
	 * as given.
	 */
	public void setLocation(Location location, boolean offset){	
		if(location != null){
			curLocation = new Location(location);
			if(!offset){
				CDPoint point = MapTools.LatLongOffSet(location.getLongitude(), location.getLatitude());				
				curLocation.setLongitude(point.getLongitude());
				curLocation.setLatitude(point.getLatitude());						
			}
			
			// A fix that arrives before any trigger has captured a location requests an immediate
			// download and restarts the 120 s timer.
			if (location != null && weiboLocation == null) {
				StatusFunction(STATUS_FIRSTGETPOINT);
			}						
		}		
	}
	
	/**
	 * Cancels whatever timer exists and starts a new one, so the next periodic tick comes a full
	 * 120 s after the latest trigger.
	 */
	private void initTimer(){
		synchronized (timerLock) {
			if(timer != null){
				timer.cancel();
			}
			
			timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					StatusFunction(STATUS_TIMER);		
				}
			}, UPDATE_TIME, UPDATE_TIME);
		}
		
	}
	
	/**
	 * Every trigger except a network loss sets the update flag and records curLocation in
	 * weiboLocation; all but the plain timer tick also restart the timer. A network loss cancels
	 * the timer without scheduling another, so periodic downloads stop until a later trigger calls
	 * initTimer.
	 */
	private void StatusFunction(int nType){
		switch(nType){
			case STATUS_TIMER:{
				SetDownloadMessage(true);				
				weiboLocation = curLocation;
				}
				break;
			case STATUS_DISTANCE:{
				SetDownloadMessage(true);
				weiboLocation = curLocation;
				initTimer();
				}
				break;
			case STATUS_NET:{
				if(networkChanedProc){
					SetDownloadMessage(true);														
					initTimer();	
					weiboLocation = curLocation;
				}else{
					if(timer != null){
						timer.cancel();
					}
				}
				}
				break;
			case STATUS_FIRSTGETPOINT:{
				SetDownloadMessage(true);
				initTimer();	
				weiboLocation = curLocation;					
				}
				break;
			case STATUS_OAUTH2:{	
				SetDownloadMessage(true);
				initTimer();	
				weiboLocation = curLocation;					
				}
				break;
			case STATUS_MANUAL:{
				SetDownloadMessage(true);
				initTimer();	
				weiboLocation = curLocation;					
				}
				break;
			default:
				break;
		}
	}	
}
