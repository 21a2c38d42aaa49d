/* Stand-in for the Baidu map SDK's MapView (the SDK is not served): the map is a renderer, so this
 * is a plain View that draws no base map (a light background), only the tiles of the added
 * UrlTileProvider overlays and a dot at the my-location data. Tiles are standard web-Mercator
 * (slippy map) tiles of 256 px at the integer zoom in view, the view's centre at the map centre;
 * a drag pans the centre. State and tile loading are in BaiduMap and TileOverlay. */
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;

public class MapView extends View {

	private static final int BACKGROUND = 0xFFF2EFE9;
	private static final int TILE_SIZE = 256;
	private static final double MAX_LATITUDE = 85.05112878;

	private final BaiduMap map = new BaiduMap(this);
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Paint tilePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
	private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF tileRect = new RectF();
	private MapController controller;
	private boolean destroyed;
	private float lastX;
	private float lastY;

	public MapView(Context context) {
		super(context);
		init();
	}

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MapView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init();
	}

	private void init() {
		dotPaint.setColor(0xFF2B7CE9);
		dotPaint.setStyle(Paint.Style.FILL);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** 2.x API */
	public MapController getController() {
		if (controller == null) {
			controller = new MapController(map);
		}
		return controller;
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onDestroy() {
		destroyed = true;
		handler.removeCallbacks(loadTilesRunn);
		for (TileOverlay overlay : new ArrayList<TileOverlay>(map.tileOverlays)) {
			overlay.clearTileCache();
		}
		map.tileOverlays.clear();
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	/** no zoom controls are drawn */
	public void showZoomControls(boolean show) {
	}

	/** no scale bar is drawn */
	public void showScaleControl(boolean show) {
	}

	/** no logo is drawn */
	public void setLogoPosition(LogoPosition position) {
	}

	/** redraw, and load the tiles in view once the current main-thread work is done */
	void refresh() {
		invalidate();
		handler.removeCallbacks(loadTilesRunn);
		if (!destroyed) {
			handler.post(loadTilesRunn);
		}
	}

	private final Runnable loadTilesRunn = new Runnable() {
		@Override
		public void run() {
			if (!destroyed) {
				tiles(null);
			}
		}
	};

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		refresh();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(BACKGROUND);
		if (destroyed) {
			return;
		}
		tiles(canvas);
		MyLocationData data = map.myLocationData;
		if (map.myLocationEnabled && data != null) {
			double worldSize = TILE_SIZE * Math.pow(2, map.zoom);
			float x = (float) (getWidth() / 2.0 + (worldX(data.longitude, worldSize) - worldX(map.center.longitude, worldSize)));
			float y = (float) (getHeight() / 2.0 + (worldY(data.latitude, worldSize) - worldY(map.center.latitude, worldSize)));
			canvas.drawCircle(x, y, 6 * getResources().getDisplayMetrics().density, dotPaint);
		}
	}

	/** for each tile in view: draws it on canvas if cached, else starts its fetch (canvas null: fetch only) */
	private void tiles(Canvas canvas) {
		int w = getWidth();
		int h = getHeight();
		if (w == 0 || h == 0 || map.tileOverlays.isEmpty()) {
			return;
		}
		int z = (int) Math.floor(map.zoom);
		int n = 1 << z;
		double worldSize = (double) TILE_SIZE * n;
		// screen px per world px at zoom z
		double scale = Math.pow(2, map.zoom - z);
		double cx = worldX(map.center.longitude, worldSize);
		double cy = worldY(map.center.latitude, worldSize);
		int x0 = (int) Math.floor((cx - w / 2.0 / scale) / TILE_SIZE);
		int x1 = (int) Math.floor((cx + w / 2.0 / scale) / TILE_SIZE);
		int y0 = Math.max(0, (int) Math.floor((cy - h / 2.0 / scale) / TILE_SIZE));
		int y1 = Math.min(n - 1, (int) Math.floor((cy + h / 2.0 / scale) / TILE_SIZE));
		float size = (float) (TILE_SIZE * scale);
		for (TileOverlay overlay : new ArrayList<TileOverlay>(map.tileOverlays)) {
			if (!overlay.showsLevel(z)) {
				continue;
			}
			for (int y = y0; y <= y1; y++) {
				for (int x = x0; x <= x1; x++) {
					String url = overlay.tileUrl(((x % n) + n) % n, y, z);
					if (url == null) {
						continue;
					}
					Bitmap bitmap = overlay.tile(url);
					if (canvas != null && bitmap != null) {
						float left = (float) (w / 2.0 + (x * (double) TILE_SIZE - cx) * scale);
						float top = (float) (h / 2.0 + (y * (double) TILE_SIZE - cy) * scale);
						tileRect.set(left, top, left + size, top + size);
						canvas.drawBitmap(bitmap, null, tileRect, tilePaint);
					}
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (map.touchListener != null) {
			map.touchListener.onTouch(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			panBy(event.getX() - lastX, event.getY() - lastY);
			lastX = event.getX();
			lastY = event.getY();
			break;
		default:
			break;
		}
		return true;
	}

	/** moves the map with the finger: the centre goes the other way by (dx, dy) screen px */
	private void panBy(float dx, float dy) {
		if (dx == 0 && dy == 0) {
			return;
		}
		double worldSize = TILE_SIZE * Math.pow(2, map.zoom);
		double x = worldX(map.center.longitude, worldSize) - dx;
		double y = worldY(map.center.latitude, worldSize) - dy;
		x = ((x % worldSize) + worldSize) % worldSize;
		y = Math.max(0, Math.min(worldSize, y));
		double longitude = x / worldSize * 360.0 - 180.0;
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / worldSize))));
		map.moveTo(new LatLng(latitude, longitude), Float.NaN, 0f);
	}

	private static double worldX(double longitude, double worldSize) {
		return (longitude + 180.0) / 360.0 * worldSize;
	}

	private static double worldY(double latitude, double worldSize) {
		double lat = Math.toRadians(Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, latitude)));
		return (1 - Math.log(Math.tan(lat) + 1 / Math.cos(lat)) / Math.PI) / 2 * worldSize;
	}
}
