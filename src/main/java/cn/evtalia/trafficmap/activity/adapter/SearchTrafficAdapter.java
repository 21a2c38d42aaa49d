/*
 * Lists searchable items grouped by pinyin initial and filters them as the user types. The
 * constructor keeps the given list as itemOriginalValues and builds itemAllValues: a copy plus one
 * header item per distinct uppercased first pinyin letter, sorted by pinyin with a Collator so a
 * header such as B sorts ahead of baoding. itemList is what the view shows; it begins as that
 * sorted list and is replaced by each filter result. Headers hold a String as info entity, which
 * isEnabled and getView use to tell them apart.
 */
package cn.evtalia.trafficmap.activity.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evtalia.trafficmap.activity.adapter.item.SearchItem;
import cn.evtalia.trafficmap.modul.MainMgr;
import cn.evtalia.trafficmap.modul.metadatamgr.CityUtil;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import pc.com.evtalia.activity.R;

public class SearchTrafficAdapter extends BaseAdapter implements Filterable
{
	private Context context;
	/**
	 * The same object as itemAllValues until a filter publishes its first result.
	 */
	private List<SearchItem<?>> itemList;
	private List<SearchItem<?>> itemOriginalValues;
	private List<SearchItem<?>> itemAllValues;

	private Filter filter;

	public SearchTrafficAdapter(Context context, List<SearchItem<?>> objects)
	{
		itemOriginalValues = objects;
		itemAllValues = initData(objects);
		this.context = context;
	}

	private List<SearchItem<?>> initData(List<SearchItem<?>> objects)
	{
		// A set keeps one header per letter: pinyin beijing and baoding both give B.
		Set<String> pyHeadSet = new HashSet<>();

		for (SearchItem<?> item : objects)
		{
			if (!TextUtils.isEmpty(item.getPy()))
			{
				pyHeadSet.add(item.getPy().substring(0, 1).toUpperCase(Locale.getDefault()));
			}
		}

		// add one header row per pinyin initial
		itemList = new ArrayList<>(objects);
		for (String pyHead : pyHeadSet)
		{
			// Every String argument is the letter, so the String info entity marks this item as a
			// header.
			itemList.add(new SearchItem<String>(pyHead, pyHead, pyHead, null, pyHead));
		}

		return dosort(itemList);
	}

	@Override
	public boolean isEnabled(int position)
	{
		return !(getItem(position).getInfoEntity() instanceof String);
	}

	private List<SearchItem<?>> dosort(List<SearchItem<?>> list)
	{
		Collections.sort(list, comparator);
		return list;
	}

	private Comparator<SearchItem<?>> comparator = new Comparator<SearchItem<?>>()
	{
		private final Collator collator = Collator.getInstance();

		@Override
		public int compare(SearchItem<?> lhs, SearchItem<?> rhs)
		{
			return collator.compare(lhs.getPy(), rhs.getPy());
		}
	};

	public Context getContext()
	{
		return context;
	}

	@Override
	public int getCount()
	{
		return itemList.size();
	}

	@Override
	public SearchItem<?> getItem(int position)
	{
		return itemList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	/**
	 * Returns the index of the first shown row whose name starts with search, or whose pinyin
	 * starts with it regardless of case; with no match it returns 0, the top row.
	 */
	public int getItemPosition(String search)
	{
		int i = 0;
		int size = itemList.size();
		for (int j = 0; j < size; j++)
		{
			SearchItem<?> value = itemList.get(j);

			if (value.getName().indexOf(search) == 0 || value.getPy().toLowerCase().indexOf(search.toLowerCase()) == 0)
			{
				i = j;
				break;
			}
		}
		return i;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		if (convertView == null)
		{
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.search_traffic_item, null);
			holder = new ViewHolder();
			holder.txt_py_title = (TextView) convertView.findViewById(R.id.txt_py_title);
			holder.img_favicons = (ImageView) convertView.findViewById(R.id.img_favicons);
			holder.txt_message = (TextView) convertView.findViewById(R.id.txt_message);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}

		// Header rows show only the letter on a divider background; item rows hide the title and
		// show the name.
		if (getItem(position).getInfoEntity() instanceof String)
		{
			holder.txt_py_title.setVisibility(View.VISIBLE);
			holder.img_favicons.setVisibility(View.GONE);
			holder.txt_message.setVisibility(View.GONE);
			holder.txt_py_title.setText(getItem(position).getPy());
			convertView.setBackgroundResource(R.color.gray_divider1);
		}
		else
		{

			holder.txt_py_title.setVisibility(View.GONE);
			holder.txt_message.setVisibility(View.VISIBLE);
			SearchItem<?> searchItem = getItem(position);
			holder.txt_message.setText(searchItem.getName());
			// The favorite lookup runs on every bind, so the icon follows the current city's
			// favorites without reloading the list.
			if (MainMgr.Instance().getFavoritesMgr()
					.getFavorite(CityUtil.getInstance(getContext()).getCurCityNo(), searchItem.getId()) == null)
			{
				holder.img_favicons.setVisibility(View.INVISIBLE);
			}
			else
			{
				holder.img_favicons.setVisibility(View.VISIBLE);
			}

			// Reset because a recycled header view may still carry the divider color.
			convertView.setBackgroundResource(R.drawable.transparent);
		}

		return convertView;
	}

	@Override
	public Filter getFilter()
	{
		if (filter == null)
		{
			filter = new ArrayFilter();
		}
		return filter;
	}

	private class ArrayFilter extends Filter
	{

		@Override
		protected FilterResults performFiltering(CharSequence constraint)
		{

			FilterResults results = new FilterResults();
			List<SearchItem<?>> resultsList = new ArrayList<SearchItem<?>>();
			if (!TextUtils.isEmpty(constraint))
			{
				String constraintStr = constraint.toString();

				int size = itemAllValues.size();
				for (int i = 0; i < size; i++)
				{
					SearchItem<?> value = itemAllValues.get(i);
					// A name matches anywhere but pinyin only as a prefix: jing is not a match for
					// pinyin beijing, since it begins at index 3.
					if (value.getName().indexOf(constraintStr) >= 0
							|| value.getPy().toLowerCase().indexOf(constraintStr.toLowerCase()) == 0)
					{
						resultsList.add(value);
					}

				}
				results.values = resultsList;
				results.count = resultsList.size();
			}
			else
			{
				// An empty query brings back the original list as given, with no header rows and
				// no sorting.
				resultsList.addAll(itemOriginalValues);
				results.values = resultsList;
				results.count = resultsList.size();
			}
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results)
		{
			// With no matches, itemList is replaced by an empty list.
			if (results.count > 0)
			{
				itemList = (List<SearchItem<?>>) results.values;
				notifyDataSetChanged();
			}
			else
			{
				itemList = new ArrayList<SearchItem<?>>();
				notifyDataSetChanged();
			}
		}
	}

	static class ViewHolder
	{
		TextView txt_py_title;
		ImageView img_favicons;
		TextView txt_message;
	}
}
