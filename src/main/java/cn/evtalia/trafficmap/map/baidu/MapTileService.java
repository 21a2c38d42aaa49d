/*
 * Serves map and traffic tile image streams through one shared service. getMapTileInfo reads a
 * cached tile file from the SD card. If the file is missing and the network is up, it downloads
 * the tile with MapTileDownload, writes and checks the file, and reads it back. It records tiles
 * in a concurrent map keyed by level, line, column and name, with a last-access time, and drops
 * the oldest entry and its file once there are more than 5000. getTrafficTileInfo always downloads
 * and caches nothing. getMapScale maps a zoom level to a scale-bar drawable.
 */
package cn.evtalia.trafficmap.map.baidu;

import android.content.Context;

import cn.evtalia.trafficmap.map.tools.MapTools;
import cn.evtalia.trafficmap.map.tools.TileMsgFrom;
import cn.evtalia.trafficmap.tools.FileTools;
import cn.evtalia.trafficmap.tools.NetWorkHandler;

import java.io.File;
import java.io.InputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.concurrent.ConcurrentHashMap;

import pc.com.evtalia.activity.R;

public class MapTileService {


	/**
	 * The shared instance keeps the context from the first call to newMapTileService, and later
	 * contexts are ignored.
	 */
	private static MapTileService mapTile=null;
	private Context _context=null;
	private FileTools fileUtil;
	private Vector<TileMsgFrom> tileVector = null;
	private ConcurrentHashMap<String, TileMsgFrom> tileMap = null;

	private MapTileService(Context context) {
		this._context=context;
		fileUtil= new FileTools();
        tileVector =new Vector<TileMsgFrom>();
		// The vector is empty at this point, so the tracking map always starts empty.
		tileMap = iteratorMapTileHashMap(tileVector);
	}

	public static MapTileService newMapTileService(Context context){
		if(mapTile==null){
			mapTile=new MapTileService(context);
		}
		return mapTile;
	}
	 
	
	/**
	 * 描述：得到路况地图
	 * @param tile
	 */
	public TileMsgFrom getTrafficTileInfo(TileMsgFrom tile){
		  MapTileDownload httpWapper = new MapTileDownload(_context, tile);
		  // getDataInfo returns the same tile object it was given, so msg and tile are one
		  // instance.
		  TileMsgFrom msg=httpWapper.getDataInfo();
		  InputStream input = msg.getInputTile();
		  
		  tile.setInputTile(input);
		  
		  return tile;
		  
		 
	}

	public TileMsgFrom getMapTileInfo(TileMsgFrom tile){
		
		tile.setTileName(tileName(tile));
		String tempID = new StringBuilder()
				.append(tile.getLevel())
				.append("_")
				.append(tile.getLineNumber())
				.append("_")
				.append(tile.getColumnNumber())
				.append(tile.getTileName())
				.toString();
		
		tile.setId(tempID);
		InputStream input = fileUtil.readSDcard(tileFile_Path(tile));
		
		// With no cached file and no network, the tile is returned without setting its stream or
		// time, and it is not tracked.
		if(input == null&& !NetWorkHandler.Instance(_context.getApplicationContext()).isNetworkAvailable()){
				   return tile;
		}
		
		 if(input ==null&&(NetWorkHandler.Instance(_context.getApplicationContext()).isNetworkAvailable())){
			  MapTileDownload httpWapper = new MapTileDownload(_context, tile);
			  TileMsgFrom msg=httpWapper.getDataInfo();
			 
			  InputStream inpu=msg.getInputTile();
			  // A tile is kept only when the download produced a stream and an SD card is present.
			  // Without a card, the tile returns carrying the downloaded stream but is neither
			  // saved nor tracked.
			  if(inpu !=null&&FileTools.isSDCard()){
				      File fileSDcard =writeMapTile(tile);
				  	   input = fileUtil.readSDcard(fileSDcard);	
				  	 
			   }else{
					return tile;
				  
		        }	
		 }
			
		// The access time is refreshed on cache hits too, and the eviction below relies on it.
		tile.setTime(new Date().getTime());

        // For a repeated ID, only the stored entry's time is updated; the new tile object is not
        // stored.
        if(tileMap.containsKey(tempID)){
		  tileMap.get(tempID).setTime(tile.getTime());
		}else{
		  tileMap.put(tempID, tile);
         }
		
		// Above 5000 entries, one call removes only the entry with the smallest time, found by a
		// linear scan seeded with the first value, and deletes its file.
		if(tileMap.size() > 5000){
			TileMsgFrom tempTile = null;
			Set<String> keysSet = tileMap.keySet();
			Iterator<String> iterator = keysSet.iterator();
			while (iterator.hasNext()){
				String key = iterator.next();
				TileMsgFrom value = tileMap.get(key);
				if( value!=null && tempTile != null) {
					if(value.getTime() < tempTile.getTime()){
						tempTile = value;
					}
				}else if(tempTile == null){
					tempTile = value;
				}
				
				
			}      	
			// 释放最久未使用的分块
			tileMap.remove(tempTile.getId());
			fileUtil.deleteSDcard(tileFile_Path(tempTile));
		}
		

		// On success the stream comes from the SD card file, either the old cached copy or the one
		// just written.
		tile.setInputTile(input);
		return tile;
	}
          
   /**
    * Writes the tile's stream to its cache path. If writing fails, or isTileImage rejects the
    * file, the file is deleted where it exists and null is returned.
    */
   private File writeMapTile(TileMsgFrom tile){
	     File file= fileUtil.writeSDFromInput(tileFile_Path(tile), tile.getInputTile());
		  if(file != null){
		      if(!fileUtil.isTileImage(file)){
			      file.delete();
			      file = null;
		        }
	  }else{
		      file = null;
	  }

		return file;	   
   }
	
	private ConcurrentHashMap<String, TileMsgFrom> iteratorMapTileHashMap(
			List<TileMsgFrom> tileList) {
		ConcurrentHashMap<String, TileMsgFrom> _tileMap = new ConcurrentHashMap<String, TileMsgFrom>();
 
		for(int i=0;i<tileList.size();i++){
			_tileMap.put(tileList.get(i).getId(), tileList.get(i));
		}
 
		return _tileMap;
	}
	
	
	/**
	 * The name is "line_column", for example "3_7".
	 */
	private String tileName(TileMsgFrom tile){
		
		String name = new StringBuilder()
		.append(tile.getLineNumber())
		.append("_")
		.append(tile.getColumnNumber())
		.toString();
	
		return  name;
  }
	
	
	
	
	   private String tileFile_Path(TileMsgFrom tile){
		   
	       // Relative path under the "evtalia" folder; MapTools.GetGridFileName supplies the file
	       // name.
	       String path =  "evtalia"+File.separator+MapTools.GetGridFileName(tile.getLineNumber(), tile.getColumnNumber(), tile.getLevel());
	       return path;
	   }
	
	   /**
	    *描述：根据当前地图的级别返回比例尺的资源ID
	    */
		public static int getMapScale(int levelOfDetail){
			
			// Levels other than 11 to 18, including 10, get the 10 km scale bar.
			int mapScaleBmpID = R.drawable.mapscale_10km;
			switch(levelOfDetail){
			case 10:
				mapScaleBmpID = R.drawable.mapscale_10km;
				break;
			case 11:
				mapScaleBmpID = R.drawable.mapscale_5km;
				break;
			case 12:
				mapScaleBmpID = R.drawable.mapscale_2km;
				break;
			case 13:
				mapScaleBmpID = R.drawable.mapscale_1km;
				break;
			case 14:
				mapScaleBmpID = R.drawable.mapscale_500m;
				break;
			case 15:
				mapScaleBmpID = R.drawable.mapscale_200m;
				break;
			case 16:
				mapScaleBmpID = R.drawable.mapscale_100m;
				break;
			case 17:
				mapScaleBmpID = R.drawable.mapscale_50m;
				break;
			case 18:
				mapScaleBmpID = R.drawable.mapscale_25m;
				break;
			default:
				break;
			}
			return mapScaleBmpID;
		}

}
