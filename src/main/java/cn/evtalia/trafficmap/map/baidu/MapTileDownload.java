/*
 * Runs an HTTP GET for one traffic tile image. The request URL comes from the zoom level and x/y
 * indices of a TileMsgFrom. The response is decoded into a bitmap and re-encoded as PNG into an
 * in-memory stream. That stream is stored on the same tile object, which getDataInfo returns. On a
 * missing response, a failed decode or any error, the stored stream is null.
 */
package cn.evtalia.trafficmap.map.baidu;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.evtalia.frame.network.AbstractHttpGetAsk;
import cn.evtalia.trafficmap.map.tools.TileMsgFrom;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

class MapTileDownload extends AbstractHttpGetAsk<TileMsgFrom> {

	TileMsgFrom tile;
	
	Context context;

	protected MapTileDownload(Context context, TileMsgFrom tile ) {
		
		// The URL is built by a static helper because it has to be passed to the superclass
		// constructor before the fields are set.
		super(context,tileTrafficHttpUrl(tile));
		
		this.tile=tile;
		
		this.context=context;
	}



	static String[] mapUrls=null;
	static int mapIndex=0;
	
	static final private String MAP_URL_ZOOM = "zoom=";
	static final private String MAP_URL_X = "x=";
	static final private String MAP_URL_Y = "y="; 
	@Override
	public TileMsgFrom getDataInfo(){

		InputStream in = responseStream();
		if (in != null) {
			try {
				BitmapFactory.Options opts1 = new BitmapFactory.Options();
				opts1.inJustDecodeBounds = true;
				// A null bitmap means the response could not be decoded, so the tile gets a null
				// stream, as it does for out-of-memory and other exceptions. Callers test
				// getInputTile() for null.
				Bitmap tmpbitmap = BitmapFactory.decodeStream(in);
				if(null==tmpbitmap){
					in=null;
				}else{
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					tmpbitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);// 指定PNG格式
					in = new ByteArrayInputStream(baos.toByteArray());
					// The PNG bytes are already copied into the new stream, so the bitmap can be
					// recycled here.
					tmpbitmap.recycle();
				}
			} catch (java.lang.OutOfMemoryError e) {
				in = null;//内存溢出
			} catch (Exception e) {
				in = null;
			}
		}
		tile.setInputTile(in);

		return tile;
	}
	
	
	
	/**
	 * y takes the column number and x takes the line number. If the URL cannot be parsed, the
	 * stack trace is printed and null is returned.
	 */
	private static URI tileTrafficHttpUrl(TileMsgFrom tile) {
		StringBuffer url = new StringBuffer("http://tiles.example:8080/TrafficTile?");
		url.append(MAP_URL_ZOOM + tile.getLevel());
		url.append("&");
		url.append(MAP_URL_Y + tile.getColumnNumber());
		url.append("&");
		url.append(MAP_URL_X + tile.getLineNumber());
		url.append("&time="+"123456");

    	URI uri = null;
    	try {
			uri = new URI(url.toString());
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
    	return uri;
    }
}
