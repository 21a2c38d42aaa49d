/*
 * Lazily created process-wide singleton that builds the metadata and favorites managers on its
 * first InitModul call and hands them out through getters. Until InitModul runs, both getters
 * return null. Later calls only replace the stored context and keep the existing managers.
 */
package cn.evtalia.trafficmap.modul;

import android.content.Context;

import cn.evtalia.trafficmap.modul.favoritesmgr.FavoritesMgr;
import cn.evtalia.trafficmap.modul.metadatamgr.MetadataMgr;

public class MainMgr {
	private static MainMgr instance = null;
	private Context mContext = null;

	MetadataMgr mMetadataMgr = null;
	FavoritesMgr mFavoritesMgr = null;

	public static synchronized MainMgr Instance() {
		if (instance == null) {
			instance = new MainMgr();
		}
		return instance;
	}

	public boolean InitModul(Context tContext) {
		this.mContext = tContext;

		if (mMetadataMgr == null) {
			mMetadataMgr = new MetadataMgr();
			mMetadataMgr.Init(tContext);
		}
		
		if(mFavoritesMgr == null) {
			mFavoritesMgr = new FavoritesMgr();
			mFavoritesMgr.Init(tContext);
		}
		return true;
	}

	public void destory() {

	}
	
	public MetadataMgr getMetadataMgr() {
		return mMetadataMgr;
	}
	
	public FavoritesMgr getFavoritesMgr() {
		return mFavoritesMgr;
	}
}
