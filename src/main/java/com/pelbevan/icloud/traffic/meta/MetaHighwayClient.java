/*
 * Supplies the highway list to the BasicServerClient callbacks. It downloads the list only when
 * the local highway table is empty and otherwise reads it back from that table. The download runs
 * through a NetTask: its background step parses the reply and replaces the stored rows, and its UI
 * step hides the progress dialog and hands the list to succecc or reports error 400.
 */
package com.pelbevan.icloud.traffic.meta;

import android.content.Context;

import com.pelbevan.icloud.traffic.R;
import com.pelbevan.icloud.traffic.basic.BasicServerClient;
import com.pelbevan.icloud.traffic.meta.entities.MetaHighWayEntity;
import com.utils.JSON2BeanUtils;

import java.util.List;

import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONArray;

public class MetaHighwayClient extends BasicServerClient<List<MetaHighWayEntity>> {

	MetaHighwayDbHandler handler;
	HighwayMataCallBack callBack;
	public MetaHighwayClient(Context context) {
		super(context);
		handler=new MetaHighwayDbHandler(context);
	}

	@Override
	public void start() {
		boolean b=handler.needUpdate();
		if(b){
			downHighwayMata();
		}else{
			List<MetaHighWayEntity> result=readHighwayMata();
			succecc(result);
		}
	}
	
	void downHighwayMata(){
		net.setUrl(highWayCityListUrl());
		net.setParams(format(highWayCityListParams()));
		// The callback is created once and reused for later downloads.
		if (callBack == null)
			callBack = new HighwayMataCallBack(context);
		net.doPost(callBack);
		showDialog(R.string.downhighwaylist);
	}
	
	/**
	 * Turns an empty table into null and parses each row's stored segmentlist JSON into
	 * segmentlistBeans. An exception stops the loop, leaving later items without beans, and is
	 * swallowed.
	 */
	List<MetaHighWayEntity> readHighwayMata(){
		List<MetaHighWayEntity> result=handler.queryAll();
		if(result==null||result.isEmpty()){
			result=null;
		}else{
			try{
				for(MetaHighWayEntity item:result){
					item.segmentlistBeans=JSON2BeanUtils.comperJson2List(new JSONArray(item.segmentlist),MetaHighWayEntity.SegmentInfo.class);
				}
			}catch(Exception e){
				
			}
		}
		
		return result;
	}

	class HighwayMataCallBack extends NetTask {
		public HighwayMataCallBack(Context mContext) {
			super(mContext);
		}

		@Override
		public void doInUI(Response response, Integer transfer) {
			hideDialog();
			List<MetaHighWayEntity> result = (List<MetaHighWayEntity>) response
					.getBundle("result_list");
			if (result == null) {
				error(400, MetaHighwayClient.this.context.getString(R.string.downerr));
				return;
			}
			succecc(result);
		}


		@Override
		public void doInBackground(Response response) {
			super.doInBackground(response);
			try {
				// The parsed list goes into the bundle before the table is cleared and refilled,
				// so the UI step still receives it if the database work throws.
				JSONArray array = new JSONArray(response.plain());
				List<MetaHighWayEntity> list = JSON2BeanUtils.comperJson2List(array,MetaHighWayEntity.class);
				response.addBundle("result_list", list);
				handler.clear();
				handler.save(list);
			} catch (Exception e) {
			}
		}

		@Override
		public void onErray(Response response) {
			super.onErray(response);
			hideDialog();
			error(400, MetaHighwayClient.this.context.getString(R.string.downerr));
		}

	}

}
