/*
 * List adapter for traffic search results, with header rows and content rows mixed in one list.
 * Each MetaDataShowEntity is a header (TYPE_TIPS, title only) or a content row (TYPE_CONTENT,
 * wrapping a MetaDataEntity). Favourites come through FaveriterClient callbacks into caredids, and
 * each content row marks its status icon when the entity's id matches a favourite's code. Tapping
 * a row's name opens GraphicsTrafficActivity with that entity's detail.
 */
package pc.trafficmap.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbevan.icloud.traffic.basic.BasicServerClient;
import com.pelbevan.icloud.traffic.meta.FaveriterClient;
import com.pelbevan.icloud.traffic.meta.entities.FaveriterEntity;
import com.pelbevan.icloud.traffic.meta.entities.MetaDataEntity;
import com.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import pc.com.evtalia.activity.GraphicsTrafficActivity;
import pc.com.evtalia.activity.R;

public class SearchTrafficAdapter extends BaseAdapter implements BasicServerClient.CallBack<List<FaveriterEntity>> {

    List<MetaDataShowEntity> list;
    LayoutInflater mInflater;
    Context context;
    FaveriterClient faveriterClient;

    /**
     * Exceptions are swallowed. The client delivers the favourites at once and again after each
     * change.
     */
    public SearchTrafficAdapter(Context context,List<MetaDataShowEntity> list) {
        super();
        try{
            this.context = context;
        mInflater = LayoutInflater.from(context);
        this.list = list;
        faveriterClient = new FaveriterClient(context);
        faveriterClient.registerDataReceiver(this);
        faveriterClient.autoUpdateFaverites();
        faveriterClient.start();}
        catch (Exception e)
        {

        }
    }


    /**
     * Favourites from the last callback, used only for the status icon on each bind.
     */
    List<FaveriterEntity> caredids = new ArrayList<FaveriterEntity>()  ;


    @Override
    public void success(List<FaveriterEntity> datas) {
        // Clearing first makes each delivery replace the favourites instead of adding to them.
        caredids.clear();
        // A null datas throws NullPointerException here.
        caredids.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public void error(int code, String msg) {
        // A failure leaves no favourites, so every status icon turns disabled.
        caredids.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null; items are read straight from list inside this adapter.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The two types, 0 and 1, fit the range set by getViewTypeCount.
        return list.get(position).getType();
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if(getItemViewType(position)==MetaDataShowEntity.TYPE_TIPS)
        {
            if(convertView==null)
            {
                // Header rows are built in code rather than inflated, with a dark background and
                // 8-pixel padding.
                convertView = new TextView(context);
                ((TextView)convertView).setBackgroundColor(Color.DKGRAY);
                ((TextView)convertView).setPadding(8,8,8,8);
            }
            // Header rows have no entity, so only the title is read here.
            TextView title = (TextView)convertView;
            title.setText(list.get(position).title);
            title.setTextColor(Color.WHITE);
        }
        else{
            if(convertView==null) {
                convertView = mInflater.inflate(R.layout.item_roadlist,null);
                // Cached on the tag so a recycled row reuses its holder.
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder =(ViewHolder) convertView.getTag();
            }
            MetaDataShowEntity item = list.get(position);
            TextView tvContent = (TextView) holder.get(R.id.tvContent);

            ImageView tvStatus = (ImageView) holder.get(R.id.tvStatus);

            tvContent.setText(item.entity.name);
            // Stores the position under tag1 so the shared listener l can find the row again.
            tvContent.setTag(R.id.tag1,position);
            tvContent.setOnClickListener(l);
            // Enabled when the entity is a favourite; what that looks like depends on the icon's
            // drawable.
            tvStatus.setEnabled(isCared(caredids, item.entity));
        }
        return convertView;
    }

    ViewHolder holder;

    /**
     * Linear scan comparing the entity's id with each favourite's code; for id "A" and codes
     * ["B","A"] it returns true at the second entry, and a null list gives false.
     */
    boolean isCared(List<FaveriterEntity> caredList,MetaDataEntity item){
        if(caredList!=null)
        {
            for(FaveriterEntity one:caredList)
            {
                if(item.id.equals(one.code))
                    return true;
            }
            return false;
        }
        return false;
    }

    /**
     * Row model: the header constructor leaves entity null, and the content constructor leaves
     * title null.
     */
    public static class MetaDataShowEntity{
        private MetaDataEntity entity;
        private int type;
        public String title;

        /**
         * The static fields that define the two row types; getItemViewType returns one of them.
         */
        public static int TYPE_TIPS = 0;
        public static int TYPE_CONTENT = 1;

        public MetaDataShowEntity(String title){
            this.title = title;
            type = TYPE_TIPS;
        }

        public MetaDataShowEntity(MetaDataEntity entity)
        {
            this.entity = entity;
            type = TYPE_CONTENT;
        }

        public MetaDataEntity getEntity() {
            return entity;
        }

        public int getType() {
            return type;
        }
    }

    View.OnClickListener l = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The position set during binding picks the row; the row is assumed to be a content
            // row with an entity.
            int pos = Integer.valueOf(v.getTag(R.id.tag1).toString());
            MetaDataShowEntity item = list.get(pos);
            Intent i = new Intent(context, GraphicsTrafficActivity.class);
            i.putExtra("data",item.entity.toDetail());
            context.startActivity(i);
        }
    };



}
