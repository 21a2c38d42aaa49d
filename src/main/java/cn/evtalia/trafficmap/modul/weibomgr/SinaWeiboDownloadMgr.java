/*
 * Keeps an in-memory set of geotagged Weibo posts near the user's position up to date. Every
 * trigger goes through StatusFunction, which raises the volatile mbIsUpdate flag and usually
 * restarts the timer: the timer itself, the first location fix, an OAuth login, a manual request
 * or a network change. MainRunThread polls that flag, clears it and calls DownloadData.
 * DownloadData requests the nearby timeline, and its callback converts the posts, saves them in
 * WeiboDataMgr and broadcasts "cn.evtalia.action.weiboupdate". SetContext must be called before a
 * reply arrives, because the callback broadcasts through that context, and setLocation must supply
 * a position first.
 */
package cn.evtalia.trafficmap.modul.weibomgr;

import android.content.Context;
import android.content.Intent;
import android.location.Location;

import cn.evtalia.trafficmap.map.tools.MapTools;
import cn.evtalia.trafficmap.modul.weibomgr.entity.EvtaliaWeibo_Basedata;
import cn.evtalia.trafficmap.modul.weibomgr.entity.WeiboStatusBean;
import cn.evtalia.trafficmap.protocol.weibomgr.weibosinamgr.WeiboNearby_Timeline;
import cn.evtalia.trafficmap.protocol.weibomgr.weibosinamgr.WeiboRequestListener;
import cn.evtalia.trafficmap.util.CDPoint;

import com.weibo.sdk.android.WeiboException;
import com.weibo.sdk.android.api.WeiboAPI;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SinaWeiboDownloadMgr
{
	public static SinaWeiboDownloadMgr instance = null;
	
	private MainRunThread downLoadThread = null;
	
	private Timer timer = null;
	private final Object timerLock = new Object();
	
	Context context;
	
	private Location curLocation;
	private Location weiboLocation;
	private final int STATUS_TIMER = 0;
	private final int STATUS_DISTANCE = 1;
	private final int STATUS_NET = 2;
	private final int STATUS_FIRSTGETPOINT = 3;
	private final int STATUS_OAUTH2 = 4;
	private final int STATUS_MANUAL = 5;
	
	private boolean networkChanedProc = true;
	
	/**
	 * The first run of this bootstrap timer comes 20 s after construction; it flags a download and
	 * then calls initTimer, which cancels this timer and schedules a 2-minute one, so refreshes
	 * fall at 20 s, 2 min 20 s, 4 min 20 s and so on.
	 */
	private SinaWeiboDownloadMgr()
	{
		if(downLoadThread == null)
		{
			downLoadThread = new MainRunThread();
			downLoadThread.start();
		}
		
		timer = new Timer();
		
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				StatusFunction(STATUS_TIMER);
				initTimer();
			}
		}, DELAY_TIME, UPDATE_TIME);
		
		
	}
	
	public static SinaWeiboDownloadMgr Instance()
	{
		if (instance == null)
		{
			instance = new SinaWeiboDownloadMgr();
		}
		
		return instance;
	}
	
	public void SetContext(Context cxt)
	{
		context = cxt;
	}
	
	public void pauseDownload()
	{
		downLoadThread.SetPause(true);
	}
	
	public void continueDownload()
	{
		downLoadThread.SetPause(false);
	}
	
	/**
	 * Cancels the worker loop and the timer and clears instance, so a later Instance() call builds
	 * a new manager with its own thread and timer.
	 */
	public void Destory()
	{
		if (downLoadThread != null)
		{
			downLoadThread.SetCancel(true);
		}
		synchronized (timerLock) {
			if(timer != null)
				timer.cancel();
		}
		
		instance = null;
	}
	
	private final int DELAY_TIME = 20*1000;
	private final int UPDATE_TIME = 2*60*1000;
	
	/**
	 * Turned into a number by Integer.valueOf only when a request is built, so a non-numeric value
	 * makes DownloadData throw into its catch block and no request is sent; the setter ignores
	 * null or values shorter than two characters.
	 */
	private String strSinaWbSearchRange = "11132";
	public void setStrSinaWbSearchRange(String strSinaWbSearchRange) {
		if(strSinaWbSearchRange == null || strSinaWbSearchRange.length() < 2)return;
		this.strSinaWbSearchRange = strSinaWbSearchRange;
	}

    /**
     * Window length in seconds: with the default 86400 and a current time of 1,000,000 s, posts
     * from 913,600 s up to 1,000,000 s are requested.
     */
    private long nSinaWbTimeLength = 24 * 3600;
	/**
	 * Parsed in base 10 here, so a non-numeric string throws NumberFormatException to the caller.
	 */
	public void setStrSinaWbTimeLength(String strSinaWbTimeLength) {
		if(strSinaWbTimeLength == null || strSinaWbTimeLength.length() < 2) return;
		
		this.nSinaWbTimeLength = Long.parseLong(strSinaWbTimeLength, 10);
	}
    
	/**
	 * Written by timer threads and public triggers, then read and cleared by MainRunThread;
	 * several triggers before the next poll collapse into one download.
	 */
	private volatile boolean mbIsUpdate = false;
	private boolean getIsUpdate()
	{
		return mbIsUpdate;
	}
	
	private void SetDownloadMessage(boolean bFlag)
	{
		mbIsUpdate = bFlag;
	}
	
	public void SetDownloadWeiboOauth2()
	{
		StatusFunction(STATUS_OAUTH2);
	}
	
	public void ManualUpdateWeibo()
	{
		StatusFunction(STATUS_MANUAL);
	}
	
	public void networkChanedProc(boolean isBreak)
	{
		networkChanedProc = isBreak;
		StatusFunction(STATUS_NET);
	}

	private void MadeWeiboDataList(List<WeiboStatusBean> tWeiboList,
			List<EvtaliaWeibo_Basedata> tEvtaliaWeiboList) {
		for (int i = 0; i < tWeiboList.size(); i++) {
			WeiboStatusBean bean = tWeiboList.get(i);
			EvtaliaWeibo_Basedata tEvtaliaWeibo = new EvtaliaWeibo_Basedata(
					bean);
			tEvtaliaWeiboList.add(tEvtaliaWeibo);
		}	
	}

	/**
	 * Returns without a request when no position is known or either coordinate is zero or
	 * negative, and sends one only while the user is authorized and the token is not overdue.
	 */
	synchronized void DownloadData()
	{
		if(curLocation == null || curLocation.getLatitude() <= 0 || curLocation.getLongitude() <= 0)
			return;
		
		try {
			
			if (WeiboUserMgr.Instance().isOauthWeibo() && !WeiboUserMgr.Instance().IsOverdue())
			{
				// Captured so the callback can compare it with the token that is current when the
				// reply arrives.
				final String tUseStrAccess_token = WeiboUserMgr.Instance().getAccess_token();
				
				WeiboNearby_Timeline timeline = new WeiboNearby_Timeline(context);
				
				long CurTime = System.currentTimeMillis()/1000;
				long StartTime = CurTime - nSinaWbTimeLength;
				
				timeline.getWeiboInfo(curLocation.getLatitude()+"", curLocation.getLongitude()+"", Integer.valueOf(strSinaWbSearchRange), StartTime, CurTime, 
						WeiboAPI.SORT3.SORT_BY_TIME, 50, 1, true, false, new WeiboRequestListener<List<WeiboStatusBean>>(){
					@Override
					public void onComplete(List<WeiboStatusBean> response) {
						// Only keep the result if the account that issued the request is still the active one
						if (response != null && WeiboUserMgr.Instance().isOauthWeibo() && 
								!WeiboUserMgr.Instance().IsOverdue())
						{
							String tCurStrAccess_token = WeiboUserMgr.Instance().getAccess_token();
							if (tCurStrAccess_token.equalsIgnoreCase(tUseStrAccess_token))
							{
								// Each post becomes one EvtaliaWeibo_Basedata in the same order,
								// and the raw and converted lists are saved together.
								List<EvtaliaWeibo_Basedata> tEvtaliaWeiboList = new ArrayList<EvtaliaWeibo_Basedata>();
								MadeWeiboDataList(response, tEvtaliaWeiboList);
								WeiboDataMgr.Instance().SinaWeiboDataSave(response, tEvtaliaWeiboList);
								
								Intent intent = new Intent("cn.evtalia.action.weiboupdate");
								context.sendBroadcast(intent);
							}
						}	
					}

					// Failures leave the stored posts as they were and send no broadcast.
					@Override
					public void onIOException(IOException e) {

					}

					@Override
					public void onError(WeiboException e) {

					}});
			}
					
		} catch (Exception e) {
			System.out.println("------录入新浪微博异常");
			e.printStackTrace();
		}
		
	}
	
	public void setLocation(Location location, boolean offset)
	{
		if(location != null){
			curLocation = new Location(location);
			if(!offset)
			{
				CDPoint point = MapTools.LatLongOffSet(location.getLongitude(), location.getLatitude());
				curLocation.setLongitude(point.getLongitude());
				curLocation.setLatitude(point.getLatitude());
			}
			// weiboLocation stays null until some trigger runs while a position is known, so a fix
			// arriving before then starts an immediate download and restarts the timer.
			if(location != null && weiboLocation == null){
				StatusFunction(STATUS_FIRSTGETPOINT);
			}
		}
		
	}
	
	/**
	 * Once the worker is cancelled this returns without scheduling, so a trigger after Destory
	 * cannot revive the timer; otherwise the new cycle puts the next periodic refresh a full 2
	 * minutes after the latest trigger.
	 */
	private void initTimer(){
		synchronized (timerLock) {
			if (downLoadThread != null && downLoadThread.m_bCancel)
				return;
			
			if(timer != null)
				timer.cancel();
			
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
	 * Every case except a network loss raises the flag and records the current position in
	 * weiboLocation; STATUS_TIMER does not reschedule because the timer itself calls it.
	 */
	private void StatusFunction(int nType){
		switch (nType) {
		case STATUS_TIMER:
			SetDownloadMessage(true);
			weiboLocation = curLocation;
			break;
		case STATUS_DISTANCE:
			SetDownloadMessage(true);
			weiboLocation = curLocation;
			initTimer();
			break;
		case STATUS_NET:
			// With false, the timer is cancelled and nothing is flagged, so periodic refreshes
			// stop until another trigger calls initTimer.
			if(networkChanedProc){
				SetDownloadMessage(true);
				initTimer();
				weiboLocation = curLocation;
			}else{
				if(timer != null)
					timer.cancel();
			}
			break;
		case STATUS_FIRSTGETPOINT:
			SetDownloadMessage(true);
			initTimer();
			weiboLocation = curLocation;
			break;
		case STATUS_OAUTH2:
			SetDownloadMessage(true);
			initTimer();
			weiboLocation = curLocation;
			break;
		case STATUS_MANUAL:
			SetDownloadMessage(true);
			initTimer();
			weiboLocation = curLocation;
			break;
		}
	}
	
	public class MainRunThread extends Thread
	{
		private volatile boolean m_bCancel = false;
		private volatile boolean m_bPause = false;
		private boolean m_bThreadRunControl = false;
		
		public void SetCancel(boolean bCancel)
		{
			m_bCancel = bCancel;
		}
		
		public void SetPause(boolean bPause)
		{
			m_bPause = bPause;
		}
		
		public void SetRunControl(boolean bRun)
		{
			m_bThreadRunControl = bRun;
		}
		
		public void run()
		{
			// Polls every 100 ms until cancelled. The flag is cleared before DownloadData, so a
			// trigger during a download causes another pass. While paused, a raised flag is kept
			// and handled after continueDownload. Exceptions are printed and the loop goes on.
			while (!m_bCancel)
			{
				try
				{
					if (!m_bPause)
					{
						if (getIsUpdate())
						{
							SetDownloadMessage(false);
							
							DownloadData();
						}
						Thread.sleep(100);
					}
					else
					{
						Thread.sleep(100);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}
		
	}
}
