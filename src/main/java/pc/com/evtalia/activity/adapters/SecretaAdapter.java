/*
 * Binds a list of TrafficHelperShowResult rows to the item_fronttraffic layout, each row showing a
 * time and text pair and an optional bitmap. getView inflates a new row or reuses a recycled one,
 * and stores that row's ViewHolder in the shared holder field. It then calls
 * showTrafficTimeAndInfo and showTrafficGraphic, which choose between the set and hide helpers.
 * Those helpers read holder directly, so they only bind the right row when called after getView
 * has assigned it for that position.
 */
package pc.com.evtalia.activity.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelbevan.icloud.traffic.front.entities.TrafficHelperResult;
import com.utils.ViewHolder;

import java.util.List;

import pc.com.evtalia.activity.R;
import pc.com.evtalia.activity.fragment.SecretaTrafficFragment.TrafficHelperShowResult;

/**
 * 小秘 实体类加载适配器
 * 
 *
 */
public class SecretaAdapter extends BaseAdapter {

	Context context;
	LayoutInflater mInflater;
	/**
	 * Holds the views of the row currently being bound; it is overwritten on every getView call
	 * and read by all four set and hide helpers.
	 */
	ViewHolder holder;
	List<TrafficHelperShowResult> datas;
	
	/**
	 * 
	 * @param context 父容器
	 * @param datas 实体类集合
	 */
	public SecretaAdapter(Context context,	List<TrafficHelperShowResult> datas) {
		this.context = context;
		this.mInflater = LayoutInflater.from(this.context);
		this.datas = datas;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TrafficHelperShowResult trafficEntity = datas.get(position);
		if (convertView == null) {  
			convertView = mInflater.inflate(R.layout.item_fronttraffic, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// Both parts are set or hidden on every bind, because a recycled row still carries the
		// previous row's text, bitmap and visibility.
		showTrafficTimeAndInfo(trafficEntity);
		showTrafficGraphic(trafficEntity);
		return convertView;
	}
	
	/**设置时间和文字*/
	void setTrafficTimeAndInfo(TrafficHelperResult entity){
		TextView time = (TextView) holder.get(R.id.time);
		TextView text = (TextView) holder.get(R.id.text);
		
		time.setText(entity.trafficTime);
		text.setText(entity.trafficText);
		
		time.setVisibility(View.VISIBLE);
		text.setVisibility(View.VISIBLE);
	}
	
	/**隐藏时间和文字*/
	void hideTrafficTimeAndInfo(){
		TextView time = (TextView) holder.get(R.id.time);
		TextView text = (TextView) holder.get(R.id.text);
		
		time.setVisibility(View.GONE);
		text.setVisibility(View.GONE);
	}
	
	/**设置位图*/
	void setTrafficGraphic(Bitmap graphic){
		ImageView image = (ImageView) holder.get(R.id.image);
		
		image.setVisibility(View.VISIBLE);
		image.setImageBitmap(graphic);
	}
	
	/**隐藏位图*/
	void hideTrafficGraphic(){
		ImageView image = (ImageView) holder.get(R.id.image);
		
		image.setVisibility(View.GONE);
	}
	
	/**
	 * 设置时间和文字
	 * @param trafficEntity
	 */
	void showTrafficTimeAndInfo(TrafficHelperShowResult trafficEntity){
		// A row with no data hides both time and text rather than leaving them visible with old or
		// empty content.
		if (trafficEntity.getData()!=null) {
			setTrafficTimeAndInfo(trafficEntity.getData());
		}else {
			hideTrafficTimeAndInfo();
		}
	}
	
	/**
	 * 设置位图
	 * @param trafficEntity
	 */
	void showTrafficGraphic(TrafficHelperShowResult trafficEntity){
		// A null bitmap removes the image with GONE, so the row leaves no space for it.
		if (trafficEntity.getBitmap()==null) {
			hideTrafficGraphic();
		}else {
			setTrafficGraphic(trafficEntity.getBitmap());
		}
	}
}
