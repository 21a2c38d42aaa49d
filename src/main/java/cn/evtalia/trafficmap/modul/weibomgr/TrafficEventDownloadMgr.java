/*
 * Refreshes the current city's traffic events and road conditions on a timer. The timer, a network
 * change or a manual request each go through StatusFunction, which raises the volatile mbIsUpdate
 * flag. MainRunThread polls that flag, clears it and calls DownloadData. DownloadData requests
 * data for the city code and a timestamp, drops entries without coordinates, saves the rest with
 * their EvtaliaWeibo_Basedata conversions in WeiboDataMgr and broadcasts
 * "cn.evtalia.action.weiboupdate". After a first run 5 s after creation, the period comes from the
 * refresh rate in SettingData.
 */
package cn.evtalia.trafficmap.modul.weibomgr;

import android.content.Context;
import android.content.Intent;

import cn.evtalia.trafficmap.modul.metadatamgr.CityUtil;
import cn.evtalia.trafficmap.modul.systemsettings.SettingData;
import cn.evtalia.trafficmap.modul.weibomgr.entity.EvtaliaWeibo_Basedata;
import cn.evtalia.trafficmap.modul.weibomgr.entity.RoadConditionBean;
import cn.evtalia.trafficmap.modul.weibomgr.entity.TrafficEventData;
import cn.evtalia.trafficmap.protocol.weibomgr.TrafficEventRequest;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class TrafficEventDownloadMgr {
	private static TrafficEventDownloadMgr instance = null;
	
	private Context context;
	private MainRunThread downLoadThread = null;
	
	private Timer timer = null;
	private final Object timerLock = new Object();
	
	
	private final int STATUS_TIMER = 0;
	private final int STATUS_NET = 2;
	private final int STATUS_MANUAL = 4;
	
	private boolean networkChanedProc = true;
	
	/**
	 * The first run of this bootstrap timer, 5 s after construction, flags a download and calls
	 * initTimer, which cancels this timer and replaces it with one based on the configured refresh
	 * rate.
	 */
	private TrafficEventDownloadMgr(Context context)
	{
		this.context = context;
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
	
	/**
	 * Only the first call's context is kept; later calls return the existing manager and ignore
	 * their argument.
	 */
	public static TrafficEventDownloadMgr Instance(Context context)
	{
		if (instance == null)
		{
			instance = new TrafficEventDownloadMgr(context);
		}
		
		return instance;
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
	 * Cancels the worker loop and the timer and clears instance, so a later Instance call builds a
	 * new manager with a new thread.
	 */
	public void Destory()
	{
		if (downLoadThread != null)
		{
			downLoadThread.SetCancel(true);
		}
		if(timer != null)
			timer.cancel();

		instance = null;
	}
	
	public void networkChanedProc(boolean isBreak) {
		networkChanedProc = isBreak;
		StatusFunction(STATUS_NET);
	}
	
	public void ManualUpdateEventWeibo() {
		StatusFunction(STATUS_MANUAL);
	}
	
	private final int DELAY_TIME = 5*1000;
	private final int UPDATE_TIME = 30*1000;

	private volatile boolean mbIsUpdate = false;

	private boolean getIsUpdate()
	{
		return mbIsUpdate;
	}

	private void SetDownloadMessage(boolean bFlag)
	{
		mbIsUpdate = bFlag;
	}

	/**
	 * True only while the worker is inside DownloadData; manual requests are refused during that
	 * time.
	 */
	private boolean mbIsRunDownload = false;

	private boolean isMbIsRunDownload() {
		return mbIsRunDownload;
	}

	private void setMbIsRunDownload(boolean mbIsRunDownload) {
		this.mbIsRunDownload = mbIsRunDownload;
	}

	private void MadeEventWeiboDataList(List<TrafficEventData> tWeiboList, List<EvtaliaWeibo_Basedata> tEvtaliaWeiboList)
	{
		for (int i = 0; i < tWeiboList.size(); i++)
		{
			TrafficEventData bean = tWeiboList.get(i);
			EvtaliaWeibo_Basedata tEvtaliaWeibo = new EvtaliaWeibo_Basedata(bean);
			tEvtaliaWeiboList.add(tEvtaliaWeibo);
		}
	}

	private void MadeRoadWeiboDataList(List<RoadConditionBean> tWeiboList, List<EvtaliaWeibo_Basedata> tEvtaliaWeiboList)
	{
		for (int i = 0; i < tWeiboList.size(); i++)
		{
			RoadConditionBean bean = tWeiboList.get(i);
			EvtaliaWeibo_Basedata tEvtaliaWeibo = new EvtaliaWeibo_Basedata(bean);
			tEvtaliaWeiboList.add(tEvtaliaWeibo);
		}
	}

	synchronized private void DownloadData()
	{
		String strCityCode = CityUtil.getInstance(context).getCurCityNo();
		Date d = new Date();
		 // Fourteen-digit timestamp in the device's default time zone, sent with the city code.
		 SimpleDateFormat   s   =   new   SimpleDateFormat("yyyyMMddHHmmss");
		 String strTimespan =s.format(d);
		 TrafficEventRequest tTrafficEventRequest = new TrafficEventRequest(context, strCityCode, strTimespan);
		 
		 // When getDataInfo reports failure, nothing is saved and no broadcast is sent.
		 if(tTrafficEventRequest.getDataInfo())
		 {
		     List<TrafficEventData> eventList = tTrafficEventRequest.getTrafficEvent();
		     
		     if(eventList != null)
		     {
			     // Events without coordinates cannot be placed on the map
			     Iterator<TrafficEventData> itr = eventList.iterator();
			     while(itr.hasNext())
			     {
			    	 TrafficEventData tempBean = itr.next();
			    	 if(tempBean.getEventCoord() == null)
			    		 itr.remove();
			     }
			     
			     List<EvtaliaWeibo_Basedata> tEvtaliaWeiboList = new ArrayList<EvtaliaWeibo_Basedata>();
			     MadeEventWeiboDataList(eventList, tEvtaliaWeiboList);
			     
			     WeiboDataMgr.Instance().trafficEventDataSave(eventList, tEvtaliaWeiboList);
		     }
		     
		     List<RoadConditionBean> roadList = tTrafficEventRequest.getRoadCondition();
		     
		     if(roadList != null)
		     {
			     // Road conditions without a coordinate are likewise removed before conversion.
			     Iterator<RoadConditionBean> iterator = roadList.iterator();
			     while(iterator.hasNext())
			     {
			    	 RoadConditionBean  tempBean = iterator.next();
			    	 if(tempBean.getCoord() == null)
			    		 iterator.remove();
			     }
			     
			     List<EvtaliaWeibo_Basedata> tEvtaliaWeiboList = new ArrayList<EvtaliaWeibo_Basedata>();
			     MadeRoadWeiboDataList(roadList, tEvtaliaWeiboList);
			     WeiboDataMgr.Instance().roadConditonTextDataSave(roadList, tEvtaliaWeiboList);
		     }
		     
		     // Sent when either list came back non-null, even if filtering left it empty.
		     if(roadList != null || eventList != null)
		     {
		    	 Intent intent = new Intent("cn.evtalia.action.weiboupdate");
		    	 context.sendBroadcast(intent);
		     }

		 }
	}


	private void initTimer(){
		
		// refreshRate ends up as the setting's value in every case: a rate of 5 gives 300000 ms
		// and 0.5 gives 30000 ms. The rate must be positive, because Timer.schedule rejects a
		// non-positive delay or period.
		float refreshRate = 5F;
		SettingData settingData = SettingData.getSettingInstance(context.getApplicationContext());
		if(refreshRate != settingData.getRefreshRate())
		{
			refreshRate = (float) settingData.getRefreshRate();
		}
		
		synchronized (timerLock)
		{
			if(timer != null)
				timer.cancel();

			timer = new Timer();

			// refreshRate is in minutes and is converted to ms, used as both the first delay and
			// the period.
			BigDecimal temp_refreshRate = new BigDecimal(refreshRate * 60 * 1000);
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					StatusFunction(STATUS_TIMER);
				}
			}, temp_refreshRate.intValue(), temp_refreshRate.intValue());
		}
	}

	private void StatusFunction(int nType){
		switch (nType) {
			case STATUS_TIMER:
				SetDownloadMessage(true);
				break;
			case STATUS_NET:
				// With false, the timer is cancelled and nothing is flagged. Periodic refreshes
				// then stop until networkChanedProc(true) is called, since STATUS_MANUAL also
				// refuses while the flag is false.
				if(networkChanedProc){
					SetDownloadMessage(true);
					initTimer();
				}else{
					if(timer != null)
						timer.cancel();
				}
				break;
			case STATUS_MANUAL:
				// A manual request also restarts the timer, so the next automatic refresh comes a
				// full period after it.
				if(networkChanedProc && !isMbIsRunDownload())
				{
					SetDownloadMessage(true);
					initTimer();
				}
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

		/**
		 * Polls every 100 ms until cancelled. The flag is cleared before DownloadData, so a
		 * trigger during a download causes another pass. Only InterruptedException is caught, so
		 * any other exception from DownloadData propagates out of run and ends the thread.
		 */
		public void run()
		{
			while (!m_bCancel)
			{
				try
				{
					if (!m_bPause)
					{
						if (getIsUpdate())
						{
							SetDownloadMessage(false);
							setMbIsRunDownload(true);

							DownloadData();
							setMbIsRunDownload(false);
						}
						Thread.sleep(100);
					}
					else
					{
						Thread.sleep(100);
					}
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}

	}

}
