/*
 * Shows weibo posts as tappable markers on a Baidu map, kept in two groups: posts from the SYSTEM
 * source and all others. refreshWeibo copies every post from WeiboDataMgr, orders the ids, splits
 * them into the two id lists and starts ThreadMapICO to build marker icons in the background.
 * getWindowWeiboBase turns the first N ids of each list into overlay items for points inside the
 * window, and runs on map moves and on setting changes. Taps are hit-tested against each item's
 * icon size and open WeiboContentActivity for that post id.
 */
package cn.evtalia.trafficmap.map.baidu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import cn.evtalia.frame.cache.ImageCache;
import cn.evtalia.frame.util.BitmapUtil;
import cn.evtalia.trafficmap.map.tools.MapBaiduTools;
import cn.evtalia.trafficmap.map.tools.MapTools;
import cn.evtalia.trafficmap.modul.weibomgr.WeiboDataMgr;
import cn.evtalia.trafficmap.modul.weibomgr.entity.EvtaliaWeibo_Basedata;
import cn.evtalia.trafficmap.modul.weibomgr.entity.Weibo_Type;
import cn.evtalia.trafficmap.util.CDPoint;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.mapapi.utils.CoordinateConvert;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.baidu.platform.comapi.map.Projection;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import pc.com.evtalia.activity.R;
import pc.com.evtalia.activity.activity.WeiboContentActivity;

public class WeiboItemOverlay extends ItemizedOverlay<OverlayItem> implements MKMapViewListener {

	List<OverlayItem> weiboOverlayList = new ArrayList<OverlayItem>();
	List<OverlayItem> sysOverlayList = new ArrayList<OverlayItem>();
	/**
	 * Marker icons by post id, filled by ThreadMapICO. Items built before an icon arrives use the
	 * default drawable until the next rebuild.
	 */
	Map<String, Bitmap> weiboBitmapMap = new ConcurrentHashMap<String, Bitmap>();
	/**
	 * Snapshot of all posts by id, replaced on each refreshWeibo.
	 */
	Map<String, EvtaliaWeibo_Basedata> weiboAllMap = new ConcurrentHashMap<String, EvtaliaWeibo_Basedata>();
	/**
	 * Ordered post ids per source, split from weiboIDTimeQueue; null until the first refreshWeibo.
	 */
	List<String> weiboSinaID_TimeList, weiboSysID_TimeList;
	/**
	 * Shared with the icon thread, which drains it by polling.
	 */
	Queue <String> weiboIDTimeQueue = new ConcurrentLinkedQueue<String>();
	/**
	 * Limits on how many leading ids of each list are considered for display.
	 */
	private int weiboCount = 25;
	private int sysCount = 50;
	private boolean isShowWeibo = true;
	private boolean isShowSys = true;
	
	private Context context;
	Projection projection;
	private MapView mapView;
	public WeiboItemOverlay(Context context, Drawable marker, MapView mapView) {
		super(marker, mapView);
		this.context = context;
		this.mapView = mapView;
		projection = mapView.getProjection();
	}
	

	/**
	 * Removes every icon, so rebuilt items fall back to the default marker and isOnTap finds no
	 * icon to hit.
	 */
	public void disableWeiboICO() {
		Iterator<Map.Entry<String, Bitmap>> iter = weiboBitmapMap.entrySet().iterator(); 
		while (iter.hasNext()) { 
		    iter.next(); 
		    iter.remove();	
		}
	}
	
	/**
	 * Setters store the option and rebuild the visible items at once.
	 */
	public void setShowCount(int weiboCount, int sysCount) {
		this.weiboCount = weiboCount;
		this.sysCount = sysCount;
		getWindowWeiboBase();
	}
	
	public void setShowWeiboIco(boolean isShowWeibo) {
		this.isShowWeibo = isShowWeibo;
		getWindowWeiboBase();
	}
	
	public void setShowSysIco(boolean isShowSys) {
		this.isShowSys = isShowSys;
		getWindowWeiboBase();
	}
	
	/**
	 * count caps the list positions examined, not the items produced. With count 25, if 10 of the
	 * first 25 posts lie outside the window, only 15 items are returned.
	 */
	private List<OverlayItem> setWindowOverlay(int count, List<String> list) {
		List<OverlayItem> overlayList = new ArrayList<OverlayItem>();
		if (mapView == null || weiboAllMap == null || list == null)
			return overlayList;
		
		int size = list.size();
		for (int i=0; i<size; i++){
			if (i < count) {
				EvtaliaWeibo_Basedata weiboBean = weiboAllMap.get(list.get(i));
				if (MapBaiduTools.isPointInWindow(mapView, new CDPoint(weiboBean.getLongitude(), weiboBean.getLatitude()))) {
					GeoPoint tPoint = new GeoPoint((int)(weiboBean.getLatitude()*1E6), (int)(weiboBean.getLongitude()*1E6));
					// Post coordinates are treated as GCJ-02 and converted to Baidu's coordinate
					// system before placement.
					GeoPoint geoPoint = CoordinateConvert.fromGcjToBaidu(tPoint);
					OverlayItem item = new OverlayItem(geoPoint, weiboBean.getId(),"");
					Bitmap bmp = weiboBitmapMap.get(list.get(i));
					if (bmp == null) {
						item.setMarker(context.getResources().getDrawable(R.drawable.weibo_congestion_ico));
					} else {
						BitmapDrawable marker = new BitmapDrawable(bmp); 
						item.setMarker(marker);
					}					
					overlayList.add(item);
				}	
			}
		}

		return overlayList;
	}
	
	/**
	 * Rebuilds both item lists from the id lists and replaces the overlay's items, system ones
	 * first.
	 */
	private void getWindowWeiboBase() {
		if (mapView == null || weiboAllMap == null || weiboAllMap.size() < 1)
			return ;
		
		// Hiding both groups or zeroing both counts empties the lists without touching the
		// overlay's current items.
		if ((!isShowSys && !isShowWeibo) || (weiboCount<1 && sysCount<1)) {
			weiboOverlayList.clear();
			sysOverlayList.clear();
			return ;
		}
		
		if (weiboSysID_TimeList !=null && isShowSys && sysCount > 0) {
			sysOverlayList = setWindowOverlay(sysCount, weiboSysID_TimeList);
		} else {
			sysOverlayList.clear();
		}
		
		if (weiboSinaID_TimeList != null && isShowWeibo && weiboCount > 0) {
			weiboOverlayList = setWindowOverlay(weiboCount, weiboSinaID_TimeList);
		} else {
			weiboOverlayList.clear();
		}	
		
		this.removeAll();
		addItem(sysOverlayList);
		addItem(weiboOverlayList);
		mapView.refresh();
	}
	
	/**
	 * Prefers an item from the weibo list at index i, falling back to the system list.
	 */
	@Override
	protected OverlayItem createItem(int i) {
		 
		if ( weiboOverlayList != null && weiboOverlayList.get(i) !=null) {
			return weiboOverlayList.get(i);
		} else {
			
			if ( sysOverlayList != null && sysOverlayList.get(i) !=null) {
				return sysOverlayList.get(i);
			} else {			
				return null;
			}
					
		}
	}

	@Override
	public boolean onTap(GeoPoint geoPoint, MapView mapView) {
		boolean onTap = true;
		// The tap and each marker are compared in screen pixels via the projection.
		Point localPoint = projection.toPixels(geoPoint,null);
		int size;
		if (isShowWeibo && weiboOverlayList != null && weiboOverlayList.size() > 0) {
			size = weiboOverlayList.size();
			for (int i=0; i<size; i++){
				OverlayItem overLayItem = weiboOverlayList.get(i);
				if (isOnTap(overLayItem, localPoint))
					return onTap;
				
			}
		}
		if (isShowSys && sysOverlayList != null && sysOverlayList.size() > 0) {
			size = sysOverlayList.size();
			for (int i=0; i<size; i++){
				OverlayItem overLayItem = sysOverlayList.get(i);
				if (isOnTap(overLayItem, localPoint))
					return onTap;
			}
		}
		return false;
	}
	
	/**
	 * The hit box extends one icon width and height on every side of the marker point. A point at
	 * (100,200) with a 40×30 icon accepts x 60..140 and y 170..230. The item title holds the post
	 * id, so it is used as the icon key.
	 */
	private boolean isOnTap(OverlayItem overLayItem, Point localPoint) {
			
				GeoPoint weiboGeoPoint = overLayItem.getPoint();	
				Point eventPoint = projection.toPixels(weiboGeoPoint,null);			
				Bitmap weibo_ICO = weiboBitmapMap.get(overLayItem.getTitle());
				if (weibo_ICO == null) 
					return false;

				int xMinPixel = (eventPoint.x - weibo_ICO.getWidth());
				int xMaxPixel = (eventPoint.x + weibo_ICO.getWidth()); 
				int yMinPixel = (eventPoint.y - weibo_ICO.getHeight());
				int yMaxPixel = (eventPoint.y + weibo_ICO.getHeight());

				if (MapTools.isPointInRect(localPoint.x, localPoint.y, xMinPixel ,yMinPixel, xMaxPixel, yMaxPixel)) {
					onTap(overLayItem.getTitle());
					return true;

				} 
				return false;	
	}
	
	/**
	 * Returns false when the id is no longer in the snapshot.
	 */
	protected boolean onTap(String weiboID) {
		boolean onTap = false;
		EvtaliaWeibo_Basedata weiboBean = weiboAllMap.get(weiboID);
		if (weiboBean == null) 
			return onTap;
		
		Intent intent = new Intent();
		intent.putExtra("weiboID", weiboBean.getId());
		intent.setClass(context, WeiboContentActivity.class);
		// Needed because context may not be an Activity when starting a new activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		onTap = true;
		return onTap;
	}
	
	
	public void refreshWeibo() {
		// Does nothing until the map has loaded. After that, existing markers are removed and
		// redrawn first, so they vanish even if later checks return early.
		if (mapView == null || !mMapLoadFinish)
			return ;
		this.removeAll();
		mapView.refresh();
		if ((!isShowSys && !isShowWeibo) || (weiboCount<1 && sysCount<1)) {
			return ;
		}
		
		// A fresh map is built so the icon thread, which reads the field, sees either the old
		// snapshot or the complete new one.
		weiboAllMap = new ConcurrentHashMap<String, EvtaliaWeibo_Basedata>();
		weiboAllMap.putAll(WeiboDataMgr.Instance().GetAllWeiboData());	
		if (weiboAllMap.size() < 1) 
			return ;

		weiboIDTimeQueue.clear();
		// Sorting happens only when the post count exceeds either limit. Otherwise ids keep the
		// hash map's iteration order.
		if (weiboAllMap.size() > weiboCount || weiboAllMap.size() > sysCount) {
			Map<String, Long> sortMap = new TreeMap<String, Long>();  
			
			for (Map.Entry<String, EvtaliaWeibo_Basedata> entry:weiboAllMap.entrySet()){
				EvtaliaWeibo_Basedata weiboBasedata = entry.getValue();
				if (weiboBasedata != null) {
					long seconds;
					// A post without a creation date sorts as if created now.
					Date created_date = weiboBasedata.getCreated_date();
					if (created_date != null) {
						seconds = created_date.getTime()/1000;
					} else {
						seconds = System.currentTimeMillis()/1000;
					}
					// Posts whose seconds value is not below Integer.MAX_VALUE are left out of the
					// sort map, and so out of both id lists.
					if (seconds < Integer.MAX_VALUE) {
						sortMap.put(entry.getKey(), seconds);				
					}
				}				
			}
			
			List<Map.Entry<String, Long>> infoIds = new ArrayList<Map.Entry<String, Long>>(
					sortMap.entrySet());

			// Ascending by creation seconds. The TreeMap feeds entries in id order, and
			// Collections.sort is stable, so posts with equal times stay in id order.
			Collections.sort(infoIds, new Comparator<Map.Entry<String, Long>>() {

				@Override
				public int compare(Map.Entry<String, Long> o1, Map.Entry<String, Long> o2) {

					return (int)(o1.getValue() - o2.getValue());
				}
			});
			
			for (int i = 0; i < infoIds.size(); i++) {
				String id = infoIds.get(i).getKey();
				weiboIDTimeQueue.add(id);
			}
		} else {
			weiboIDTimeQueue.addAll(weiboAllMap.keySet());
		}
		
		List<String> weiboTimeList = new ArrayList<String>(weiboIDTimeQueue);
		int size = weiboTimeList.size();	
		weiboSysID_TimeList = new ArrayList<String>();
		weiboSinaID_TimeList = new ArrayList<String>();
		for (int i=0; i<size; i++){	
			EvtaliaWeibo_Basedata bean = weiboAllMap.get(weiboTimeList.get(i));
			// SYSTEM-source posts go to the system list and every other source goes to the weibo
			// list.
			if (bean.getSource() == EvtaliaWeibo_Basedata.Source.SYSTEM){
				weiboSysID_TimeList.add(bean.getId());
			} else {
				weiboSinaID_TimeList.add(bean.getId());
			}
		}

		getWindowWeiboBase();
		
		// Started after the items are built, so icons it produces show only after the next
		// getWindowWeiboBase.
		new ThreadMapICO(weiboIDTimeQueue);
	}
	

	private Bitmap decodeRawResource(int resid) {
		InputStream is = context.getResources().openRawResource(resid);
		try {
			return BitmapFactory.decodeStream(is);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
			}
		}
	}

	@Override
	public void onClickMapPoi(MapPoi mapPoi) {
		
	}


	@Override
	public void onGetCurrentMap(Bitmap bitmap) {
		
	}


	@Override
	public void onMapAnimationFinish() {
		
	}

	boolean mMapLoadFinish = false;
	@Override
	public void onMapLoadFinish() {
		 mMapLoadFinish = true;
		 refreshWeibo();
	}


	@Override
	public void onMapMoveFinish() {
		getWindowWeiboBase();
	}

	
	/**
	 * Creating an instance starts its thread immediately, which builds an icon for each queued
	 * post id.
	 */
	class ThreadMapICO implements Runnable{
		Queue <String> queue;
		
		public ThreadMapICO(Queue <String> weiboIDTimeQueue){
			this.queue = weiboIDTimeQueue;
			Thread thread = new Thread(this);
			thread.start();	
			
		}
		@Override
		public void run() {
			
			if (queue == null) 
				return;
			
			if (weiboAllMap !=null && weiboAllMap.size()>0) {
				// Polling empties the shared queue; ids whose post is missing from the snapshot
				// are skipped.
				while (!queue.isEmpty()) {
					String mapKey= queue.poll();
					if (TextUtils.isEmpty(mapKey))
						continue;
					EvtaliaWeibo_Basedata bean = weiboAllMap.get(mapKey);
					if (bean != null) {
						Bitmap event_ICO;
						int resid = Weibo_Type.valueOf(bean.getType()).getTypeICO();
						String bitmapKey;
						// System posts share one icon per type resource. Other posts are cached
						// per screen name, type and level, because their icon includes the avatar.
						if (bean.getSource() == EvtaliaWeibo_Basedata.Source.SYSTEM)
							bitmapKey = resid + "";
						else
							bitmapKey = bean.getScreen_name()+"_"+bean.getType()+"_"+bean.getLevel();
						
						event_ICO = BitmapUtil.searchCacheBitmap(bitmapKey);
						// On a cache miss the type icon is decoded. Other posts get an avatar
						// taken from the cache, or downloaded, or the bundled default, which is
						// rounded and combined with the type icon. Both source bitmaps are then
						// recycled.
						if (event_ICO == null) {
							Bitmap weibo_ICO = decodeRawResource(resid);
							if (bean.getSource() == EvtaliaWeibo_Basedata.Source.SYSTEM){
								event_ICO = weibo_ICO;
							} else {
								Bitmap head_portrait_ICO = BitmapUtil.searchCacheBitmap(bean.getAvatar_large());
								if (head_portrait_ICO == null) {
									head_portrait_ICO = BitmapUtil.downloadBitmap(bean.getAvatar_large());
								}
								if (head_portrait_ICO == null) {
									head_portrait_ICO = decodeRawResource(R.drawable.user_avatar);
								}
								head_portrait_ICO = BitmapUtil.getRoundedCornerBitmap(head_portrait_ICO);
								event_ICO = BitmapUtil.toConformBitmap(head_portrait_ICO, weibo_ICO);
								head_portrait_ICO.recycle();
								weibo_ICO.recycle();
							}
							// A copy goes to the shared image cache while the original is kept for
							// this overlay's icon map.
							ImageCache.saveCache(bitmapKey, Bitmap.createBitmap(event_ICO));
						}

						if (event_ICO != null)
							weiboBitmapMap.put(bean.getId(), event_ICO);
					}
				}

			}			
		}
		
	}

}
