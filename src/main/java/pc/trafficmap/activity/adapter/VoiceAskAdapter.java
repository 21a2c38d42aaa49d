/*
 * Backs a voice-query list that mixes three kinds of rows in one list: traffic results, recognised
 * speech text and hint text. The add methods append a TrafficLibraryListItem and refresh the list,
 * and getView binds each row into the same recycled layout, switching its sections on by the
 * item's type. Result rows get favourite and share buttons whose listeners find their row through
 * a position tag. They then toggle the favourite through FaveriterClient, or put the result bitmap
 * in SharedCache and open the share channel screen. Each bind asks FaveriterClient again, so the
 * favourite icon follows every notifyDataSetChanged.
 */
package pc.trafficmap.activity.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelbevan.icloud.traffic.meta.FaveriterClient;
import com.pelbevan.icloud.traffic.meta.entities.TrafficLibraryResult;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.ioc.IocContainer;

import pc.com.evtalia.activity.EvtaliaShareWeiboActivity;
import pc.com.evtalia.activity.R;
import pc.com.evtalia.activity.ShareChannleDialogActivity;
import pc.com.evtalia.cache.SharedCache;
import pc.trafficmap.bean.INetWorkStatusDialog;

/**
 * 语音搜索交通适配器
 * <p>
 * 存储数据的Adapter
 */
public class VoiceAskAdapter extends BaseAdapter {
    /**
     * Used to inflate rows, show toasts, start the share activity and build the FaveriterClient.
     */
    Context context;
    /**
     * 存储数据集
     */
    private List<TrafficLibraryListItem> itemList;
    INetWorkStatusDialog dialog;
    /**
     * Read on every bind to pick the favourite icon, and written by the favourite button.
     */
    FaveriterClient faveriterClient;

    public VoiceAskAdapter(Context context) {
        this.context = context;
        this.itemList = new ArrayList<TrafficLibraryListItem>();
        this.dialog = IocContainer.getShare().get(INetWorkStatusDialog.class);
        this.faveriterClient = new FaveriterClient(context);
    }

    /**
     * 添加数据项
     */
    public void addItem(TrafficLibraryResult item) {
        // Wraps the result as a type 1 row at the end of the list; notifyDataSetChanged makes the
        // list rebind so the new row appears.
        this.itemList.add(new TrafficLibraryListItem(item));
        notifyDataSetChanged();
    }

    /**
     * 添加系统提示文字
     */
    public void addSystemMsg(String msg) {
        // The true flag makes this a type -2 row, which getView shows in txt_hint.
        this.itemList.add(new TrafficLibraryListItem(msg, true));
        notifyDataSetChanged();
    }

    /**
     * 添加标题文字
     *
     * @param msg
     */
    public void addTitleMsg(String msg) {
        // The false flag makes this a type -1 row, which getView shows in txt_recognition.
        this.itemList.add(new TrafficLibraryListItem(msg, false));
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return this.itemList.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids move when rows are added.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        // Views are inflated only when nothing is recycled; the holder caches the child lookups so
        // reused rows skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.voiceask_item, null);
            holder = new ViewHolder();
            holder.txt_traffic = (TextView) convertView.findViewById(R.id.txt_traffic);
            holder.img_graphics = (ImageView) convertView.findViewById(R.id.img_graphics);
            holder.txt_recognition = (TextView) convertView.findViewById(R.id.txt_recognition);
            holder.txt_hint = (TextView) convertView.findViewById(R.id.txt_hint);
            holder.layout_traffic = (FrameLayout) convertView.findViewById(R.id.layout_traffic);
            holder.imgbtn_favorites = (ImageButton) convertView.findViewById(R.id.imgbtn_favorites);
            holder.imgbtn_repost = (ImageButton) convertView.findViewById(R.id.imgbtn_repost);
            // The click handlers read the keyed tag that is reset on each bind, not this plain
            // tag, which keeps the position of the first row inflated here.
            holder.imgbtn_favorites.setTag(position);
            holder.imgbtn_repost.setTag(position);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Only rows built from a result have type greater than zero.
        final TrafficLibraryListItem item = itemList.get(position);
        if (item.type > 0)//文本和图片的显示，含有分享收藏功能
        {
            // Recycled views keep their old visibility, so every branch must set each section for
            // the row's type.
            holder.txt_recognition.setVisibility(View.GONE);
            holder.txt_hint.setVisibility(View.GONE);
            holder.layout_traffic.setVisibility(View.VISIBLE);
            holder.txt_traffic.setText(item.getResult().getTrafficText());
            // With no bitmap the image is cleared, so a reused row does not show the previous
            // row's picture.
            if (item.getResult().getTrafficreceiver() != null) {
                holder.img_graphics.setImageBitmap(item.getResult().getTrafficreceiver());
            } else {
                holder.img_graphics.setImageDrawable(null);
            }

            // Collected state is read fresh on each bind, so the rebind after a toggle flips the
            // icon and selected state.
            boolean collected = faveriterClient.isCollected(item.getResult().getCode());
            if (collected) {
                holder.imgbtn_favorites.setImageResource(R.drawable.btn_favorites_delete);
            } else {
                holder.imgbtn_favorites.setImageResource(R.drawable.btn_favorites);
            }
            holder.imgbtn_favorites.setSelected(collected);

            //点击收藏图标按钮时，切换收藏状态
            holder.imgbtn_favorites.setTag(R.drawable.icon, position);
            // The listener reads the keyed position tag set just above on this bind, so a recycled
            // button acts on the row it now shows.
            holder.imgbtn_favorites.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = Integer.parseInt(v.getTag(R.drawable.icon).toString());
                    TrafficLibraryResult itemData = itemList.get(pos).getResult();
                    // Rows without a traffic bitmap only show a toast; the favourite state is left
                    // as is.
                    if (itemData.getTrafficreceiver() == null) {
                        Toast.makeText(context, "没有路况，收藏暂不可用", Toast.LENGTH_SHORT).show();
                    } else {
                        // A collected result is cancelled, otherwise it is added;
                        // notifyDataSetChanged then rebinds the row so the icon matches.
                        boolean colled = faveriterClient.isCollected(itemData.getCode());
                        if (colled) {
                            faveriterClient.cancel(itemData);
                        } else {
                            faveriterClient.faverite(itemData);
                        }
                        notifyDataSetChanged();
                    }
                }
            });

            //点击分享图标按钮时，打开分享渠道选择
            holder.imgbtn_repost.setTag(R.drawable.icon, position);
            // Same position lookup and missing-bitmap check as the favourite button.
            holder.imgbtn_repost.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int pos = Integer.parseInt(v.getTag(R.drawable.icon).toString());
                    TrafficLibraryResult itemData = itemList.get(pos).getResult();
                    if (itemData.getTrafficreceiver() == null) {
                        Toast.makeText(context, "没有路况，分享暂不可用", Toast.LENGTH_SHORT).show();
                    } else {
                        shareWeixin(Integer.valueOf(v.getTag(R.drawable.icon).toString()));
                    }
                }
            });


        } else
        {
            // Text rows hide the result frame; their text views are set by the type checks below.
            holder.layout_traffic.setVisibility(View.GONE);

        }
        // Type -1 shows recognised text and hides the hint; result rows skip both checks because
        // they already hid both.
        if (item.type == -1)//识别时显示
        {
            holder.txt_hint.setVisibility(View.GONE);
            holder.txt_recognition.setVisibility(View.VISIBLE);
            holder.txt_recognition.setText(item.msg);
        }
        // Type -2 shows the hint text and hides the recognition line.
        if (item.type == -2)//引导文字语音，
        {
            holder.txt_recognition.setVisibility(View.GONE);
            holder.txt_hint.setVisibility(View.VISIBLE);
            holder.txt_hint.setText(item.msg);
        }

        return convertView;
    }

    private void shareWeibo(final int pos) {
        TrafficLibraryResult entity = itemList.get(pos).getResult();
        Intent intent = new Intent(context, EvtaliaShareWeiboActivity.class);
        intent.putExtra("text", Html.fromHtml(entity.getTrafficText()).toString());
        intent.putExtra("imagePath", "asdf");
        context.startActivity(intent);
    }

    /**
     * The bitmap is passed through SharedCache rather than as an intent extra; the intent carries
     * no data of its own.
     */
    private void shareWeixin(int pos) {
        TrafficLibraryResult entity = itemList.get(pos).getResult();
        SharedCache.saveMsg(entity.getTrafficreceiver());
        Intent intent = new Intent(context, ShareChannleDialogActivity.class);
        context.startActivity(intent);
    }

    /**
     * Row model: type 1 holds a result, -1 and -2 hold only msg; result stays null for text rows
     * and msg stays empty for result rows.
     */
    public static class TrafficLibraryListItem {
        public int type = 0;
        public String msg = "";
        /**
         * 结果
         */
        private TrafficLibraryResult result;


        public TrafficLibraryListItem(TrafficLibraryResult result) {
            this.result = result;
            this.type = 1;
        }

        /**
         * isSysMsg true gives -2 (hint line), false gives -1 (recognition line).
         */
        public TrafficLibraryListItem(String msg, boolean isSysMsg) {
            this.type = isSysMsg ? -2 : -1;
            this.msg = msg;
        }

        public TrafficLibraryResult getResult() {
            return result;
        }
    }

    /**
     * Caches the child views of one row so getView looks them up only on inflate.
     */
    static class ViewHolder {
        TextView txt_traffic;
        ImageView img_graphics;
        TextView txt_recognition;
        TextView txt_hint;
        FrameLayout layout_traffic;
        ImageButton imgbtn_favorites;
        ImageButton imgbtn_repost;
    }
}
