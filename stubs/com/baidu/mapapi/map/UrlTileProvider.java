/* Stand-in for the Baidu map SDK's UrlTileProvider (the SDK is not served): a tile source given as
 * a URL template with {x}, {y} and {z}, shown between its min and max zoom levels. */
package com.baidu.mapapi.map;

public abstract class UrlTileProvider implements TileProvider {

	public abstract String getTileUrl();

	public abstract int getMaxDisLevel();

	public abstract int getMinDisLevel();
}
