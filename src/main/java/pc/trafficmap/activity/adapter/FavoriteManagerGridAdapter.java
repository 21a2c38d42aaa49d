/*
 * Grid adapter for editing favourites, using the same FaveriterClient callbacks as the plain
 * favourites grid. Each favourite from the client is wrapped in a FaveriterManageEntity that
 * carries a selected or unselected status. The mark methods change that status and redraw, and the
 * status icon in each cell shows it. delAllOfSelectedFaviretors hands the selected entries to
 * client.cancelAll.
 */
package pc.trafficmap.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbevan.icloud.traffic.basic.BasicServerClient;
import com.pelbevan.icloud.traffic.meta.FaveriterClient;
import com.pelbevan.icloud.traffic.meta.entities.FaveriterEntity;

import java.util.ArrayList;
import java.util.List;

import pc.com.evtalia.activity.R;

public class FavoriteManagerGridAdapter extends BaseAdapter implements
        BasicServerClient.CallBack<List<FaveriterEntity>> {


    private List<FaveriterManageEntity> lstData = new ArrayList<FaveriterManageEntity>();

    private Context context;

    FaveriterClient client ;

    public FavoriteManagerGridAdapter(Context context) {
        // Any exception during setup is ignored, leaving the adapter with an empty list.
        try {
            this.context = context;
            client = new FaveriterClient(context);
            client.registerDataReceiver(this);
            client.autoUpdateFaverites();
            updateDate();
        }
        catch (Exception e)
        {

        }
    }

    /**
     * Returns the wrapper, which is a FaveriterEntity, so its status goes along with it.
     */
    public FaveriterEntity getPositionData(int position) {
        return lstData.get(position);
    }

    @Override
    public int getCount() {
        return lstData.size();
    }

    @Override
    public Object getItem(int position) {
        // Always null; callers use getPositionData to reach an item.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void remove(int num) {
        lstData.remove(num);
        this.notifyDataSetChanged();
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Views are inflated once per cell and cached in a ViewHolder on the tag, including the
        // status icon.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.favorite_manager_grid_item, null);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView
                    .findViewById(R.id.img_favorite_item);
            holder.txt_favorite_item = (TextView) convertView
                    .findViewById(R.id.txt_favorite_item);

            holder.btnStatus = (ImageView) convertView.findViewById(R.id.btnStatus);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        FaveriterManageEntity data = lstData.get(position);

        holder.txt_favorite_item.setVisibility(View.VISIBLE);
        holder.img.setImageBitmap(data.getGraphicTraffic(context));
        holder.txt_favorite_item.setText(data.name);

        // The icon is set on every bind, so a recycled cell never keeps another item's selection
        // look.
        holder.btnStatus.setBackgroundResource(data.isSelected()?R.drawable.btn_focusselect_down:R.drawable.btn_focusdelete_normal);

        return convertView;
    }
    /**
     * Scratch field reused by getView; it holds no state between calls.
     */
    ViewHolder holder;

    class ViewHolder {
        ImageView img;
        TextView txt_favorite_item;
        TextView txt_favorite_time_item;
        ImageView btnStatus;
    }

    /**
     * Starts a fetch; the result arrives later through success or error.
     */
    public void updateDate() {

        client.start();

    }

    @Override
    public void success(List<FaveriterEntity> data) {

        // Every delivery rebuilds the wrappers as UNSELECTED, so any selection the user made is
        // lost on refresh.
        lstData.clear();
        if (data != null)
            for(FaveriterEntity entity:data) {
                lstData.add(FaveriterManageEntity.instance(entity));
            }
        notifyDataSetChanged();
    }

    @Override
    public void error(int code, String msg) {
        // A failure empties the grid along with any selection.
        lstData.clear();
        notifyDataSetChanged();
    }


    /**
     * lstData is not changed here; only the selected entries are passed to the client.
     */
    public void delAllOfSelectedFaviretors()
    {
        List<FaveriterEntity> selectedFaviretors = new ArrayList<FaveriterEntity>();
        for(FaveriterManageEntity item:lstData) {
            // The wrappers can be added directly because they extend FaveriterEntity.
            if (item.isSelected())
                selectedFaviretors.add(item);
        }
        client.cancelAll(selectedFaviretors);
    }

    /**
     * Clears the selection of every item and redraws the grid once.
     */
    public void markAllFaviretorsUnSelected()
    {
        for(FaveriterManageEntity item:lstData)
            item.setStatus(FaveriterManageEntityStatus.UNSELECTED);
        notifyDataSetChanged();
    }

    /**
     * Selects every item and redraws the grid once.
     */
    public void markAllFaviretorsSelected()
    {
        for(FaveriterManageEntity item:lstData)
            item.setStatus(FaveriterManageEntityStatus.SELECTED);
        notifyDataSetChanged();
    }

    /**
     * Flips one item: a selected item becomes UNSELECTED and any other status becomes SELECTED.
     */
    public void markOrNotFaviretor(int position) {
        FaveriterManageEntity item = lstData.get(position);
        item.setStatus(item.isSelected()? FaveriterManageEntityStatus.UNSELECTED: FaveriterManageEntityStatus.SELECTED);
        notifyDataSetChanged();
    }

    enum FaveriterManageEntityStatus
    {
        UNSELECTED,
        SELECTED
    }

    /**
     * Subclass, so selection can travel with the entity wherever a FaveriterEntity is expected.
     */
    private  static class FaveriterManageEntity extends FaveriterEntity
    {

        /**
         * A null status counts as unselected in isSelected; instance sets UNSELECTED explicitly.
         */
        FaveriterManageEntityStatus status;

        public boolean isSelected()
        {
            return status==FaveriterManageEntityStatus.SELECTED;
        }

        public void setStatus(FaveriterManageEntityStatus status)
        {
            this.status = status;
        }

        /**
         * Copies only five fields (city code, code, graphic URL, graphic flag and name); other
         * fields of the source stay at their defaults.
         */
        public static FaveriterManageEntity instance(FaveriterEntity entity)
        {
            FaveriterManageEntity manageEntity = new FaveriterManageEntity();
            manageEntity.setCityCode(entity.getCityCode());
            manageEntity.setCode(entity.getCode());
            manageEntity.setGraphicUrl(entity.getGraphicUrl());
            manageEntity.setIsGraphic(entity.isGraphic());
            manageEntity.setName(entity.getName());
            manageEntity.setStatus(FaveriterManageEntityStatus.UNSELECTED);
            return manageEntity;
        }
    }
}
