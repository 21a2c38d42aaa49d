/* Stand-in for the Baidu map SDK's TileOverlay (the SDK is not served): a layer of tiles from a
 * UrlTileProvider. Each tile the MapView needs is fetched over HTTP on a background thread
 * (GET of the provider's template with {x}, {y}, {z} filled in), decoded with BitmapFactory and
 * kept in a small in-memory cache keyed by URL; the view is then redrawn. Every request and
 * result is logged under the tag "TileOverlay". */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class TileOverlay {

	private static final String TAG = "TileOverlay";
	private static final int DEFAULT_MAX_TILES = 64;

	/** 瓦片下载线程 (tile download threads), shared by all overlays */
	private static final ExecutorService FETCHER = Executors.newFixedThreadPool(4, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "TileOverlay-fetch");
			thread.setDaemon(true);
			return thread;
		}
	});

	private final BaiduMap map;
	final TileProvider provider;
	private final int maxTiles;
	private final Map<String, Bitmap> cache;
	private final Set<String> pending = new HashSet<String>();
	private final Set<String> failed = new HashSet<String>();
	/** raised by clearTileCache, so fetches begun before it are dropped */
	private int generation;
	private volatile boolean removed;

	TileOverlay(BaiduMap map, TileOverlayOptions options) {
		this.map = map;
		this.provider = options.tileProvider;
		this.maxTiles = options.maxTileTmp > 0 ? options.maxTileTmp : DEFAULT_MAX_TILES;
		this.cache = new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
			@Override
			protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
				return size() > TileOverlay.this.maxTiles;
			}
		};
	}

	public void clearTileCache() {
		synchronized (this) {
			cache.clear();
			pending.clear();
			failed.clear();
			generation++;
		}
		map.refresh();
	}

	public void removeTileOverlay() {
		removed = true;
		map.removeTileOverlay(this);
	}

	/** true if the provider is a UrlTileProvider whose levels include zoom z */
	boolean showsLevel(int z) {
		if (removed || !(provider instanceof UrlTileProvider)) {
			return false;
		}
		UrlTileProvider urlProvider = (UrlTileProvider) provider;
		return z >= urlProvider.getMinDisLevel() && z <= urlProvider.getMaxDisLevel();
	}

	String tileUrl(int x, int y, int z) {
		String template = ((UrlTileProvider) provider).getTileUrl();
		if (template == null) {
			return null;
		}
		return template.replace("{x}", String.valueOf(x)).replace("{y}", String.valueOf(y))
				.replace("{z}", String.valueOf(z));
	}

	/** the cached tile, or null after starting its fetch (once per URL until clearTileCache) */
	Bitmap tile(final String url) {
		final int gen;
		synchronized (this) {
			Bitmap bitmap = cache.get(url);
			if (bitmap != null || pending.contains(url) || failed.contains(url)) {
				return bitmap;
			}
			pending.add(url);
			gen = generation;
		}
		Log.d(TAG, "GET " + url);
		FETCHER.execute(new Runnable() {
			@Override
			public void run() {
				fetch(url, gen);
			}
		});
		return null;
	}

	private void fetch(String url, int gen) {
		Bitmap bitmap = null;
		String result;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			int code = conn.getResponseCode();
			if (code == HttpURLConnection.HTTP_OK) {
				InputStream in = conn.getInputStream();
				try {
					bitmap = BitmapFactory.decodeStream(in);
				} finally {
					in.close();
				}
				result = bitmap != null ? code + " " + bitmap.getWidth() + "x" + bitmap.getHeight() : code + " not an image";
			} else {
				result = String.valueOf(code);
			}
		} catch (IOException | RuntimeException e) {
			result = e.toString();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		Log.d(TAG, url + " -> " + result);
		synchronized (this) {
			if (gen != generation) {
				return;
			}
			pending.remove(url);
			if (bitmap != null) {
				cache.put(url, bitmap);
			} else {
				failed.add(url);
			}
		}
		if (bitmap != null && !removed) {
			map.mapView.postInvalidate();
		}
	}
}
