/*
 * Shows a searchable, three-level expandable list of highway traffic: groups are highways,
 * children are their segments, and an opened segment shows inline rows for its traffic entries. On
 * view creation the list comes from HighWayCityPrefence; if it is empty, downloadCities queues a
 * request whose reply goes through requestSucc to LoadDataTask, which replaces and commits the
 * stored list and refills datas. Tapping a segment queues a traffic request, and ReadXmlTask
 * parses the XML reply into that segment's tree before the adapter redraws. firstP and secondP
 * hold the last tapped group and child and are read by getItemTitle. Text typed in queryEt filters
 * the stored list through SearchRoadTask.
 */
package pc.com.evtalia.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelbevan.icloud.drawer.Segment;
import com.pelbevan.icloud.drawer.Segment.Traffic;
import com.pelbevan.icloud.traffic.basic.PelbevanConstact;
import com.umeng.analytics.MobclickAgent;
import com.utils.JSON2BeanUtils;
import com.utils.NSStringRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.ioc.annotation.InjectView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.XML;

import pc.com.evtalia.activity.IntercityTrafficInfoActivity;
import pc.com.evtalia.activity.R;
import pc.frame.cache.CityRoadCache;
import pc.frame.network.AbsTractRequestQueue;
import pc.trafficmap.activity.ui.view.HighwayIconView;
import pc.trafficmap.bean.HighWayCityBean;
import pc.trafficmap.bean.HighWayCityBean.SegmentInfo;
import pc.trafficmap.bean.HighWayCityBean.SegmentInfo.SegmentInfoTree;
import pc.trafficmap.bean.HighwayTrafficBean;
import pc.trafficmap.data.HighWayCityPrefence;
import pc.trafficmap.protocol.UrlUtils;

/**
 * 城际路况的高速路况
 * 
 */
public class InteCityrHighwayFragment extends BasicFragment implements NSStringRequest.NSCallBack {
	@InjectView(id = R.id.navTitle)
	TextView navTitle;

	@InjectView(id = R.id.navStatus)
	ProgressBar navStatus;
	
	@InjectView(id = R.id.navBtnRight)
	Button navBtnRight;
	
	@InjectView(id = R.id.listview)
	ExpandableListView listview;
	
	@InjectView(id = R.id.queryEt)
	EditText queryEt;
	
	/**
	 * Persisted highway list; datas is refilled from its list, and the search runs over it.
	 */
	@Inject
	HighWayCityPrefence cityPrefence;
	
	/**
	 * Rows the adapter reads by index: either the whole stored list or the last search result,
	 * always replaced with clear then addAll.
	 */
	List<HighWayCityBean> datas = new ArrayList<HighWayCityBean>();
	HighWayCityAdapter mAdapter;	
	NSStringRequest jsonRequest;
	/**
	 * Stamps hour and minute, e.g. "14:05"; it is used from ReadXmlTask's background thread.
	 */
	SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		layout = R.layout.frag_highway;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Injection must come first, because initViewsAndDatas and initCityList use the injected
		// views and cityPrefence.
		InjectUtil.inject(this);
		initViewsAndDatas();
		initCityList();
	}
	
	void initViewsAndDatas(){
		navTitle.requestFocus();
		navTitle.setText(R.string.nav_highway);
		navBtnRight.setVisibility(View.INVISIBLE);
		
		mAdapter = new HighWayCityAdapter(getActivity());
		listview.setAdapter(mAdapter);
		// The default indicator is removed because each group row draws its own expanded or closed
		// arrow in tips.
		listview.setGroupIndicator(null);
		
		queryEt.addTextChangedListener(watcher);
	}
	
	TextWatcher watcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
			// Typing before any list is stored does nothing, so a search cannot run over an empty
			// list.
			if (cityPrefence.list == null || cityPrefence.list.size() == 0)
				return ;
			
			// Blank text restores the full list at once. Otherwise the trimmed text is uppercased,
			// e.g. "g15" becomes "G15", and matched case-sensitively by SearchRoadTask.
			if (TextUtils.isEmpty(s.toString().trim())){
				datas.clear();
				datas.addAll(cityPrefence.list);
				mAdapter.notifyDataSetChanged();
			}else{
				new SearchRoadTask().execute(s.toString().trim().toUpperCase());
			}
		}
	};
	
	void initCityList(){
		cityPrefence.load();
		// An empty stored list triggers a download and shows the title-bar spinner until
		// LoadDataTask or requestErr hides it.
		if (cityPrefence.list.size() <= 0){
			downloadCities();
			navStatus.setVisibility(View.VISIBLE);
		}else{
			datas.clear();
			datas.addAll(cityPrefence.list);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	
	void downloadCities(){
		// The fragment is its own callback, so the reply reaches requestSucc or requestErr below.
		jsonRequest = NSStringRequest.instance(this, UrlUtils.highWayCityListUrl(getActivity()));
		Map<String, String> map = new HashMap<String, String>();
		map.put("app_key", PelbevanConstact.instance(getActivity()).getAppKey());
		map.put("imsi", PelbevanConstact.instance(getActivity()).getIMSI());
		map.put("format", "json");
		map.put("license", PelbevanConstact.instance(getActivity()).getLicense());
		map.put("timespan", "00000000");
		jsonRequest.setParams(map);
		AbsTractRequestQueue.instance(getActivity()).start();
		AbsTractRequestQueue.instance(getActivity()).add(jsonRequest);
	}
	
	/**
	 * Group and child index of the last tapped segment or tree row. Every click listener sets them
	 * before use, and they start at 0.
	 */
	int firstP = 0;
	int secondP = 0;

	@Override
	public void requestSucc(String result, Map<String, String> headers) {
		// Parsing and saving run off the main thread; LoadDataTask refreshes the list afterwards.
		new LoadDataTask().execute(result);
	}
	
	@Override
	public void requestErr(VolleyError err) {
		// On failure only the spinner is hidden. The list stays empty and nothing retries until
		// the view is created again.
		navStatus.setVisibility(View.GONE);
	}
	
	String getItemTitle(){
		// Joins the highway id and the segment name, cut at the first full-width parenthesis when
		// it is not the first character, e.g. "G4-A（B）" gives "G4-A". It depends on firstP and
		// secondP being set by the tapped row.
		String title = datas.get(firstP).id + "-" + datas.get(firstP).segmentlistBeans.get(secondP).name;
		if (title.indexOf("（") > 0)
			title = title.substring(0, title.indexOf("（"));
		
		return title; 
	}
	
	/**
	 * Parses an XML traffic reply for the segment it was created with. It rebuilds that
	 * segment's third-level tree and marks the segment opened. It returns false if anything
	 * throws, and in that case only the segment's isDownning flag is cleared.
	 */
	class ReadXmlTask extends AsyncTask<String, Void, Boolean>{
		final SegmentInfo segment;
		
		ReadXmlTask(SegmentInfo segment){
			this.segment = segment;
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			try {
				org.json.JSONObject xml = XML.toJSONObject(params[0]);
				System.err.println(xml);
				HighwayTrafficBean highwayTraffic = JSON2BeanUtils.comperJson2Bean(xml.optJSONObject("highwaytraffic"), HighwayTrafficBean.class);
				// ydRoad must be filled before the loop below, which turns each of its entries
				// into a tree row.
				checkSpaceRoad(highwayTraffic);
				// One timestamp is shared by the whole reply and by every jammed segment taken
				// from it.
				String time = timeFormat.format(new Date());
				SegmentInfo bean = segment;
				bean.info = highwayTraffic;
				bean.info.timeStamp = time;
				// Clearing first keeps a reopened segment from gaining duplicate rows.
				bean.clearTree();
				SegmentInfoTree item;
				// The "view all" row is always added first; addThridParentViews relies on index 0
				// being this row and gives it viewAllListener.
				item = new SegmentInfoTree();
				item.icon = R.drawable.image_highway_allroad;
				item.roadName = "查看全部路况";
				item.data = bean.info;
				bean.addTree(item);
				
				for (int i=0, len=bean.info.ydRoad.size(); i<len; i++){
					item = new SegmentInfoTree();
					item.icon = R.drawable.image_highway_jam;
					item.roadName = bean.info.ydRoad.get(i).startname + "-" + bean.info.ydRoad.get(i).endname;
					bean.info.ydRoad.get(i).time = time;
					item.data = bean.info.ydRoad.get(i);
					bean.addTree(item);
				}
				
				// Flags are set here in the background thread; onPostExecute then redraws so the
				// arrow replaces the spinner.
				bean.isOpened = true;
				bean.isDownning = false;
				
				return true;
			} catch (Exception e) {
				e.printStackTrace();
				segment.isDownning = false;
				return false;
			}
		}
		
		/**
		 * Collects into ydRoad every segment from froadList, then rroadList, that has at least one
		 * traffic entry whose trimmed, lower-cased status is "a". The break adds each segment at
		 * most once per list. An exception inside is swallowed, leaving ydRoad with whatever was
		 * added before it.
		 */
		private void checkSpaceRoad(HighwayTrafficBean highWayInfoBean) {
			if (highWayInfoBean != null) {
				try {
					highWayInfoBean.ydRoad.clear();
					for (Segment f : highWayInfoBean.froadList) {
						for (Traffic t : f.trafficlistBeans) {
							if ("a".equals(t.traffic_status.trim().toLowerCase())) {
								highWayInfoBean.ydRoad.add(f);
								break;
							}
						}
					}

					for (Segment f : highWayInfoBean.rroadList) {
						for (Traffic t : f.trafficlistBeans) {
							if ("a".equals(t.traffic_status.trim().toLowerCase())) {
								highWayInfoBean.ydRoad.add(f);
								break;
							}
						}
					}
				} catch (Exception e) {
				}
			}

		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			// Redraws whether or not parsing worked, so a failed segment loses its spinner too.
			mAdapter.notifyDataSetChanged();
		}
	}
	
	class LoadDataTask extends AsyncTask<String, Void, Boolean>{

		@Override
		protected Boolean doInBackground(String... params) {
			try {
				org.json.JSONObject jsonOb = new org.json.JSONObject(params[0]);
				JSONArray result = jsonOb.optJSONArray("highwaylist");
				// load runs before clear so the commit writes the fresh list under the
				// "highway_city" account.
				cityPrefence.load();
				cityPrefence.list.clear();
				cityPrefence.list.addAll(
						JSON2BeanUtils.comperJson2List(result, HighWayCityBean.class));
				cityPrefence.account = "highway_city";
				cityPrefence.commit();
				return true;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// On failure onPostExecute still runs and shows whatever cityPrefence.list holds.
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean success) {
			navStatus.setVisibility(View.INVISIBLE);
			datas.clear();
			datas.addAll(cityPrefence.list);
			mAdapter.notifyDataSetChanged();
		}
		
	}
	
	class SearchRoadTask extends AsyncTask<String, Void, List<HighWayCityBean>>{
		@Override
		protected void onPreExecute() {
			navStatus.setVisibility(View.VISIBLE);
		}
		
		@Override
		protected List<HighWayCityBean> doInBackground(String... params) {
			List<HighWayCityBean> found = new ArrayList<HighWayCityBean>();
			// Keeps highways whose id or name contains the query. With no match the list becomes
			// empty.
			for (HighWayCityBean item:cityPrefence.list){
				if (item.id.contains(params[0]) || item.name.contains(params[0]))
					found.add(item);
			}
			return found;
		}
		
		@Override
		protected void onPostExecute(List<HighWayCityBean> result) {
			navStatus.setVisibility(View.INVISIBLE);
			datas.clear();
			datas.addAll(result);
			mAdapter.notifyDataSetChanged();
		}
	}
	
	class HighWayCityAdapter extends BaseExpandableListAdapter implements View.OnClickListener, NSStringRequest.NSCallBack{
		
		LayoutInflater mInflater;
		int lineHeight = 0;
		
		public HighWayCityAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			// One density-independent pixel rounded to whole pixels for the divider lines, e.g.
			// density 1.5 gives (int)(1.5 + 0.5) = 2.
			lineHeight = (int) (1 * getResources().getDisplayMetrics().density + 0.5);
		}

		/**
		 * Group and child objects are never looked up through the adapter; each row is bound
		 * straight from datas.
		 */
		@Override
		public Object getChild(int groupPosition, int childPosition) {
			return null;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return 0;
		}

		/**
		 * Holder of the row being bound, reused through the view's tag when convertView is
		 * recycled.
		 */
		ChildView childView;
		@Override
		public View getChildView(int group, int child, boolean isLastChild,
				View convertView, ViewGroup parent) {
			if (convertView == null){
				convertView = mInflater.inflate(R.layout.item_highwaycity_child, null);
				childView = new ChildView();
				childView.secondParent = convertView.findViewById(R.id.secondParent);
				childView.thridParent = (LinearLayout) convertView.findViewById(R.id.thridParent);
				childView.content = (TextView) convertView.findViewById(R.id.content);
				childView.tips = (ImageView) convertView.findViewById(R.id.tips);
				childView.status = (ProgressBar) convertView.findViewById(R.id.list_status);
				convertView.setTag(childView);
			}else
				childView = (ChildView) convertView.getTag();
		
			SegmentInfo segment = datas.get(group).segmentlistBeans.get(child);
			childView.content.setText(segment.name);
			// The tap handler reads these tags to find the segment and the id it sends with the
			// traffic request.
			childView.secondParent.setTag(R.id.tag1, group);
			childView.secondParent.setTag(R.id.tag2, child);
			childView.secondParent.setTag(R.id.tag3, segment.id);
			childView.secondParent.setOnClickListener(secondParentClickListener);
			
			// While a request is pending, the spinner replaces the arrow.
			if (segment.isDownning){
				childView.status.setVisibility(View.VISIBLE);
				childView.tips.setVisibility(View.GONE);
			}else{
				childView.status.setVisibility(View.GONE);
				childView.tips.setVisibility(View.VISIBLE);
			}
			
			//初始化三级列表项
			if (segment.isOpened){
				childView.thridParent.setVisibility(View.VISIBLE);
				addThridParentViews(childView.thridParent, segment, group, child);
			}else
				childView.thridParent.setVisibility(View.GONE);
			
			childView.tips.setImageResource(segment.isOpened ? R.drawable.abs_ic_list_expanded : R.drawable.abs_ic_list_closed);
			return convertView;
		}
		
		OnClickListener secondParentClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				firstP = Integer.valueOf(v.getTag(R.id.tag1).toString());
				secondP = Integer.valueOf(v.getTag(R.id.tag2).toString());
				// The segment is captured here, so a late reply still updates the segment that was
				// tapped, even if firstP and secondP change meanwhile.
				final SegmentInfo clicked = datas.get(firstP).segmentlistBeans.get(secondP);
				// A closed segment is fetched again on every open. An open one is collapsed, and
				// its tree stays until the next fetch clears it.
				if (!datas.get(firstP).segmentlistBeans.get(secondP).isOpened){
					NSStringRequest questInfoRequest = NSStringRequest.instance(new NSStringRequest.NSCallBack() {
						@Override
						public void requestSucc(String result, Map<String, String> headers) {
							new ReadXmlTask(clicked).execute(result);
						}
						
						@Override
						public void requestErr(VolleyError err) {
							clicked.isDownning = false;
							mAdapter.notifyDataSetChanged();
						}
					}, UrlUtils.highWayTrafficUrl());
					questInfoRequest.setParams(UrlUtils.highWayTrafficParams(PelbevanConstact.instance(getActivity()).getLicense(), v.getTag(R.id.tag3).toString()));
					AbsTractRequestQueue.instance(getActivity()).add(questInfoRequest);
					// Marked before the redraw so the row shows the spinner right away; both
					// callbacks clear it again.
					datas.get(firstP).segmentlistBeans.get(secondP).isDownning = true;
					mAdapter.notifyDataSetChanged();
					// Counts each traffic fetch as an analytics event.
					MobclickAgent.onEvent(getActivity(), "evt_gethighway");
				}else{
					datas.get(firstP).segmentlistBeans.get(secondP).isOpened = false;
					datas.get(firstP).segmentlistBeans.get(secondP).isDownning = false;
					mAdapter.notifyDataSetChanged();
				}
			}
		};
		
		void addThridParentViews(LinearLayout parent, SegmentInfo segement, int group, int child){
			parent.removeAllViews();
			parent.addView(createLineView());
			// Each row, including the first, is preceded by a divider. tree.get(0) needs at least
			// one item, which ReadXmlTask always adds.
			parent.addView(createView(segement.tree.get(0), viewAllListener, group, child));
			for (int i=1; i<segement.tree.size(); i++){
				parent.addView(createLineView());
				parent.addView(createView(segement.tree.get(i), thridParentClickListener, group, child));
			}
		}
		
		private View createLineView(){
			View view = new View(getActivity());
			view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, lineHeight));
			view.setBackgroundColor(0xffd7d7d7);
			return view;
		}
		
		private View createView(SegmentInfoTree oneTree, OnClickListener l, int group, int child){
			View view = mInflater.inflate(R.layout.item_highwaycity_tree, null);
			View parent = view.findViewById(R.id.parent);
			ImageView icon = (ImageView) view.findViewById(R.id.tips);
			TextView content = (TextView) view.findViewById(R.id.content);
			content.setText(oneTree.roadName);
			icon.setImageResource(oneTree.icon);
			// The data object goes in the default tag and the positions in keyed tags, so both
			// coexist. The click listeners cast the default tag back.
			parent.setTag(oneTree.data);
			parent.setOnClickListener(l);
			parent.setTag(R.id.tag1, group);
			parent.setTag(R.id.tag2, child);
			return view;
		}
		
		//查看路况
		OnClickListener viewAllListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores the whole traffic bean and a null segment in CityRoadCache, then opens
				// the detail activity with that reply's time and the item title.
				firstP = Integer.valueOf(v.getTag(R.id.tag1).toString());
				secondP = Integer.valueOf(v.getTag(R.id.tag2).toString());
				Intent intent = new Intent(getActivity(), IntercityTrafficInfoActivity.class);
				HighwayTrafficBean bean = (HighwayTrafficBean) v.getTag();
				CityRoadCache.saveTrafficInfo(bean);
				CityRoadCache.saveSegment(null);
				intent.putExtra("time", bean.timeStamp);
				intent.putExtra("title", getItemTitle());
				startActivity(intent);
			}
		};
		
		//查看某些道路
		OnClickListener thridParentClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores a null traffic bean and the single jammed Segment in CityRoadCache, then
				// opens the same activity with the segment's own time.
				firstP = Integer.valueOf(v.getTag(R.id.tag1).toString());
				secondP = Integer.valueOf(v.getTag(R.id.tag2).toString());
				Intent intent = new Intent(getActivity(), IntercityTrafficInfoActivity.class);
				Segment segment = (Segment) v.getTag();
				CityRoadCache.saveTrafficInfo(null);
				CityRoadCache.saveSegment(segment);
				intent.putExtra("time", segment.time);
				intent.putExtra("title", getItemTitle());
				startActivity(intent);
			}
		};

		@Override
		public int getChildrenCount(int group) {
			return datas.get(group).segmentlistBeans.size();
		}

		@Override
		public Object getGroup(int groupPosition) {
			return null;
		}

		@Override
		public int getGroupCount() {
			return datas.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			return 0;
		}

		GroupView groupView;
		@Override
		public View getGroupView(int group, boolean expend, View convertView,
				ViewGroup parent) {
			if (convertView == null){
				convertView = mInflater.inflate(R.layout.item_highwaycity_group, null);
				groupView = new GroupView();
				groupView.content = (TextView) convertView.findViewById(R.id.content);
				groupView.icon = (HighwayIconView) convertView.findViewById(R.id.icon);
				groupView.describle = (TextView) convertView.findViewById(R.id.describle);
				groupView.tips = (ImageView) convertView.findViewById(R.id.tips);
				convertView.setTag(groupView);
			}else
				groupView = (GroupView) convertView.getTag();
			
			HighWayCityBean bean = datas.get(group);
			groupView.icon.setText(bean.id, bean.name);
			groupView.content.setText(bean.id + "-" + bean.name);
			groupView.describle.setText(bean.sename);
			groupView.tips.setImageResource(expend ? R.drawable.abs_ic_list_expanded : R.drawable.abs_ic_list_closed);
			// Collapsing a group closes all its segments, so after it is expanded again a tap
			// fetches fresh traffic.
			if (!expend){
				for (SegmentInfo item:datas.get(group).segmentlistBeans)
					item.isOpened = false;
			}
			
			return convertView;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(getActivity(), IntercityTrafficInfoActivity.class);
			intent.putExtra("segmentid", v.getTag(R.id.tag1).toString());
			intent.putExtra("title", v.getTag(R.id.tag2).toString());
			startActivity(intent);
		}

		@Override
		public void requestSucc(String result, Map<String, String> headers) {
			// Parses into the segment at the current firstP and secondP, read when the reply
			// arrives.
			new ReadXmlTask(datas.get(firstP).segmentlistBeans.get(secondP)).execute(result);
		}

		@Override
		public void requestErr(VolleyError err) {
		}
		
		/**
		 * Cached views of a highway row, stored in the row's tag.
		 */
		class GroupView{
			TextView content;
			TextView describle;
			ImageView tips;
			HighwayIconView icon;
		}
		
		/**
		 * Cached views of a segment row: secondParent takes the tap, and thridParent holds the
		 * inline traffic rows.
		 */
		class ChildView{
			TextView content;
			ImageView tips;
			ProgressBar status;
			LinearLayout thridParent;
			View secondParent;
		}
	}
}
