/*
 * Feeds a chat-like list from MessageBean items. Each bean's type maps through the static viewtype
 * table to a row layout: time rows show only the message text, and message rows show indented
 * text, an optional image and a progress spinner while the bean is playing. A click on a message's
 * text goes to the IOnMessageClickListener with the row position, which is carried in the view's
 * tag.
 */
package cn.evtalia.trafficmap.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.evtalia.trafficmap.data.MessageBean;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pc.com.evtalia.activity.R;

public class MessageAdapter extends BaseAdapter
{
	LayoutInflater mInflater;
	List<MessageBean> datas;

	/**
	 * getView compares against these numbers, so any type mapped to 0 gets the time layout and any
	 * type mapped to 1 gets the message layout.
	 */
	static Map<MessageBean.MessageType, Integer> viewtype = new HashMap<MessageBean.MessageType, Integer>();

	static
	{
		viewtype.put(MessageBean.MessageType.TIME, 0);
		viewtype.put(MessageBean.MessageType.MESSAGE, 1);
		// A request row is drawn as a time row, as the current adapter does.
		viewtype.put(MessageBean.MessageType.REQUEST, 0);
	}

	class ViewHolder
	{
		TextView message;
		TextView time;
		ImageView img;
		View parent;
		ProgressBar status;
	}

	ViewHolder holder;

	/**
	 * One listener serves every message row; it reads the position back from the tag set in
	 * getView, so that tag must stay the position as a number.
	 */
	View.OnClickListener listener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			if (messageClickListener != null)
			{
				int pos = Integer.valueOf(v.getTag().toString());
				messageClickListener.onclick(pos);
			}
		}
	};

	public MessageAdapter(Context context, List<MessageBean> datas)
	{
		mInflater = LayoutInflater.from(context);
		this.datas = datas;
	}

	IOnMessageClickListener messageClickListener;

	public interface IOnMessageClickListener
	{
		public void onclick(int position);
	}

	public void setOnMessageClickListener(IOnMessageClickListener listener)
	{
		this.messageClickListener = listener;
	}

	@Override
	public int getCount()
	{
		return datas.size();
	}
	
	@Override
	public int getViewTypeCount()
	{
		return 3;
	}

	@Override
	public int getItemViewType(int position)
	{
		// A bean whose type has no entry in viewtype throws here, because the null lookup result
		// is unboxed to int.
		return viewtype.get(datas.get(position).getType());
	}

	@Override
	public Object getItem(int position)
	{
		return datas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		// ListView only recycles a view into a row of the same view type, so a non-null
		// convertView's tag is the holder made for this layout.
		if (getItemViewType(position) == viewtype.get(MessageBean.MessageType.TIME))
		{
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.item_message_time, null);
				holder = new ViewHolder();
				holder.time = (TextView) convertView.findViewById(R.id.time);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();

			}
			holder.time.setText(datas.get(position).getMessage());
		}
		else if (getItemViewType(position) == viewtype.get(MessageBean.MessageType.MESSAGE))
		{
			if (convertView == null)
			{
				convertView = mInflater.inflate(R.layout.item_message_content, null);
				holder = new ViewHolder();
				holder.message = (TextView) convertView.findViewById(R.id.item_ct);
				holder.img = (ImageView) convertView.findViewById(R.id.item_img);
				holder.status = (ProgressBar) convertView.findViewById(R.id.item_status);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();

			}
			MessageBean bean = datas.get(position);
			holder.message.setText("        " + bean.getMessage());
			holder.status.setVisibility(bean.isPlaying() ? View.VISIBLE : View.INVISIBLE);
			if (bean.getImg() != null)
			{
				holder.img.setImageBitmap(bean.getImg());
				holder.img.setVisibility(View.VISIBLE);
			}
			else
			{
				holder.img.setVisibility(View.GONE);
			}
			// The tag is set again on every bind because a recycled row now stands at a new
			// position.
			holder.message.setTag(position);
			holder.message.setOnClickListener(listener);
		}

		return convertView;
	}
}
