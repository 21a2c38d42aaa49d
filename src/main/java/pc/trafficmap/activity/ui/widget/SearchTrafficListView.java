/*
 * Lists metadata search results grouped under first-letter header rows. On construction it
 * registers with a MetaDataClient and starts it. success stores the result and shows it
 * unfiltered. Each show method sets curPage and runs QueryDataFromListTask. In the background, the
 * task picks road and/or business entities for that page, filters them by keyword, sorts them by
 * name_py, and inserts a TYPE_TIPS header wherever the first letter changes. onPostExecute then
 * swaps the rows into the adapter's list on the main thread. showSelection scrolls to a letter's
 * header.
 */
package pc.trafficmap.activity.ui.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ListView;

import com.pelbevan.icloud.traffic.basic.BasicServerClient;
import com.pelbevan.icloud.traffic.meta.MetaDataClient;
import com.pelbevan.icloud.traffic.meta.entities.MetaDataEntity;
import com.pelbevan.icloud.traffic.meta.entities.MetaDataResult;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.IocContainer;

import pc.trafficmap.activity.adapter.SearchTrafficAdapter;
import pc.trafficmap.activity.adapter.SearchTrafficAdapter.MetaDataShowEntity;

/**
 * 查询元数据结果的显示控件,负责元数据结果的显示
 * 
 */
public class SearchTrafficListView extends ListView implements BasicServerClient.CallBack<MetaDataResult>
{
	public SearchTrafficListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	// 数据源
	private ArrayList<MetaDataShowEntity> entities = new ArrayList<MetaDataShowEntity>();

	/**
	 * Bound to the entities field, which the task replaces only in onPostExecute, on the main
	 * thread.
	 */
	private SearchTrafficAdapter adapter;
	
	/**
	 * Null until success runs. A query for page 0, 1 or 4 before then throws inside
	 * doInBackground, and the empty result clears the list.
	 */
	private MetaDataResult dataEntity;

	MetaDataClient dataClient;
	
	IDialog mToast;

	private void init(Context context)
	{
		adapter = new SearchTrafficAdapter(getContext(), entities);
		setAdapter(adapter);
		
		mToast = IocContainer.getShare().get(IDialog.class);
		
		dataClient = new MetaDataClient(context);
		dataClient.registerDataReceiver(this);
		// The receiver is registered before start, so the first result reaches success.
		dataClient.start();
	}
	/**
	 * 当前的页面
	 * 1主要道路
	 * 2高速
	 * 4商圈
	 * 0 全部
	 */
	int curPage = 0;
	
	public void showBusinessAreaInfo(String keyword)
	{
		curPage = 4;
		new QueryDataFromListTask().execute(keyword);
	}
	
	public void showExpressWayInfo(String keyword) 
	{
		curPage = 2;
		new QueryDataFromListTask().execute(keyword);
	}
	
	public void showMainRoadInfo(String keyword) 
	{
		curPage = 1;
		new QueryDataFromListTask().execute(keyword);
	}
	
	public void showAllInfo(String keyword)
	{
		curPage = 0;
		new QueryDataFromListTask().execute(keyword);
	}
	
	/**
	 * Keeps the current curPage and only applies a new keyword.
	 */
	public void showCurList(String keyword){
		new QueryDataFromListTask().execute(keyword);
	}
	
	/**
	 * Brings the tip row of this first letter to the top; a letter with no row leaves the list
	 * where it is.
	 */
	public void showSelection(String letter) {
		for (int i = 0; i < entities.size(); i++) {
			MetaDataShowEntity item = entities.get(i);
			// Header titles are compared ignoring case, and the first matching header wins.
			if (item.getType() == MetaDataShowEntity.TYPE_TIPS && item.title.equalsIgnoreCase(letter)) {
				setSelection(i);
				return;
			}
		}
	}
	
	class QueryDataFromListTask extends AsyncTask<String, Void, List<MetaDataShowEntity>>{

		@Override
		protected void onPreExecute()
		{
		}

		@Override
		protected List<MetaDataShowEntity> doInBackground(String... key){
			// curPage and dataEntity are read here on the worker thread.
			List<MetaDataEntity> beans = new ArrayList<MetaDataEntity>();
			// This local list shadows the field, so the adapter's data is untouched until
			// onPostExecute.
			List<MetaDataShowEntity> entities = new ArrayList<MetaDataShowEntity>();
			try
			{
				switch (curPage)
				{
					case 0:
						beans.addAll(dataEntity.roadEntities);
						beans.addAll(dataEntity.bussinessEntities);
						break;
					case 1:
						beans.addAll(dataEntity.roadEntities);
						break;
					case 4:
						beans.addAll(dataEntity.bussinessEntities);
						break;
					default:
						break;
				}
				
				// The keyword and name_py are both lowercased, while name is matched as given. For
				// example, "zhong" matches a name_py of "ZhongShanLu". An empty keyword, as sent
				// by success, keeps every entity.
				String keyWord = key[0].toLowerCase();
				if (!TextUtils.isEmpty(keyWord)){
					Iterator<MetaDataEntity> iterator = beans.iterator();
					while (iterator.hasNext()){
						MetaDataEntity item = iterator.next();
						boolean isPy = item.name_py.toLowerCase().contains(keyWord);
						boolean isChinese = item.name.contains(keyWord);
						if ( !isPy && !isChinese){
							iterator.remove();
						}
					}
				}
				
				sortByName(beans);
				
				for(MetaDataEntity entity : beans){
					containsInShowEntities(entities, entity);
				}
				
			}
			catch (Exception e){
				
			}
			
			return entities;
		}
		
		/**
		 * Entities with a null or empty name_py are skipped. Sorted names "Beijing", "bus",
		 * "Chang" give: header B, Beijing, bus, header C, Chang.
		 */
		public void containsInShowEntities(List<MetaDataShowEntity> entities, MetaDataEntity entity) throws Exception {
			if(null != entities && null != entity && !TextUtils.isEmpty(entity.name_py)){
				String curPy = entity.name_py.substring(0, 1).toUpperCase();
				if(entities.isEmpty()){
					entities.add(new MetaDataShowEntity(curPy));
					entities.add(new MetaDataShowEntity(entity));
				} else {
					MetaDataShowEntity lastItem = entities.get(entities.size() - 1);
					// The letter to compare against comes from the last row: a header's title, or
					// otherwise the first letter of the entity's name_py, both uppercased.
					String key = lastItem.getType() == MetaDataShowEntity.TYPE_TIPS ? lastItem.title.toUpperCase() : lastItem.getEntity().name_py.substring(0, 1).toUpperCase();
					if(!key.equals(curPy)){
						entities.add(new MetaDataShowEntity(curPy));
					}
					entities.add(new MetaDataShowEntity(entity));
				}
			}
		}
		
		@Override
		protected void onPostExecute(List<MetaDataShowEntity> beans)
		{
			entities.clear();
			entities.addAll(beans);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void success(MetaDataResult data)
	{
		dataEntity = data;
		// An empty keyword shows every entity for the current page.
		new QueryDataFromListTask().execute("");
	}

	/**
	 * Errors are ignored, and the list keeps its current rows.
	 */
	@Override
	public void error(int ret, String errMsg)
	{
	}
	
	void storyTraffics(List<MetaDataEntity> entities){
	}
	
	/**
	 * Shell sort by name_py using case-insensitive compareToIgnoreCase, with gaps from 3h+1. For 10 items the
	 * gaps are 4 then 1. The last pass always has gap 1, which is a plain insertion sort, so the
	 * list ends fully sorted.
	 */
	private void sortByName(List<MetaDataEntity> beans) {
		
		String temp;
		int increment = 1;
		while(increment <= beans.size()/3)
			increment = 3*increment+1;
		
		while(increment > 0){
			//部分有序 插入排序
			for(int i=increment; i < beans.size(); i+=increment){
				// i steps by the gap, so each pass sorts only the chain starting at index 0. The
				// final gap-1 pass covers every element.
				temp = beans.get(i).name_py;
				int j = i-increment;
				if(temp.compareToIgnoreCase(beans.get(j).name_py) < 0){
					MetaDataEntity item = beans.get(i);
					temp = item.name_py;
					
					// Larger names shift one gap to the right until the item's slot is found. The
					// strict < leaves equal names in their existing order.
					while(j >= 0 && temp.compareToIgnoreCase(beans.get(j).name_py) < 0){
						beans.set(j+increment, beans.get(j));
						j-=increment;
					}
					beans.set(j+increment, item);
				}
			}
			// (4-1)/3 gives 1, and (1-1)/3 gives 0, which ends the loop.
			increment = (increment-1)/3;
		}
	}
}
