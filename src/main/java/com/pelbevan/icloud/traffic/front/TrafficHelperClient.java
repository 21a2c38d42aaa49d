/*
 * Binds to TrafficHelperService and listens for its TAG_FRONT_UPDATE broadcasts, handing each
 * TrafficHelperResult found in them to the inherited succecc method. start binds the service and
 * registers the receiver, and stop undoes both, so stop should only follow a start. A scan span
 * set before the binding completes is kept in delopy and pushed to the service once the connection
 * arrives.
 */
package com.pelbevan.icloud.traffic.front;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.pelbevan.icloud.traffic.basic.BasicServerClient;
import com.pelbevan.icloud.traffic.front.entities.TrafficHelperResult;

public class TrafficHelperClient extends BasicServerClient<TrafficHelperResult>
{

	
	public TrafficHelperClient(Context context)
	{
		super(context);
	}


	/**
	 * Last requested span; -1 means none was requested, so the service keeps its own interval.
	 */
	long delopy = -1;
	
	public void setScanSpan(long delopy){
		try {
			this.delopy=delopy;
			if (helperService != null)
				helperService.setScanSpan(this.delopy);
		} catch (Exception e) {
		}
	}
	
	ITrafficHelperService helperService;
	private ServiceConnection conn = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName name, IBinder service)
		{
			try
			{
				helperService = ITrafficHelperService.Stub.asInterface(service);
				// Replays a span requested before the binding completed; zero or negative values
				// are not sent.
				if(delopy >0)
				helperService.setScanSpan(delopy);
			}
			catch (Exception e)
			{
			}
		}
	
		@Override
		public void onServiceDisconnected(ComponentName name)
		{
			helperService = null;
		}
	};

	BroadcastReceiver trafficHelperReceiver = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			if ("com.pelbevan.icloud.traffic.service.TAG_FRONT_UPDATE".equals(intent.getAction()))
			{
				// Broadcasts without a resultData extra are ignored.
				if (intent.getExtras() != null
						&& intent.getExtras().containsKey("resultData"))
				{
					TrafficHelperResult data = intent.getExtras().getParcelable("resultData");
					TrafficHelperClient.this.succecc(data);
				}
			}
		}
	};
	
	@Override
	public void start()
	{
		Intent intentFrontTraffic = new Intent(context,
				TrafficHelperService.class);
		// BIND_AUTO_CREATE creates the service if it is not already running.
		context.bindService(intentFrontTraffic, conn, Context.BIND_AUTO_CREATE);
		context.registerReceiver(trafficHelperReceiver, new IntentFilter(
				"com.pelbevan.icloud.traffic.service.TAG_FRONT_UPDATE"));
	}

	@Override
	public void stop()
	{
		context.unbindService(conn);
		context.unregisterReceiver(trafficHelperReceiver);
	}

}
