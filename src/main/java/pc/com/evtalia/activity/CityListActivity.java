/*
 * Shows the cities loaded by MetaCitiesClient in a grid and lets the user choose one as the
 * current city. The client's success callback refills the shared list and refreshes the adapter. A
 * tap reads the row position stored in the view's tag and updates the current city through the
 * same client. It then either returns to the caller or opens TrafficMapActivity, depending on the
 * runRight extra.
 */
package pc.com.evtalia.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.pelbevan.icloud.traffic.basic.BasicServerClient;
import com.pelbevan.icloud.traffic.meta.MetaCitiesClient;
import com.pelbevan.icloud.traffic.meta.entities.MetaCitiesEntity;
import com.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.InjectView;

public class CityListActivity extends MyAppBaseActivity {
	@InjectView(id = R.id.listview_search)
	GridView listview_search;
	/**
	 * Shared by the load callback and the adapter, and replaced in full on each successful load.
	 */
	private List<MetaCitiesEntity> list = new ArrayList<MetaCitiesEntity>();
	private MyCityListAdapter mAdapter;
	MetaCitiesClient client;
	/**
	 * True when the caller sets runRight. A choice then returns a result instead of opening the
	 * map screen.
	 */
	boolean isRunRight = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_citylist);
		InjectUtil.inject(this);
		setHeadTitle("城市列表");
		// Extras are optional. Without them, runRight stays false.
		if (getIntent() != null && getIntent().getExtras() != null) {
			isRunRight = getIntent().getExtras().getBoolean("runRight");
		}
		mAdapter = new MyCityListAdapter(this);
		listview_search.setAdapter(mAdapter);
		client = new MetaCitiesClient(this);
		// Errors are ignored, and so is a null success. In both cases the grid keeps whatever it
		// last showed.
		client.registerDataReceiver(new BasicServerClient.CallBack<List<MetaCitiesEntity>>() {
			@Override
			public void error(int code, String msg) {
			}

			@Override
			public void success(List<MetaCitiesEntity> data) {
				if (data != null) {
					list.clear();
					list.addAll(data);
					mAdapter.notifyDataSetChanged();
				}

			}

		});
		// Loading starts only after mAdapter is set, so the callback always has an adapter to
		// notify.
		client.start();
	};

	class MyCityListAdapter extends BaseAdapter {
		LayoutInflater mInflater;
		Context context;
		/**
		 * Holds the holder of the last row built, not one per row. Each row keeps its own holder
		 * in its view's tag.
		 */
		ViewHolder holder;

		public MyCityListAdapter(Context context) {
			this.context = context;
			mInflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * Rows read the list directly by position, so getItem and getItemId carry no data.
		 */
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
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.item_citylist_content, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else
				holder = (ViewHolder) convertView.getTag();
			TextView name = (TextView) holder.get(R.id.name);
			MetaCitiesEntity entity = list.get(position);
			name.setText(entity.name);
			// The current city is disabled, and a disabled view fires no click, so it cannot be
			// picked again.
			name.setEnabled(!entity.isCurCity());
			name.setOnClickListener(listener);
			// R.string.app_name serves only as a tag key. The tag carries the row position for the
			// click listener.
			name.setTag(R.string.app_name, position);
			return convertView;
		}

		/**
		 * All rows share this one listener. A tag of 3 selects list.get(3).
		 */
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A missing tag or a stale position throws here and is swallowed, so the tap does
				// nothing further.
				try {
					int pos = Integer.valueOf(v.getTag(R.string.app_name)
							.toString());
					client.updateCurCity(list.get(pos));
					if (isRunRight) {
						// The result code is the id R.id.btn_nav_map. The
						// "cn.evtalia.action.cityupdate" broadcast lets receivers know the city
						// changed.
						setResult(R.id.btn_nav_map);
						// The broadcast is still sent after finish(), because finish only
						// schedules the close.
						finish();
						sendBroadcast(new Intent("cn.evtalia.action.cityupdate"));
					} else {
						// Otherwise the map screen opens and this one closes, so pressing back
						// does not return here.
						Intent intent = new Intent();
						intent.setClass(CityListActivity.this,
								TrafficMapActivity.class);
						startActivity(intent);
						finish();
					}

				} catch (Exception e) {
				}
			}
		};
	}
}
