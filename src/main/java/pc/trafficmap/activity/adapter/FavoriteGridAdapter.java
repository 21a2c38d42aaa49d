/*
 * Grid adapter for the user's favourites, loaded through FaveriterClient. The adapter registers
 * itself as the client's callback. success replaces the list and error empties it, and each of
 * them redraws the grid. viewFavoriterDetail opens GraphicsTrafficActivity for a tapped cell.
 */
package pc.trafficmap.activity.adapter;

import android.content.Context;
import android.content.Intent;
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

import pc.com.evtalia.activity.GraphicsTrafficActivity;
import pc.com.evtalia.activity.R;

public class FavoriteGridAdapter extends BaseAdapter implements
        BasicServerClient.CallBack<List<FaveriterEntity>> {

	private static final int mMaxCount = 9;

	private List<FaveriterEntity> lstData = new ArrayList<FaveriterEntity>();

	private Context context;

	FaveriterClient client ;

	/**
	 * The adapter is registered before start is called in updateDate, so the first delivery
	 * reaches it.
	 */
	public FavoriteGridAdapter(Context context) {
		this.context = context;
		client = new FaveriterClient(context);
		client.registerDataReceiver(this);
		client.autoUpdateFaverites();
		updateDate();
	}

	public FaveriterEntity getPositionData(int position) {
		return lstData.get(position);
	}

	@Override
	public int getCount() {
		return lstData.size();
	}

	@Override
	public Object getItem(int position) {
		return lstData != null ? lstData.get(position)
				: null;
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

		// New cells are inflated and their views cached in a ViewHolder on the tag; recycled cells
		// reuse that holder.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.favorite_grid_item, null);
			holder = new ViewHolder();
			holder.img = (ImageView) convertView
					.findViewById(R.id.img_favorite_item);
			holder.txt_favorite_item = (TextView) convertView
					.findViewById(R.id.txt_favorite_item);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Each bind sets the picture and the name, so a recycled cell shows no stale data.
		FaveriterEntity data = lstData.get(position);

		holder.txt_favorite_item.setVisibility(View.VISIBLE);
		holder.img.setImageBitmap(data.getGraphicTraffic(context));
		holder.txt_favorite_item.setText(data.name);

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

	}

    /**
     * Asks the client to fetch again; the result arrives later through success or error.
     */
    public void updateDate() {

        client.start();

    }

	@Override
	public void success(List<FaveriterEntity> data) {
        // The whole list is replaced on each delivery; a null list leaves the grid empty.
        lstData.clear();
        if (data != null)
            lstData.addAll(data);
        notifyDataSetChanged();
	}

	@Override
	public void error(int code, String msg) {
        // A failure empties the grid rather than keeping old entries.
        lstData.clear();
        notifyDataSetChanged();
	}

    /**
     * position must be a valid index into the current list.
     */
    public void viewFavoriterDetail(int position) {

            FaveriterEntity tFavoritesInf = lstData.get(position);
            Intent intent = new Intent(context, GraphicsTrafficActivity.class);

            // The entity's detail is sent under the "data" extra key.
            intent.putExtra("data", tFavoritesInf.toDetail());
            context.startActivity(intent);
    }


}
