/*
 * Sits in front of FavoritesDBMgr, checking arguments and the per-city limit before the table is
 * touched. Init must run first, because it creates the FavoritesDBMgr that every other method
 * uses. add checks for a full city and for duplicates, update and getFavorite check that the row
 * exists, and delete treats a missing row as already deleted. Each of these checks is a separate
 * database query run before the real one.
 */
package pc.trafficmap.modul.favoritesmgr;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;

public class FavoritesMgr
{
    /**
     * Per-city limit: once a city holds 9 favourites, add refuses further ones.
     */
    private static final int FAVORITESCOUNT = 9;
    private FavoritesDBMgr mFavoritesDBMgr;
    private Context mContext;
    
    public FavoritesMgr()
    {
        mFavoritesDBMgr = null;
    }
    
    /**
     * Creates the database manager only on the first call, so repeated calls reuse it, and always
     * returns true; the other methods use mFavoritesDBMgr and need this call first.
     */
    public boolean Init(Context tContext)
    {
        mContext = tContext;
        
        if (mFavoritesDBMgr == null)
        {
            mFavoritesDBMgr = new FavoritesDBMgr(tContext);
        }
        
        return true;
    }
    
    
    public List<FavoritesInfo> getFavoriteList_NotBitmap(String strCityNo)
    {
        // A null or empty city id returns null without querying.
        if (TextUtils.isEmpty(strCityNo))
        {
            return null;
        }
        
        return mFavoritesDBMgr.getFavoriteList_NotBitmap(strCityNo);
    }
    
    
    public List<FavoritesInfo> getFavoriteList_BitmapThumbnail(String strCityNo)
    {
        if (TextUtils.isEmpty(strCityNo))
        {
            return null;
        }
        
        return mFavoritesDBMgr.getFavoriteList_BitmapThumbnail(strCityNo);
    }
    
    
    public FavoritesInfo getFavorite(String strCityNo, String strRoadId)
    {
        if (TextUtils.isEmpty(strCityNo) || TextUtils.isEmpty(strRoadId))
        {
            return null;
        }
        
        // The existence check runs before the full load, so a missing favourite costs one id-only
        // query instead of a blob-reading one.
        if (!isExistence(strCityNo, strRoadId))
        {
            return null;
        }
        
        return mFavoritesDBMgr.getFavorite(strCityNo, strRoadId);
    }
    
    
    /*******************************************************************************
     *                        Function: add()
     *                         Feature: 添加一条收藏
     *                      Parameters: tFavoritesInfo
     *                         Returns: int (1: 成功, 2: 失败或已存在, 3: 收藏夹已满)
     *******************************************************************************/
    public int add(FavoritesInfo tFavoritesInfo)
    {
        // Starts at 2, so a null argument returns the same code as a duplicate or a failed insert.
        int nRet = 2;
        
        if (tFavoritesInfo != null)
        {
            // Fullness is checked before duplication, so a city that already holds 9 favourites
            // returns 3 even when this road is already saved.
            if (JudgefavoritesIsFull(tFavoritesInfo.getStrCityId()))
            {
                nRet = 3;
            }
            else
            {
                if (!isExistence(tFavoritesInfo.getStrCityId(), tFavoritesInfo.getStrRoadId()))
                {
                    if (mFavoritesDBMgr.add(tFavoritesInfo))
                    {
                        nRet = 1;   
                    }
                    else
                    {
                        nRet = 2;
                    }
                }
                else
                {
                    nRet = 2;
                }
            }
        }
        
        return nRet;
    }
    
    
    public boolean update(FavoritesInfo tFavoritesInfo)
    {
        boolean bRet = false;
        
        if (tFavoritesInfo != null)
        {
            // The true returned here means only that the row existed beforehand; the boolean from
            // FavoritesDBMgr.update is not read.
            if (isExistence(tFavoritesInfo.getStrCityId(), tFavoritesInfo.strRoadId))
            {
                mFavoritesDBMgr.update(tFavoritesInfo);
                bRet = true;
            }
            else
            {
                bRet = false;
            }
        }
        
        return bRet;
    }
    
    
    /*******************************************************************************
     *                        Function: delete()
     *                         Feature: 删除一条收藏
     *                      Parameters: strRoadId
     *                                  strCityNo
     *                         Returns: boolean
     *******************************************************************************/
    public boolean delete(String strCityNo, String strRoadId)
    {
        // A missing row counts as success, so deleting the same favourite twice returns true both
        // times.
        if (!isExistence(strCityNo, strRoadId))
        {
            return true;
        }
        else
        {
            return mFavoritesDBMgr.delete(strCityNo, strRoadId);
        }
    }
    
    
    /*******************************************************************************
     *                        Function: JudgefavoritesIsFull()
     *                         Feature: 判断收藏夹是否已满
     *                      Parameters: strCityNo
     *                         Returns: boolean
     *******************************************************************************/
    private boolean JudgefavoritesIsFull(String strCityNo)
    {
        // With a count of 8 the city is not full and one more add is allowed; at 9 or more it is
        // full.
        int nCount = mFavoritesDBMgr.getFavoritesCount(strCityNo);
        
        if (nCount >= FAVORITESCOUNT)
        {     
            return true;
        }
        
        return false;
    }
    
    
    /*******************************************************************************
     *                        Function: isExistence()
     *                         Feature: 判断该条道路是否已经在收藏夹存在
     *                      Parameters: strRoadId: 道路ID, strCityNo: 城市编号
     *                         Returns: boolean
     *******************************************************************************/
    private boolean isExistence(String strCityNo, String strRoadId)
    {
        // Passes the arguments straight through without the empty-string checks that getFavorite
        // does, so add, update and delete query even with null ids.
        return mFavoritesDBMgr.isExistence(strCityNo, strRoadId);
        
    }
}
