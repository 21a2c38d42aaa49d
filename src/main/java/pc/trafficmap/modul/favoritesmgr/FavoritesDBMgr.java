/*
 * Stores road favourites for each city in a local SQLite table, one row per city and road, with a
 * thumbnail and a full picture kept as PNG blobs. A row is keyed by the text id city + "_" + road,
 * and every lookup, update and delete rebuilds that id from its two arguments. Each public method
 * fetches a database from the shared helper into the db field, runs one statement and closes it
 * through closeDB. Calls therefore open and close the connection one at a time. Exceptions are
 * caught and turned into null, 0 or false instead of being thrown to the caller.
 */
package pc.trafficmap.modul.favoritesmgr;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class FavoritesDBMgr
{
    private static final String DATABASE_NAME = "favorites";
    private static final int DATABASE_VERSION = 1;
    private static final String TABLE_NAME = "favorites";
    
    /**
     * Holds the database of the current call; each method reassigns it from helper before use, and
     * closeDB closes whatever it holds at that moment.
     */
    private SQLiteDatabase db;
    private DBHelper helper;
    
    /**
     * FIELD_ID names the composite key column (city + "_" + road), not the autoincrement _id
     * column; all column constants must match the literal names in the CREATE TABLE text in
     * onCreate.
     */
    public static final String FIELD_ID = "id";
    public static final String FIELD_CITYID = "cityid";
    public static final String FIELD_ROADID = "roadid";
    public static final String FIELD_NAME = "name";
    public static final String FIELD_PICTIME = "pictime";
    public static final String FIELD_PICThumbnail = "picthum";
    public static final String FIELD_PIC = "pic";
    public static final String FIELD_OtherInfo = "otherInfo";
    public static final String FIELD_CreateTime = "createtime";
    
    /**
     * Opens the database file named by TABLE_NAME at DATABASE_VERSION and creates the table when
     * the file is new.
     */
    public class DBHelper extends SQLiteOpenHelper
    {
        public DBHelper(Context context)
        {
            super(context, TABLE_NAME, null, DATABASE_VERSION);  
        }
        
        @Override  
        public void onCreate(SQLiteDatabase db)
        {
            // The autoincrement _id column is never read by this class; rows are found through the
            // id text column, and the two BLOB columns receive the PNG bytes made by Bitmap2Bytes.
            String sqlString = "CREATE TABLE " + TABLE_NAME
                             + " (_id INTEGER primary key autoincrement, id VARCHAR(36) , cityid VARCHAR(8) , roadid VARCHAR(24) , name VARCHAR(30) , pictime VARCHAR(30) , picthum BLOB, pic BLOB, otherInfo TEXT, createtime TEXT);";

            db.execSQL(sqlString);
        }

        @Override  
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
        {
            // Runs only when the stored version is lower than DATABASE_VERSION, and adds a column
            // named other.
            db.execSQL("ALTER TABLE favorites ADD COLUMN other STRING");  
        }
    }
    
    
    public FavoritesDBMgr(Context context)
    {
        helper = new DBHelper(context);
        // Opening the database here makes the helper run onCreate on first use, so the table
        // exists before any query method runs.
        db = helper.getWritableDatabase();
    }
    
    
    /*******************************************************************************
     *                        Function: getFavoritesCount()
     *                         Feature: 得到收藏夹的数量
     *                      Parameters: strCityNo
     *                         Returns: int
     *******************************************************************************/
    public int getFavoritesCount(String strCityNo)
    {
        Cursor c = null;
        
        try
        {
            db = helper.getReadableDatabase();
            
            // Matches on the city column alone, so every road saved for that city counts toward
            // the total.
            String strSql = "SELECT " + FIELD_ID + " FROM " + TABLE_NAME  + " WHERE " + FIELD_CITYID + " = ?";
            c = db.rawQuery(strSql, new String[] {strCityNo});
            
            // The count comes from the size of a SELECT of the id column only, so blob columns are not read.
            // Any exception yields 0, which JudgefavoritesIsFull treats as not full.
            int nCount = c.getCount();
            closeDB();
            return nCount;
        }
        catch (Exception e)
        {
            return 0;
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
    }
    
    
  /*******************************************************************************
    *                        Function: isExistence()
    *                         Feature: 判断该条道路是否已经在收藏夹存在
    *                      Parameters: strRoadId: 道路ID, strCityNo: 城市编号
    *                         Returns: boolean
    *******************************************************************************/ 
   public boolean isExistence(String strCityNo, String strRoadId)
   {
       Cursor c = null;
       
       try
       {
           db = helper.getReadableDatabase();
           
           // Looks rows up by the composite id; for example, city "010" and road "R5" search for
           // id "010_R5", and any count above 0 means the favourite is present.
           String strSql = "SELECT " + FIELD_ID + " FROM " + TABLE_NAME  + " WHERE " + FIELD_ID + " = ?";
           c = db.rawQuery(strSql, new String[] {strCityNo + "_" + strRoadId});
           
           int nCount = c.getCount();
           closeDB();
           
           if (nCount <= 0)
           {
               return false;
           }
           
           return true;
       }
       catch (Exception e)
       {
           // On an exception the stack trace is printed, and the method then falls through to
           // return false after the finally block.
           e.printStackTrace();
       }
       finally
       {
           if (c != null)
           {
               c.close();
           }
       }
       
       return false;
   }
    
    
    /*******************************************************************************
     *                        Function: getFavoriteList_NotBitmap()
     *                         Feature: 得到该城市的收藏列表（不含图片）
     *                      Parameters: strCityNo
     *                         Returns: List<FavoritesInfo>
     *******************************************************************************/
    public List<FavoritesInfo> getFavoriteList_NotBitmap(String strCityNo)
    {
        Cursor c = null;
        List<FavoritesInfo> tFavoriteslist = null;
        
        try
        {
            db = helper.getReadableDatabase();
            
            // Selects every column, blobs included, although this method reads only the text
            // columns.
            String strSql = "SELECT * FROM " + TABLE_NAME  + " WHERE " + FIELD_CITYID + " = ?";
            c = db.rawQuery(strSql, new String[] {strCityNo});
            
            // A city with no favourites gives null, not an empty list, so callers must check for
            // null.
            if (c == null || c.getCount() == 0)
            {
                closeDB();
                return null;
            }
            
            tFavoriteslist = new ArrayList<FavoritesInfo>();
            FavoritesInfo tFavoritesInfo;
            
            String strId;
            String strtCityNo;
            String strRoadId;
            String strRoadName;
            String strPicTime;
            String strOtherInfo;
            String strCreateTime;
            
            while (c.moveToNext())
            {
                // Each row becomes a FavoritesInfo with both bitmaps left null.
                tFavoritesInfo = new FavoritesInfo();
                
                strId = c.getString(c.getColumnIndex(FIELD_ID));
                strtCityNo = c.getString(c.getColumnIndex(FIELD_CITYID));
                strRoadId = c.getString(c.getColumnIndex(FIELD_ROADID));
                strRoadName = c.getString(c.getColumnIndex(FIELD_NAME));
                strPicTime = c.getString(c.getColumnIndex(FIELD_PICTIME));
                strOtherInfo = c.getString(c.getColumnIndex(FIELD_OtherInfo));
                strCreateTime = c.getString(c.getColumnIndex(FIELD_CreateTime));
                
                tFavoritesInfo.setStrId(strId);
                tFavoritesInfo.setStrCityId(strtCityNo);
                tFavoritesInfo.setStrRoadId(strRoadId);
                tFavoritesInfo.setStrRoadName(strRoadName);
                tFavoritesInfo.setStrPicTime(strPicTime);
                tFavoritesInfo.setStrOtherInfo(strOtherInfo);
                tFavoritesInfo.setStrCreateTime(strCreateTime);
                
                tFavoriteslist.add(tFavoritesInfo);
            }

            closeDB();
            return tFavoriteslist;
        }
        catch (Exception e)
        {
            // Any exception while reading drops the list built so far and returns null.
            closeDB();
            return null;
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
    }
    
    
    public List<FavoritesInfo> getFavoriteList_BitmapThumbnail(String strCityNo)
    {
        Cursor c = null;
        List<FavoritesInfo> tFavoriteslist = null;
        
        try
        {
            db = helper.getReadableDatabase();
            
            String strSql = "SELECT * FROM " + TABLE_NAME  + " WHERE " + FIELD_CITYID + " = ?";
            c = db.rawQuery(strSql, new String[] {strCityNo});
            
            if (c == null || c.getCount() == 0)
            {
                closeDB();
                return null;
            }
            
            tFavoriteslist = new ArrayList<FavoritesInfo>();
            FavoritesInfo tFavoritesInfo;
            
            String strId;
            String strtCityNo;
            String strRoadId;
            String strRoadName;
            String strPicTime;
            String strOtherInfo;
            String strCreateTime;
            byte[] byteThumbnail;
            Bitmap picThumbnail;
            
            
            while (c.moveToNext())
            {
                tFavoritesInfo = new FavoritesInfo();
                
                strId = c.getString(c.getColumnIndex(FIELD_ID));
                strtCityNo = c.getString(c.getColumnIndex(FIELD_CITYID));
                strRoadId = c.getString(c.getColumnIndex(FIELD_ROADID));
                strRoadName = c.getString(c.getColumnIndex(FIELD_NAME));
                strPicTime = c.getString(c.getColumnIndex(FIELD_PICTIME));
                strOtherInfo = c.getString(c.getColumnIndex(FIELD_OtherInfo));
                strCreateTime = c.getString(c.getColumnIndex(FIELD_CreateTime));
                
                // An empty blob becomes a null thumbnail through Bytes2Bimap, so a list entry can
                // carry no bitmap.
                byteThumbnail = c.getBlob(c.getColumnIndex(FIELD_PICThumbnail));
                picThumbnail = Bytes2Bimap(byteThumbnail);
                
                tFavoritesInfo.setStrId(strId);
                tFavoritesInfo.setStrCityId(strtCityNo);
                tFavoritesInfo.setStrRoadId(strRoadId);
                tFavoritesInfo.setStrRoadName(strRoadName);
                tFavoritesInfo.setStrPicTime(strPicTime);
                tFavoritesInfo.setStrOtherInfo(strOtherInfo);
                tFavoritesInfo.setStrCreateTime(strCreateTime);
                tFavoritesInfo.setmBitmapThumbnail(picThumbnail);
                
                tFavoriteslist.add(tFavoritesInfo);
            }

            c.close();
            closeDB();
            return tFavoriteslist;
        }
        catch (Exception e)
        {
            closeDB();
            return null;
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
    }
    
    
    public FavoritesInfo getFavorite(String strCityNo, String strRoadId)
    {
        Cursor c = null;
        FavoritesInfo info = null;
        
        try
        {
            db = helper.getReadableDatabase();
            
            // Looks up the single favourite by composite id; the row holds both the thumbnail and
            // the full picture.
            String strSql = "SELECT * FROM " + TABLE_NAME  + " WHERE " + FIELD_ID + " = ?";
            String strID = strCityNo + "_" + strRoadId;
            
            c = db.rawQuery(strSql, new String[] {strID});
            
            if (c == null || c.getCount() == 0)
            {
                closeDB();
                return null;
            }
            
            
            String strId;
            String strtCityNo;
            String strtRoadId;
            String strRoadName;
            String strPicTime;
            String strOtherInfo;
            String strCreateTime;
            byte[] byteThumbnail;
            Bitmap picThumbnail;
            byte[] byteBitmap;
            Bitmap bitmap;
            
            
            // Only the first matching row is read; if moveToNext fails, info stays null and null
            // is returned.
            if (c.moveToNext())
            {
                strId = c.getString(c.getColumnIndex(FIELD_ID));
                strtCityNo = c.getString(c.getColumnIndex(FIELD_CITYID));
                strtRoadId = c.getString(c.getColumnIndex(FIELD_ROADID));
                strRoadName = c.getString(c.getColumnIndex(FIELD_NAME));
                strPicTime = c.getString(c.getColumnIndex(FIELD_PICTIME));
                strOtherInfo = c.getString(c.getColumnIndex(FIELD_OtherInfo));
                strCreateTime = c.getString(c.getColumnIndex(FIELD_CreateTime));
                
                byteThumbnail = c.getBlob(c.getColumnIndex(FIELD_PICThumbnail));
                picThumbnail = Bytes2Bimap(byteThumbnail);
                
                // Only this method decodes the full-size picture; the list methods leave it
                // unloaded.
                byteBitmap = c.getBlob(c.getColumnIndex(FIELD_PIC));
                bitmap = Bytes2Bimap(byteBitmap);
     
                info = new FavoritesInfo();
                
                info.setStrId(strId);
                info.setStrCityId(strtCityNo);
                info.setStrRoadId(strtRoadId);
                info.setStrRoadName(strRoadName);
                info.setStrPicTime(strPicTime);
                info.setStrOtherInfo(strOtherInfo);
                info.setStrCreateTime(strCreateTime);
                info.setmBitmapThumbnail(picThumbnail);
                info.setmBitmap(bitmap);
            }
            

            closeDB();
            return info;
        }
        catch (Exception e)
        {
            closeDB();
            return null;
        }
        finally
        {
            if (c != null)
            {
                c.close();
            }
        }
    }
    
    

    /*******************************************************************************
     *                        Function: add()
     *                         Feature: 添加一条收藏条目
     *                      Parameters: tFavoritesInfo
     *                         Returns: boolean
     *******************************************************************************/
    public boolean add(FavoritesInfo tFavoritesInfo)
    {
        boolean bRFlag = true;
        
        try
        {
            db = helper.getReadableDatabase();
        
            String strCityNo = tFavoritesInfo.getStrCityId();
            String strRoadNo = tFavoritesInfo.getStrRoadId();
            String strName = tFavoritesInfo.getStrRoadName();
            String strPictime = tFavoritesInfo.getStrPicTime();
            String strOthrerinfo = tFavoritesInfo.getStrOtherInfo();
            String strCleartime = tFavoritesInfo.getStrCreateTime();
            
            Bitmap tbmpThumbnail = tFavoritesInfo.getmBitmapThumbnail();
            Bitmap tbmp = tFavoritesInfo.getmBitmap();
            
            // Both bitmaps are encoded before the row is built; a null bitmap throws inside
            // Bitmap2Bytes, and the catch below turns that into false.
            byte[] tbmpThumbnailByte = Bitmap2Bytes(tbmpThumbnail);  //缩略图Bitmap转换Byte数组
            byte[] tbmpByte = Bitmap2Bytes(tbmp);  //图片Bitmap转换Byte数组
            
            
            ContentValues cv = new ContentValues();
            
            // Builds the same city + "_" + road key that isExistence, getFavorite, update and
            // delete rebuild from their arguments.
            cv.put(FIELD_ID, strCityNo + "_" + strRoadNo);
            cv.put(FIELD_CITYID, strCityNo);
            cv.put(FIELD_ROADID, strRoadNo);
            cv.put(FIELD_NAME, strName);
            cv.put(FIELD_PICTIME, strPictime);
            cv.put(FIELD_PICThumbnail, tbmpThumbnailByte);
            cv.put(FIELD_PIC, tbmpByte);
            cv.put(FIELD_OtherInfo, strOthrerinfo);
            cv.put(FIELD_CreateTime, strCleartime);
            
            // The row id returned by insert is not read, so true here only means that no exception
            // was thrown.
            db.insert(TABLE_NAME, null, cv);
            closeDB();
        }
        catch (Exception e)
        {
            closeDB();
            bRFlag = false;
        }

        return bRFlag;
    }
    
    
    /*******************************************************************************
     *                        Function: update()
     *                         Feature: 更新一条收藏条目
     *                      Parameters: tFavoritesInfo
     *                         Returns: boolean
     *******************************************************************************/
    public boolean update(FavoritesInfo tFavoritesInfo)
    {
        boolean bRFlag = true;
        
        try
        {
            db = helper.getReadableDatabase();
            
            String strCityNo = tFavoritesInfo.getStrCityId();
            String strRoadNo = tFavoritesInfo.getStrRoadId();
            // The key is rebuilt from the city and road ids, so an update cannot move a row to
            // another key; it rewrites every column, both pictures included.
            String strID = strCityNo + "_" + strRoadNo;      
            String strName = tFavoritesInfo.getStrRoadName();
            String strPictime = tFavoritesInfo.getStrPicTime();
            String strOthrerinfo = tFavoritesInfo.getStrOtherInfo();
            String strCleartime = tFavoritesInfo.getStrCreateTime();
            
            Bitmap tbmpThumbnail = tFavoritesInfo.getmBitmapThumbnail();
            Bitmap tbmp = tFavoritesInfo.getmBitmap();
            
            byte[] tbmpThumbnailByte = Bitmap2Bytes(tbmpThumbnail);  //缩略图Bitmap转换Byte数组
            byte[] tbmpByte = Bitmap2Bytes(tbmp);  //图片Bitmap转换Byte数组
            
            ContentValues cv = new ContentValues();
            cv.put(FIELD_ID, strID);
            cv.put(FIELD_CITYID, strCityNo);
            cv.put(FIELD_ROADID, strRoadNo);
            cv.put(FIELD_NAME, strName);
            cv.put(FIELD_PICTIME, strPictime);
            cv.put(FIELD_PICThumbnail, tbmpThumbnailByte);
            cv.put(FIELD_PIC, tbmpByte);
            cv.put(FIELD_OtherInfo, strOthrerinfo);
            cv.put(FIELD_CreateTime, strCleartime);
            
            // Matches rows by composite id; if no row has that id, nothing changes and true is
            // still returned.
            db.update(TABLE_NAME, cv, FIELD_ID + " = ?", new String[] {strID});
            closeDB();
        }
        catch (Exception e)
        {
            closeDB();
            bRFlag = false;
        }
        
        return bRFlag;
    }
    
    
    /*******************************************************************************
     *                        Function: delete()
     *                         Feature: 删除一条收藏条目
     *                      Parameters: strRoadId
     *                                  strCityNo
     *                         Returns: boolean
     *******************************************************************************/
    public boolean delete(String strCityNo, String strRoadId)
    {
        boolean bRFlag = true;
        
        try
        {
            db = helper.getReadableDatabase();
            
            String strId = strCityNo + "_" + strRoadId;
            // Deleting an id that has no row removes nothing and still returns true.
            db.delete(TABLE_NAME, FIELD_ID + " = ?", new String[] {strId});
            closeDB();
        }
        catch (Exception e)
        {
            closeDB();
            bRFlag = false;
        }
        
        return bRFlag;
    }
    

    public void closeDB()
    {
        // Closes the database held in db; each public method calls this on its own success and
        // failure paths.
        db.close();
    }
    
    
    /******************************************************************  
     * 函数功能：将Bitmap转换成二进制数组
     *******************************************************************/
    private byte[] Bitmap2Bytes(Bitmap bm)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the encoder ignores the quality value 100; the byte size depends
        // only on the image.
        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
    
        return baos.toByteArray();
    }
    
    
  /******************************************************************  
   * 函数功能：将二进制数组转换成Bitmap
   *******************************************************************/
    private Bitmap Bytes2Bimap(byte[] b)
    {
        // An empty array gives null without decoding; for non-empty bytes that cannot be decoded,
        // decodeByteArray itself returns null.
        if (b.length != 0)
        {
            return BitmapFactory.decodeByteArray(b, 0, b.length);
        }
        else
        {
            return null;
        }
    }
}
