/*
 * Validates arguments and applies favorites rules on top of FavoritesDBMgr: a per-city cap, no
 * duplicate city and road pairs, and null for blank ids. Init must run before any other call,
 * since every method goes through the DB manager it creates. Each check such as isExistence is a
 * separate query, so getFavorite opens and closes the database twice.
 */
package cn.evtalia.trafficmap.modul.favoritesmgr;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class FavoritesMgr {
	private Context mContext = null;

	//底层管理器
	private FavoritesDBMgr mFavoritesDBMgr = null;
	
	/**
	 * Per-city cap: with 9 favorites already saved in a city, add returns 3.
	 */
	private static final int FAVORITESCOUNT = 9;
	
	public boolean Init(Context tContext) {
		this.mContext = tContext;

		if(mFavoritesDBMgr == null) {
			mFavoritesDBMgr = new FavoritesDBMgr(tContext);
		}

		return true;
	}
////////////////////////////////取操作////////////////////////////////////////
	
	//通过 城市编号 获取 该城市下 收藏节点 列表 不含 图片
	public List<FavoritesInfo> getFavoriteList_NotBitmap(String strCityNo) {
		// A blank city id returns null without touching the database, the same result as a city
		// with no favorites.
		if(TextUtils.isEmpty(strCityNo)) {
			return null;
		}

		return mFavoritesDBMgr.getFavoriteList_NotBitmap(strCityNo);
	}
	
	//通过 城市编号 获取 该城市下 收藏节点 列表 实例包含 图片缩略图; 但没有原图
	public List<FavoritesInfo> getFavoriteList_BitmapThumbnail(String strCityNo) {
		if(TextUtils.isEmpty(strCityNo)) {
			return null;
		}
		
		return mFavoritesDBMgr.getFavoriteList_BitmapThumbnail(strCityNo);
	}
	
	//通过 城市编号 和 节点编号 获取 收藏节点 信息 数据 
	public FavoritesInfo getFavorite(String strCityNo, String strRoadId) {
		if(TextUtils.isEmpty(strCityNo) || TextUtils.isEmpty(strRoadId)) {
			return null;
		}
		
		if(!isExistence(strCityNo, strRoadId)) {
			return null;
		}
		
		return mFavoritesDBMgr.getFavorite(strCityNo, strRoadId);
	}
	
////////////////////////////////增 ////////////////////////////////////////

	public int add(FavoritesInfo tFavoritesInfo) {
		//1 添加成功
		//2 添加失败 (含已存在)
		//3 收藏项已满
		if(tFavoritesInfo == null) {
			return 2;
		}
		
		//收藏已满
		if(JudgefavoritesIsFull(tFavoritesInfo.getStrCityId())) {
			return 3;
		}
		
		// Runs after the cap check, so re-adding a saved road in a full city returns 3, not 2.
		if(isExistence(tFavoritesInfo.getStrCityId(), tFavoritesInfo.getStrRoadId())) {
			return 2;
		}
		
		boolean bret = mFavoritesDBMgr.add(tFavoritesInfo);
		
		return bret  ? 1 : 2;
	}
		
////////////////////////////////改 ////////////////////////////////////////
	public boolean update(FavoritesInfo tFavoritesInfo) {
		if(tFavoritesInfo == null || !isExistence(tFavoritesInfo.getStrCityId(), tFavoritesInfo.strRoadId)) {
			return false;
		}
		
		// The DB manager's result is ignored, so true reports only that the row existed
		// beforehand.
		mFavoritesDBMgr.update(tFavoritesInfo); 
		return true;
	}
	
////////////////////////////////删 ////////////////////////////////////////
	public boolean delete(String strCityNo, String strRoadId) {
		if(!isExistence(strCityNo, strRoadId)) {
			// A missing favorite counts as deleted, so repeated deletes return true.
			return true;
		}
		return mFavoritesDBMgr.delete(strCityNo, strRoadId);
	}

////////////////////////////////私有接口////////////////////////////////////////
	private boolean JudgefavoritesIsFull(String strCityNo) {
		return mFavoritesDBMgr.getFavoritesCount(strCityNo) >= FAVORITESCOUNT;
	}
	
	private boolean isExistence(String strCityNo, String strRoadId) {
		return mFavoritesDBMgr.isExistence(strCityNo, strRoadId); 
	}
}
