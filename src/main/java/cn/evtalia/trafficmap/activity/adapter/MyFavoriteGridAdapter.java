/*
 * Backs a grid of favorite roads for the current city. initData loads that city's favorites from
 * FavoritesMgr into lstData and, when there are fewer than nine, appends one placeholder that
 * getView draws as an add icon with no label. The placeholder is told apart by reference to
 * mAddInfo, so callers use isAddCell before treating a cell as a real favorite.
 */
package cn.evtalia.trafficmap.activity.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evtalia.trafficmap.modul.MainMgr;
import cn.evtalia.trafficmap.modul.favoritesmgr.FavoritesInfo;
import cn.evtalia.trafficmap.modul.favoritesmgr.FavoritesMgr;
import cn.evtalia.trafficmap.modul.metadatamgr.CityUtil;

import java.util.ArrayList;
import java.util.List;

import pc.com.evtalia.activity.R;

public class MyFavoriteGridAdapter extends BaseAdapter
{
   private Context context;
   private List<FavoritesInfo> lstData = new ArrayList<FavoritesInfo>();
   private FavoritesInfo mAddInfo;
   /**
    * With nine or more favorites no add cell is appended, and all the favorites are still kept, so
    * the grid can hold more than nine entries.
    */
   private static final int mMaxCount = 9;

   public MyFavoriteGridAdapter(Context context)
   {
      this.context = context;
   }

   public void initData(List<FavoritesInfo> result)
   {
      // Clearing first makes each call replace the previous contents, including an earlier
      // placeholder.
      lstData.clear();

      if (result != null)
      {
         lstData.addAll(result);
      }

      if (lstData.size() < mMaxCount)
      {
         FavoritesInfo tFavoritesInfo = new FavoritesInfo();
         // The placeholder has no thumbnail, and getView hides its label because it is the
         // placeholder.
         tFavoritesInfo.setmBitmapThumbnail(null);
         tFavoritesInfo.setStrRoadName("添加");

         // mAddInfo is only reassigned here; when a later call adds no placeholder it still refers
         // to the old one, which is no longer in lstData.
         mAddInfo = tFavoritesInfo;
         lstData.add(tFavoritesInfo);
      }

      this.notifyDataSetChanged();
   }

   public void initData()
   {
      FavoritesMgr tFavoritesMgr = MainMgr.Instance().getFavoritesMgr();
      String strCurCityNo = CityUtil.getInstance(this.context).getCurCityNo();
      initData(tFavoritesMgr.getFavoriteList_BitmapThumbnail(strCurCityNo));
   }

   public FavoritesInfo getPositionData(int position)
   {
      return lstData.get(position);
   }

   /**
    * Compares references, so a real favorite with the same road name is never taken for the add
    * cell.
    */
   public boolean isAddCell(int position)
   {
      return lstData.get(position) == mAddInfo;
   }

   @Override
   public int getCount()
   {
      return lstData != null ? lstData.size() : 0;
   }

   @Override
   public Object getItem(int position)
   {
      return lstData != null ? lstData.get(position) : null;
   }

   @Override
   public long getItemId(int position)
   {
      return position;
   }
   
   /**
    * Removes the entry at index num, placeholder included if it is there, and redraws; an index
    * outside the list makes remove throw.
    */
   public void exchange(int num){
	   lstData.remove(num);
	   notifyDataSetChanged();
	   
   }
   
   
   
   @Override
   public View getView(int position, View convertView, ViewGroup parent)
   {
      if (convertView == null)
      {
         convertView = LayoutInflater.from(context).inflate(R.layout.favorite_grid_item, null);
         holder = new ViewHolder();
         holder.img = (ImageView) convertView.findViewById(R.id.img_favorite_item);
         holder.txt_favorite_item = (TextView) convertView.findViewById(R.id.txt_favorite_item);
         
         convertView.setTag(holder);
      }
      else
      {
         holder = (ViewHolder) convertView.getTag();
         
      }

      // the last cell is the "add" entry
      if (lstData.get(position) == mAddInfo)
      {
         holder.img.setImageResource(R.drawable.favorite_add_icon);
         holder.txt_favorite_item.setVisibility(View.GONE);
      }
      else
      {
         FavoritesInfo data = lstData.get(position);
         // A null thumbnail leaves the image view empty.
         Bitmap tPic = data.getmBitmapThumbnail();
         String strRoadName = data.getStrRoadName();
         
         holder.txt_favorite_item.setVisibility(View.VISIBLE);
         holder.img.setImageBitmap(tPic);
         holder.txt_favorite_item.setText(strRoadName);
      }
      return convertView;
   }

   ViewHolder holder;

   class ViewHolder
   {
	  TextView txt_favorite_time_item;
      TextView txt_favorite_item;
      ImageView img;
   }

}
