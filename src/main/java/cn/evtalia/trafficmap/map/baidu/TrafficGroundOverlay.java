/*
 * Overlays downloaded traffic tile images as map grounds over the visible part of a Baidu map. The
 * map view's listener callbacks drive it. The first load, and any zoom change, go through
 * refreshRoadTile, which cancels pending downloads, clears every ground and requests every visible
 * tile again. A move at the same zoom merges the newly visible tiles into roadTileQueue, downloads
 * only the added ones and drops tiles that left the screen. Each download is tracked in requests
 * until its ShowGroundListener decodes the bytes and adds a Ground spanning the tile's corners.
 */
package cn.evtalia.trafficmap.map.baidu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.evtalia.frame.MyByteRequest;
import cn.evtalia.frame.network.AbsTractRequestQueue;
import cn.evtalia.trafficmap.map.Tile;

import com.android.volley.Response;
import com.baidu.mapapi.map.Ground;
import com.baidu.mapapi.map.GroundOverlay;
import com.baidu.mapapi.map.MKMapViewListener;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentLinkedQueue;

public class TrafficGroundOverlay extends GroundOverlay implements MKMapViewListener {
	
	private Context context;
	private MapView mapView;
	public TrafficGroundOverlay(MapView mapView, Context context) {
		super(mapView);
		this.mapView = mapView;
		this.context = context;
	}
	
	/**
	 * Tiles currently wanted on screen, in the order they were added; onMapMoveFinish relies on
	 * newly merged tiles sitting at the end.
	 */
	private ConcurrentLinkedQueue<Tile> roadTileQueue = new ConcurrentLinkedQueue<Tile>();
	/**
	 * Drains the queue, recycling any bitmap still held, so the tiles no longer reference image
	 * memory.
	 */
	public void destory() {
		while (!roadTileQueue.isEmpty()) {
			Tile tile = roadTileQueue.poll();
			if (tile.getTileBitmap() != null && !tile.getTileBitmap().isRecycled())
				tile.getTileBitmap().recycle();
			tile.setTileBitmap(null);
		}
	}

	/**
	 * Pending downloads keyed by tile, so a refresh can cancel them; entries are removed when a
	 * response arrives.
	 */
	Map<Tile, MyByteRequest> requests = new HashMap<Tile, MyByteRequest>();
	/**
	 * Refresh steps run in order: stop in-flight downloads so stale tiles cannot add grounds,
	 * remove existing grounds and redraw, then rebuild and request the tile set.
	 */
	public void refreshRoadTile() {
		Iterator<MyByteRequest> iterators = requests.values().iterator();
		while (iterators.hasNext()) {
			iterators.next().cancel();
		}
		requests.clear();

		
		
		clear();
		
		
	
		mapView.refresh();
		
		// Before the map has loaded, the view's center and spans are not used, so only the
		// clearing steps happen.
		if (mMapLoadFinish) {
			for(Tile tile : roadTileQueue) {
				if (tile.getTileBitmap() != null) {
					tile.getTileBitmap().recycle();
					tile.setTileBitmap(null);
				}
			}
			roadTileQueue.clear();	
			
			caculateRanksByPixel(roadTileQueue);
		
			for(Tile tile:roadTileQueue){
				downTile(tile);
			}	
		}	
	}
	/**
	 * Appends one tile for each block covering the visible rectangle at the current zoom,
	 * truncated to an int. The rectangle is the map center plus or minus half of each E6 span,
	 * converted to degrees.
	 */
	private void caculateRanksByPixel(ConcurrentLinkedQueue<Tile> tileQueue) {
		
		GeoPoint tMapCenterPoint = mapView.getMapCenter();	
		int tZoomLevel = (int)mapView.getZoomLevel();		
		int tLatitudeSpan = mapView.getLatitudeSpan();	
		int tLongitudeSpan = mapView.getLongitudeSpan();
		
		int tLatitudeMin = tMapCenterPoint.getLatitudeE6() - tLatitudeSpan/2;
		int tLatitudeMax = tMapCenterPoint.getLatitudeE6() + tLatitudeSpan/2;
		int tLongitudeMin = tMapCenterPoint.getLongitudeE6() - tLongitudeSpan/2;
		int tLongitudeMax = tMapCenterPoint.getLongitudeE6() + tLongitudeSpan/2;	  
		
		double dLatitudeMin = tLatitudeMin/1e6;
		double dLatitudeMax = tLatitudeMax/1e6;
		double dLongitudeMin = tLongitudeMin/1e6;
		double dLongitudeMax = tLongitudeMax/1e6;
	    Integer iBlockXMin = 0;
	    Integer iBlockYMin = 0;
	    Integer iBlockXMax = 0;
	    Integer iBlockYMax = 0;
		// The block numbers come from the returned arrays, not from the Integer arguments.
		int[] tReturn = BaiduBlock.Instance().Go2mapLLToPx(dLongitudeMin, dLatitudeMin,tZoomLevel,iBlockXMin,iBlockYMin);
		int[] tReturn2 = BaiduBlock.Instance().Go2mapLLToPx(dLongitudeMax, dLatitudeMax,tZoomLevel,iBlockXMax,iBlockYMax);
	    iBlockXMin = tReturn[0];
	    iBlockYMin = tReturn[1];
	    // The max corner is made exclusive, so both edge blocks are covered: min block (10,20) and
	    // max block (12,21) become loops over x 10..12 and y 20..21, six tiles.
	    iBlockXMax = tReturn2[0]+1;
	    iBlockYMax = tReturn2[1]+1;
	    
		for (int i = iBlockXMin;i <iBlockXMax; i++){
			for (int j = iBlockYMin;j <iBlockYMax; j++){
				Tile tile =new Tile();
			    tile.setLevelOfDetail(tZoomLevel);
			    tile.setLineNumber(i);
			    tile.setColumnNumber(j);			    
				tileQueue.add(tile);
		
			}
		}		
	}

	/**
	 * Matches tiles by line and column only. A match copies the source's start pixels onto the
	 * existing tile, and an unmatched source tile is appended. Returns how many were appended.
	 */
	private int mergeTileQueue(ConcurrentLinkedQueue<Tile> tileDestQueue, ConcurrentLinkedQueue<Tile> tileSrcQueue) {
		int addCount = 0;
		for (Tile tileSrc : tileSrcQueue) {
			boolean isEmpty = false;
			for (Tile tileDest : tileDestQueue) {
				if (tileSrc.getLineNumber() == tileDest.getLineNumber() && tileSrc.getColumnNumber() == tileDest.getColumnNumber()) {
					tileDest.setStartXPixels( tileSrc.getStartXPixels());
					tileDest.setStartYPixels(tileSrc.getStartYPixels());
					isEmpty = true;
					break;
				}
			}
			if (isEmpty == false) {
				tileDestQueue.add(tileSrc);
				addCount ++;
			}
		}
		return addCount;
	}

	/**
	 * Recomputes the visible block set and drops, and frees, every queued tile outside it.
	 */
	private void removeUnUsedTile(ConcurrentLinkedQueue<Tile> queueTile)
	{
		
		ConcurrentLinkedQueue<Tile> curTileTempSet = new ConcurrentLinkedQueue<Tile>();
		    
		caculateRanksByPixel(curTileTempSet);		    

		for (Tile tile : queueTile) {
			if (!isInCurrenScreen(tile, curTileTempSet)) {
				// Removing while iterating is allowed here because ConcurrentLinkedQueue iterators
				// are weakly consistent.
				queueTile.remove(tile);
				if (tile.getTileBitmap() != null) {
					tile.getTileBitmap().recycle();
					tile.setTileBitmap(null);
				}
			}
		}
			
	}
  
     private boolean isInCurrenScreen(Tile tile, ConcurrentLinkedQueue<Tile> tileTempQueue) {
         boolean found = false;
         for(Tile tileTemp : tileTempQueue) {
         	if (tileTemp.getLineNumber() == tile.getLineNumber() && tileTemp.getColumnNumber() == tile.getColumnNumber()) {
         	    found = true;
                break;
         	}
         }
         return found;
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

	/**
	 * Starts at 0, so the first move or load at any other zoom takes the full-refresh branch.
	 */
	float lastMapZoom = 0;
	
	/**
	 * Set once by onMapLoadFinish; refreshRoadTile builds tiles only after this.
	 */
	boolean mMapLoadFinish = false;
	@Override
	public void onMapLoadFinish() {
		mMapLoadFinish = true;
		// Runs the move logic immediately so the first tile set is loaded without waiting for a
		// move.
		onMapMoveFinish();
	}


	@Override
	public void onMapMoveFinish() {
		// Same zoom means existing tiles are still valid and only the difference needs
		// downloading.
		if (lastMapZoom == mapView.getZoomLevel()) {
			
			ConcurrentLinkedQueue<Tile> tileTempQueue = new ConcurrentLinkedQueue<Tile>();
			caculateRanksByPixel(tileTempQueue);	
			int size = roadTileQueue.size();
			int newTileNumber = mergeTileQueue(roadTileQueue, tileTempQueue);
			
			// Appended tiles follow the old ones, so they start at position size+1 when counting
			// from 1. With 6 old tiles, positions 1 to 6 are skipped and the 7th onward are
			// downloaded.
			int newTileIndex = size + 1;
			int index = 0;
			for (Tile tile:roadTileQueue) {
				if (++index < newTileIndex)
					continue;
				downTile(tile);	
			}	
			
			removeUnUsedTile(roadTileQueue);
		}
		else {
			lastMapZoom = mapView.getZoomLevel();
			refreshRoadTile();
		}
	}

	class ShowGroundListener implements Response.Listener<byte[]> {
		
		Tile tile;
		public ShowGroundListener(Tile tile) {
			this.tile = tile;
		}

		@Override
		public void onResponse(byte[] data) {
			try {
				requests.remove(tile);
				Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				// A response that does not decode to a bitmap adds no ground.
				if (bitmap != null) {

					tile.setBitmapBytes(data);
					// Index 0 is used as longitude and index 1 as latitude, because GeoPoint takes
					// latitude first. The opposite corner is taken from block (x+1, y+1).
					double[] leftBottomds = BaiduBlock.Instance().GetXYbyBlock(tile.getLineNumber(), tile.getColumnNumber(), tile.getLevelOfDetail());
					GeoPoint leftBottomPt = new GeoPoint((int)(leftBottomds[1] * 1e6), (int)(leftBottomds[0] *1e6));
					double[] rightTopds = BaiduBlock.Instance().GetXYbyBlock(tile.getLineNumber() + 1, tile.getColumnNumber() + 1 , tile.getLevelOfDetail());
					GeoPoint rightTopPt = new GeoPoint((int)(rightTopds[1] * 1e6), (int)(rightTopds[0] *1e6));
					
					Ground ground = new Ground(bitmap, leftBottomPt, rightTopPt);
					addGround(ground);
					
					mapView.refresh();
					
					bitmap.recycle();
				}
			} catch (Exception e) {
		
			}
		}
	}
	
	/**
	 * The query carries zoom, x as line number and y as column number. The request is recorded in
	 * requests before it is queued, so a refresh that follows can cancel it.
	 */
	void downTile(Tile tile) {
		String url = String.format("http://tiles.example:8080/TrafficTile?zoom=%1$d&x=%2$d&y=%3$d&time=123456", 
				tile.getLevelOfDetail(), tile.getLineNumber(), tile.getColumnNumber());
		MyByteRequest request = new MyByteRequest(url, null, new ShowGroundListener(tile));
		requests.put(tile, request);
		AbsTractRequestQueue.instance(context).add(request);
	}
	
	

	

}
