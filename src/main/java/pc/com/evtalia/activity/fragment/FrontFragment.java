/*
 * Shows traffic reports ahead of the user as a growing list of time, text and an optional picture,
 * and reads each report's text aloud. Reports reach success() from two sources: the
 * TrafficHelperClient started in onCreate with this fragment as its callback, and a broadcast
 * whose extras hold a parcelable result. Each accepted report is wrapped in a
 * TrafficHelperShowResult and appended to the entities list, which is the same list object the
 * FrontTrafficAdapter reads, so adding to it and notifying the adapter is enough to show it.
 * Pictures load asynchronously and are attached to their own entry when they arrive. On destroy
 * the client, speech and latest image request are shut down, and a background service may be
 * started if the user allows it.
 */
package pc.com.evtalia.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.iflytek.cloud.SpeechSynthesizer;
import com.pelbevan.icloud.traffic.basic.BasicServerClient;
import com.pelbevan.icloud.traffic.front.TrafficHelperClient;
import com.pelbevan.icloud.traffic.front.entities.TrafficHelperResult;
import com.utils.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.dialog.IDialog;
import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.Inject;
import net.duohuo.dhroid.ioc.annotation.InjectResource;
import net.duohuo.dhroid.ioc.annotation.InjectView;
import net.duohuo.dhroid.net.DhNet;

import pc.com.evtalia.activity.R;
import pc.com.evtalia.activity.service.FrontTrafficSerice;
import pc.frame.network.AbsTractRequestQueue;
import pc.trafficmap.data.FrontTrafficCache;
import pc.trafficmap.data.MessageBean;
import pc.trafficmap.data.UserPerfence;
import pc.trafficmap.util.SpeekerHandler;

public class FrontFragment extends BasicFragment implements BasicServerClient.CallBack<TrafficHelperResult> {

    static final String APPID ="appid=YOUR_APP_ID";

    TrafficHelperClient trafficClient;

    SpeechSynthesizer player;
    FrontTrafficAdapter mAdapter;
    @InjectView( id = R.id.navTitle)
    TextView navTitle;

    @Inject
    FrontTrafficCache trafficCache;

    @Inject
    UserPerfence userCache;

    @InjectView(id = R.id.updateTime)
    TextView updateTime;


    @InjectView( id = R.id.resultListView)
    ListView resultListView;


    @InjectResource(string = R.string.voiceWelcomeTips)
    String voiceWelcomeTips;

    @Inject
    DhNet http;

    @Inject
    IDialog dialog;

    /**
     * Keeps the welcome prompt to one time per fragment instance; it becomes true only after the
     * speak call returns without an exception.
     */
    boolean welcomeTips =false;

    ImageRequest imageRequest;

    List<MessageBean> datas= new ArrayList<MessageBean>();

    List<TrafficHelperShowResult> entities = new ArrayList<TrafficHelperShowResult>();

    /**
     * Points at the most recently appended entry, set in success().
     */
    TrafficHelperShowResult lastResut;
    Response.Listener<Bitmap> imgRequestSuccListener = new Response.Listener<Bitmap>() {
        @Override
        public void onResponse(Bitmap data) {
            if(lastResut==null||data==null)
                return;
            lastResut.setBitmap(data);
            mAdapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The synthesizer and the client are created here and released in onDestroy; the client is
        // registered as a data source before start so no result arrives without a receiver.
        player=SpeechSynthesizer.createSynthesizer(getActivity(), null);
        mAdapter = new FrontTrafficAdapter(getActivity(),entities);
        trafficClient= new TrafficHelperClient(getActivity());
        trafficClient.registerDataReceiver(this);
        trafficClient.start();
        layout = R.layout.frag_frontbroadcast;
        getActivity().registerReceiver(uploadFrontTrafficReceiver, new IntentFilter("cn.evtalia.trafficmap.service.TAG_FRONT_UPDATE"));
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        InjectUtil.inject(this);
        // Injected caches are loaded after inject() fills them, before any use of userCache in
        // onDestroy.
        trafficCache.load();
        userCache.load();
        navTitle.setText(R.string.nav_front);
        resultListView.setAdapter(mAdapter);
        // The list shows the tips view from the layout whenever entities is empty.
        resultListView.setEmptyView(view.findViewById(R.id.noTrafficTips));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Any exception from the speech call is swallowed, and welcomeTips then stays false so the
        // prompt is tried again on the next resume.
        try {
        if(!welcomeTips) {
            SpeekerHandler.speek(voiceWelcomeTips);
            welcomeTips =true;
        }
        }
        catch (Exception e){}
    }



    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The steps run in order inside one try, so an exception at any step skips every step
        // after it, including unregistering the receiver.
        try {
            trafficClient.stop();
            player.stopSpeaking();
            player.destroy();
            // Only the last image request is held in the field, so only that one can be cancelled
            // here.
            if(imageRequest!=null)
                imageRequest.cancel();
            if(userCache.allowBackgroundBroadcast) {
                getActivity().startService(new Intent(getActivity(), FrontTrafficSerice.class));
            }
            getActivity().unregisterReceiver(uploadFrontTrafficReceiver);
        }
    catch (Exception e) {

    }


    }

    @Override
    public void success(TrafficHelperResult data) {
         // A null result is ignored; a result with neither a picture URL nor text still updates
         // the time label before returning, so it refreshes the time without adding a row.
         if(data==null){
             return;
         }
        updateTime.setText("更新于"+data.trafficTime);
        if(TextUtils.isEmpty(data.trafficGraphicUrl)&&TextUtils.isEmpty(data.trafficText)){
            return;
        }

        final TrafficHelperShowResult showResult = new TrafficHelperShowResult(data);
        if(!TextUtils.isEmpty(data.trafficGraphicUrl)) {
            // The listener captures this report's own showResult, so a picture that arrives late
            // is attached to the right row even after newer reports were added; the request asks
            // for at most 480 by 480 pixels in ARGB_4444.
            imageRequest = new ImageRequest(data.trafficGraphicUrl, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap bmp) {
                    if(bmp==null)
                        return;
                    showResult.setBitmap(bmp);
                    mAdapter.notifyDataSetChanged();
                }
            }, 480, 480, Bitmap.Config.ARGB_4444, null);
            AbsTractRequestQueue.instance(getActivity()).add(imageRequest);
        }

        if (!TextUtils.isEmpty(data.trafficText)) {
            // Any speech in progress is stopped first so the newest report is read at once instead
            // of queueing behind older ones.
            SpeekerHandler.stop();
            SpeekerHandler.speek(data.trafficText);
        }
        entities.add(lastResut=showResult);
        mAdapter.notifyDataSetChanged();
        // Scrolls towards the end of the list so the new entry is in view.
        resultListView.setSelection(entities.size());
    }

    @Override
    public void error(int code, String msg) {


    }




    /**
     * Pairs a result with the picture downloaded for it; the bitmap is null until its image
     * request succeeds.
     */
    class TrafficHelperShowResult {

        Bitmap bitmap;

        TrafficHelperResult data;

        public TrafficHelperShowResult(TrafficHelperResult data){
            this.data = data;
        }
        public void setBitmap(Bitmap bitmap){
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap(){
            return bitmap;
        }

    }


    BroadcastReceiver  uploadFrontTrafficReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if("cn.evtalia.trafficmap.service.TAG_FRONT_UPDATE".equals(intent.getAction())){
                Bundle bundle =  intent.getExtras();
                // Reads the result stored under the key resultData and passes it through the same
                // success() path as client callbacks.
                TrafficHelperResult data = bundle.getParcelable("resultData");
                success(data);
            }
        }
    };


    /**
     * Holds a reference to the fragment's entities list, not a copy, so the row count follows
     * additions made in success().
     */
    class FrontTrafficAdapter extends BaseAdapter {

        Context context;
        List<TrafficHelperShowResult> entities;
        LayoutInflater mInflater;
        ViewHolder holder;

        public FrontTrafficAdapter(Context ct,List<TrafficHelperShowResult> entities) {
            this.context = ct;
            this.entities = entities;
            mInflater = LayoutInflater.from(ct);
        }


        @Override
        public int getCount() {
            return entities.size();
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
            // A new row view gets a ViewHolder stored as its tag; a recycled row reuses the stored
            // one.
            if(convertView==null){
                convertView = mInflater.inflate(R.layout.item_fronttraffic,null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }
            else
                holder = (ViewHolder) convertView.getTag();

            TextView time = holder.get(R.id.time);
            TextView text = holder.get(R.id.text);
            ImageView image = holder.get(R.id.image);
            TrafficHelperShowResult entity = entities.get(position);
            time.setText(entity.data.trafficTime);
            text.setText(entity.data.trafficText);
            // Rows without a picture URL hide the image; rows with a URL show it, blank until the
            // bitmap arrives and notifyDataSetChanged redraws the row.
            if(TextUtils.isEmpty(entity.data.trafficGraphicUrl))
                image.setVisibility(View.GONE);
            else {
                image.setVisibility(View.VISIBLE);
                image.setImageBitmap(entity.getBitmap());
            }
            return convertView;
        }
    }
}
