/*
 * Carries one favourite between FavoritesMgr, FavoritesDBMgr and their callers: the composite id,
 * city and road ids, road name, picture time, extra text, creation time and two bitmaps. All
 * fields start null and are set through plain getters and setters. Which fields get filled depends
 * on the loading method used.
 */
package pc.trafficmap.modul.favoritesmgr;

import android.graphics.Bitmap;

public class FavoritesInfo
{
    /**
     * Filled from the id column on load; add and update ignore it and rebuild the key from
     * strCityId and strRoadId.
     */
    String strId;
    String strCityId;
    String strRoadId;
    String strRoadName;
    String strPicTime;

    /**
     * Loaded only by getFavoriteList_BitmapThumbnail and getFavorite; add and update encode it, so
     * it must be set before either is called.
     */
    Bitmap mBitmapThumbnail;
    /**
     * Loaded only by getFavorite; like the thumbnail, add and update encode it.
     */
    Bitmap mBitmap;
    
    String strOtherInfo;
    String strCreateTime;
    
    
    public FavoritesInfo()
    {
        strId = null;
        strCityId = null;
        strRoadId = null;
        strRoadName = null;
        strPicTime = null; 
        mBitmapThumbnail = null;
        mBitmap = null;
        strOtherInfo = null;
        strCreateTime = null;
    }
    
    
    public String getStrId()
    {
        return strId;
    }

    public void setStrId(String strId)
    {
        this.strId = strId;
    }

    public String getStrCityId()
    {
        return strCityId;
    }

    public void setStrCityId(String strCityId)
    {
        this.strCityId = strCityId;
    }

    public String getStrRoadId()
    {
        return strRoadId;
    }

    public void setStrRoadId(String strRoadId)
    {
        this.strRoadId = strRoadId;
    }

    public String getStrRoadName()
    {
        return strRoadName;
    }

    public void setStrRoadName(String strRoadName)
    {
        this.strRoadName = strRoadName;
    }

    public String getStrPicTime()
    {
        return strPicTime;
    }

    public void setStrPicTime(String strPicTime)
    {
        this.strPicTime = strPicTime;
    }

    public String getStrOtherInfo()
    {
        return strOtherInfo;
    }

    public void setStrOtherInfo(String strOtherInfo)
    {
        this.strOtherInfo = strOtherInfo;
    }

    public String getStrCreateTime()
    {
        return strCreateTime;
    }

    public void setStrCreateTime(String strCreateTime)
    {
        this.strCreateTime = strCreateTime;
    }

    public Bitmap getmBitmapThumbnail()
    {
        return mBitmapThumbnail;
    }

    public void setmBitmapThumbnail(Bitmap mBitmapThumbnail)
    {
        this.mBitmapThumbnail = mBitmapThumbnail;
    }

    public Bitmap getmBitmap()
    {
        return mBitmap;
    }

    public void setmBitmap(Bitmap mBitmap)
    {
        this.mBitmap = mBitmap;
    }
}
