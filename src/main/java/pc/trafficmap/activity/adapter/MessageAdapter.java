/*
 * List adapter for a chat-like stream of MessageBean rows. A static map turns each message type
 * into a view type, and getView chooses a layout from that. TIME rows show plain text, while
 * MESSAGE and IMAGE rows share one layout that shows text or a loaded image, plus a progress bar
 * while the bean is playing. A tap on message text sends the row position to the listener.
 */
package pc.trafficmap.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import pc.com.evtalia.activity.R;
import pc.trafficmap.activity.ui.widget.LoaddingImageView;
import pc.trafficmap.data.MessageBean;

public class MessageAdapter extends BaseAdapter{
    List<MessageBean> datas;

    LayoutInflater mInflater;

    IOnMessageClickListener messageClickListener;

    public void setOnMessageClickListener(IOnMessageClickListener listener)
    {
        messageClickListener = listener;
    }


    /**
     * One listener is shared by all rows; the row comes from the position stored in the view's
     * tag.
     */
    View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(messageClickListener!=null)
            {
                // Reads the tag set during binding; toString and valueOf turn the stored Integer
                // back into an int.
                int pos = Integer.valueOf(v.getTag().toString());
                messageClickListener.onclick(pos);
            }
        }
    };

    public MessageAdapter(Context context,List<MessageBean> datas) {
        super();
        mInflater = LayoutInflater.from(context);
        this.datas = datas;
    }


    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public int getItemViewType(int position) {
        // View types come from the static map, so rows with the same mapped value share a recycled
        // layout.
        return viewtype.get(datas.get(position).getType());
    }


    @Override
    public Object getItem(int position) {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }



    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // REQUEST also maps to -1, so REQUEST rows take this branch too and show their message in
        // the time layout.
        if(getItemViewType(position)== viewtype.get(MessageBean.MessageType.TIME)) {
            // -1 is AdapterView.ITEM_VIEW_TYPE_IGNORE, so ListView does not recycle these rows and
            // convertView arrives null.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_message_time, null);
                holder = new ViewHolder();
                holder.time = (TextView) convertView.findViewById(R.id.time);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.time.setText((datas.get(position).getMessage()));
        }
        else if(getItemViewType(position)== viewtype.get(MessageBean.MessageType.MESSAGE))
        {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_message_content,null);
                holder = new ViewHolder();
                holder.message = (TextView) convertView.findViewById(R.id.item_ct);
                holder.img= (LoaddingImageView) convertView.findViewById(R.id.item_img);
                holder.status = (ProgressBar)convertView.findViewById(R.id.item_status);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            MessageBean bean = datas.get(position);
            // The progress bar is shown while the bean is playing and hidden otherwise.
            holder.status.setVisibility(bean.isPlaying()?View.VISIBLE:View.INVISIBLE);
            // MESSAGE and IMAGE both reach this branch, and the bean's own type decides between
            // text and image.
            if(bean.getType()== MessageBean.MessageType.MESSAGE)
            {
                // Eight leading spaces indent the first line of the text.
                holder.message.setText("        "+bean.getMessage());
                holder.img.setVisibility(View.GONE);
                holder.message.setVisibility(View.VISIBLE);
            }else{
                // For IMAGE rows the message field holds the picture's URL.
                holder.img.setImageHttpUrl(bean.getMessage());
                holder.img.setVisibility(View.VISIBLE);
                holder.message.setVisibility(View.GONE);
            }
            // The tag is reset on each bind because a recycled view may now stand for a different
            // position.
            holder.message.setTag(position);
            holder.message.setOnClickListener(listener);
        }

        return convertView;
    }



    /**
     * Maps TIME and REQUEST to -1 and MESSAGE and IMAGE to 1.
     */
    static Map<MessageBean.MessageType,Integer> viewtype = new HashMap<MessageBean.MessageType, Integer>();

    /**
     * Scratch field reused by getView; it holds no state between calls.
     */
    ViewHolder holder;


    class ViewHolder {
       TextView time;
        TextView message;
        View parent;
        LoaddingImageView img;
        ProgressBar status;

    }

    static{
        viewtype.put(MessageBean.MessageType.TIME,-1);
        viewtype.put(MessageBean.MessageType.MESSAGE,1);
        viewtype.put(MessageBean.MessageType.IMAGE,1);
        viewtype.put(MessageBean.MessageType.REQUEST,-1);
    }

    public interface IOnMessageClickListener{
        void onclick(int position);
    }
}
