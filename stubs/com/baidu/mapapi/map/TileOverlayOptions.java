/* Stand-in for the Baidu map SDK's TileOverlayOptions (the SDK is not served): the tile source of
 * a new TileOverlay and how many tiles it keeps in memory. */
package com.baidu.mapapi.map;

public class TileOverlayOptions {

	TileProvider tileProvider;
	/** 内存中缓存的瓦片数 (tiles kept in memory); 0 = default */
	int maxTileTmp;

	public TileOverlayOptions() {
	}

	public TileOverlayOptions tileProvider(TileProvider tileProvider) {
		this.tileProvider = tileProvider;
		return this;
	}

	public TileOverlayOptions setMaxTileTmp(int maxTileTmp) {
		this.maxTileTmp = maxTileTmp;
		return this;
	}
}
