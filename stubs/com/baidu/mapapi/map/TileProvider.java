/* Stand-in for the Baidu map SDK's TileProvider (the SDK is not served): the common type of tile
 * sources; the stand-in MapView draws tiles from UrlTileProvider only. */
package com.baidu.mapapi.map;

public interface TileProvider {
}
