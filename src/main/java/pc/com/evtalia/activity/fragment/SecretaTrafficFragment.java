/*
 * Shows a scrolling feed of traffic entries for the current city, each with optional text and
 * image, and reads new text aloud. Helper results arrive through trafficHelperResultCallBack, and
 * library results through allCityTrafficCallBack; both append to the shared secretaDatas list that
 * the adapter renders. Trip tips only fill the flipper_info text. The clients are created in
 * onCreate and attached to the list in onViewCreated. A city-change broadcast clears the list and
 * refetches. Each helper result restarts a 15-minute timer that starts the library client again.
 */
package pc.com.evtalia.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.ImageRequest;
import com.iflytek.cloud.SpeechSynthesizer;
import com.pelbevan.icloud.traffic.basic.BasicServerClient;
import com.pelbevan.icloud.traffic.basic.PelbevanConstact;
import com.pelbevan.icloud.traffic.front.TrafficHelperClient;
import com.pelbevan.icloud.traffic.front.entities.TrafficHelperResult;
import com.pelbevan.icloud.traffic.meta.TrafficLibraryClient;
import com.pelbevan.icloud.traffic.meta.entities.TrafficLibraryResult;
import com.pelbevan.icloud.traffic.travel.TripTipsClient;
import com.pelbevan.icloud.traffic.travel.entity.TripTipsResult;

import java.util.ArrayList;
import java.util.List;

import net.duohuo.dhroid.ioc.InjectUtil;
import net.duohuo.dhroid.ioc.annotation.InjectView;

import pc.com.evtalia.activity.R;
import pc.com.evtalia.activity.TrafficCloudQueryActivity;
import pc.com.evtalia.activity.TrafficLibraryQueryActivity;
import pc.com.evtalia.activity.adapters.SecretaAdapter;
import pc.frame.network.AbsTractRequestQueue;
import pc.trafficmap.activity.ui.widget.TrafficTimeButton;
import pc.trafficmap.util.SpeekerHandler;

public class SecretaTrafficFragment extends BasicFragment {

    @InjectView(id = R.id.secretaListView)
    ListView secretaListView;

    @InjectView(id = R.id.flipper_info)
    TextView flipper_info;

    @InjectView(click = "btnClick", id = R.id.btnSearchVoice)
    ImageButton btnSearchVoice;

    @InjectView(click = "btnClick", id = R.id.btnSearchText)
    EditText btnSearchText;

    @InjectView(click = "btnClick", id = R.id.btn_traffic_time)
    TrafficTimeButton btn_traffic_time;

    /**
     * Backing list shared with the adapter; it is appended to only by the two success callbacks
     * and emptied only by reloadSecreatas.
     */
    List<TrafficHelperShowResult> secretaDatas = new ArrayList<>();

    TrafficHelperClient secretaClient;
    TripTipsClient mTravelClient;
    SpeechSynthesizer player;

    ImageRequest imageRequest;
    /**
     * Most recent entry added by the helper callback, kept so a later bitmap can be attached to
     * it.
     */
    TrafficHelperShowResult lastResut;

    BaseAdapter secretaAdapter;

    TrafficLibraryClient graphicClient;

    /**
     * Handler and runnable pair used to schedule a delayed restart of graphicClient without
     * blocking.
     */
    Handler updateAllCityTrafficHandler = new Handler();

    Runnable updateAllCityTraffic = new Runnable() {
        @Override
        public void run() {
            graphicClient.start();
        }
    };

    BroadcastReceiver uploadFrontTrafficReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only this action is handled; the parcelable under "resultData" goes through the same
            // success path as a direct client result.
            if ("cn.evtalia.trafficmap.service.TAG_FRONT_UPDATE".equals(intent.getAction())) {
                Bundle b = intent.getExtras();
                TrafficHelperResult result = b.getParcelable("resultData");
                trafficHelperResultCallBack.success(result);
            }
        }
    };

    BasicServerClient.CallBack<TrafficHelperResult> trafficHelperResultCallBack = new BasicServerClient.CallBack<TrafficHelperResult>() {
        @Override
        public void success(TrafficHelperResult data) {

            // An entry is added only when data is non-null and has an image URL or text or both;
            // otherwise nothing is shown, spoken or rescheduled.
            if (data != null && (!TextUtils.isEmpty(data.trafficGraphicUrl) || !TextUtils.isEmpty(data.trafficText))) {

                final TrafficHelperShowResult entry = new TrafficHelperShowResult(data);
                if (!TextUtils.isEmpty(data.trafficGraphicUrl)) {
                    // The image loads asynchronously at up to 480x480 in ARGB_4444. The entry is
                    // already in the list when it arrives, so the listener only sets the bitmap
                    // and refreshes. The field is overwritten per result, so onDestroy can cancel
                    // only the latest request.
                    imageRequest = new ImageRequest(data.trafficGraphicUrl, new Response.Listener<Bitmap>() {
                        @Override
                        public void onResponse(Bitmap bmp) {
                            if (bmp != null) {
                                entry.setBitmap(bmp);
                                secretaAdapter.notifyDataSetChanged();
                            }
                        }
                    }, 480, 480, Bitmap.Config.ARGB_4444, null);
                    AbsTractRequestQueue.instance(getActivity()).add(imageRequest);
                }

                if (!TextUtils.isEmpty(data.trafficText)) {
                    speakTrafficInfo(data.trafficText);
                }

                // Appends the entry and records it as lastResut in one step.
                secretaDatas.add(lastResut = entry);

                secretaAdapter.notifyDataSetChanged();
                // Selecting at the list size, one past the last index, brings the newest entry
                // into view.
                secretaListView.setSelection(secretaDatas.size());
                // 15 * 60 * 1000 = 900000 ms, so each accepted result pushes the next library
                // refresh 15 minutes out.
                resetAllCityTrafficAfterMintunes(15 * 60 * 1000L);
            }
        }

        @Override
        public void error(int code, String msg) {
        }
    };

    Response.Listener<Bitmap> imgRequestSuccListener = new Response.Listener<Bitmap>() {
        @Override
        public void onResponse(Bitmap data) {
            if (lastResut != null && data != null) {
                lastResut.setBitmap(data);
                secretaAdapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layout = R.layout.frag_secrect_pager;
        player = SpeechSynthesizer.createSynthesizer(getActivity(), null);
        secretaClient = new TrafficHelperClient(getActivity());
        // The callback is registered before start so it is in place when results arrive.
        secretaClient.registerDataReceiver(trafficHelperResultCallBack);
        secretaClient.start();

        getActivity().registerReceiver(cityUpdateBroadcastReceiver, new IntentFilter("cn.evtalia.action.cityupdate"));

        graphicClient = new TrafficLibraryClient(getActivity());
        graphicClient.registerDataReceiver(allCityTrafficCallBack);
        graphicClient.setShowDialog(false);
        // The adapter wraps secretaDatas now but is attached to the ListView only in
        // onViewCreated, after injection.
        secretaAdapter = new SecretaAdapter(getActivity(), secretaDatas);

        mTravelClient = new TripTipsClient(getActivity());
        mTravelClient.registerDataReceiver(travelCallBack);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binds the @InjectView fields and their btnClick handlers; the views are null until this
        // runs.
        InjectUtil.inject(this);
        secretaListView.setAdapter(secretaAdapter);
        // First fetch once the views exist, because the callbacks write to flipper_info and the
        // list.
        updateSecreatas();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the library client while the fragment is not visible; any pending delayed restart
        // stays posted.
        graphicClient.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All cleanup steps share one try, so a failure in any step skips the steps after it and
        // is swallowed.
        try{
            SpeekerHandler.stop();
            secretaClient.stop();
            player.stopSpeaking();
            player.destroy();
            if (imageRequest != null)
                imageRequest.cancel();

            getActivity().unregisterReceiver(cityUpdateBroadcastReceiver);
            getActivity().unregisterReceiver(uploadFrontTrafficReceiver);
        }
        catch (Exception e){
            // cleanup failures are ignored
        }
    }

    /**
     * Dispatches by view id for the three views wired with click = "btnClick".
     */
    public void btnClick(View v) {
        switch (v.getId()) {
            case R.id.btn_traffic_time:{
                updateSecreatas();
            }
            break;
            case R.id.btnSearchVoice:{
                Intent voiceAskIntent = new Intent(getActivity(), TrafficCloudQueryActivity.class);
                startActivity(voiceAskIntent);
            }
            break;
            case R.id.btnSearchText: {
                Intent intentSearch = new Intent(getActivity(), TrafficLibraryQueryActivity.class);
                startActivity(intentSearch);
            }
            break;

            default:break;
        }

    }

    /**
     * Starts both clients and stamps the time button; results come back asynchronously through the
     * registered callbacks.
     */
    void updateSecreatas() {
        graphicClient.start();
        mTravelClient.start();
        btn_traffic_time.updateTrafficTime();
    }

    /**
     * Clears and redraws the list before refetching, so entries from the previous city never mix
     * with the new ones.
     */
    void reloadSecreatas() {
        secretaDatas.clear();
        secretaAdapter.notifyDataSetChanged();
        updateSecreatas();
    }

    /**
     * Stops any current speech first, so the new text replaces it instead of overlapping it.
     */
    void speakTrafficInfo(String text) {
        SpeekerHandler.stop();
        SpeekerHandler.speek(text);
    }

    /**
     * The value is in milliseconds, as postDelayed expects. Removing the pending runnable first
     * keeps at most one refresh scheduled.
     */
    void resetAllCityTrafficAfterMintunes(long mintunes) {
        updateAllCityTrafficHandler.removeCallbacks(updateAllCityTraffic);
        updateAllCityTrafficHandler.postDelayed(updateAllCityTraffic, mintunes);
    }

    /**
     * Pairs a helper result with an optional bitmap; data is null for entries from the library
     * client.
     */
    public static class TrafficHelperShowResult {
        TrafficHelperResult data;
        Bitmap bitmap;

        public TrafficHelperShowResult(TrafficHelperResult data) {
            this.data = data;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public TrafficHelperResult getData(){
            return data;
        }

        public Bitmap getBitmap(){
            return bitmap;
        }
    }


    /**
     * Reacts only to the city-update action and rebuilds the feed from scratch.
     */
    private BroadcastReceiver cityUpdateBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("cn.evtalia.action.cityupdate".equals(intent.getAction())) {
                reloadSecreatas();
            }
        }
    };


    BasicServerClient.CallBack<TrafficLibraryResult> allCityTrafficCallBack = new BasicServerClient.CallBack<TrafficLibraryResult>() {
        @Override
        public void success(TrafficLibraryResult data) {
            if (data != null) {

                // Library entries carry no helper data, only the image taken from the result.
                TrafficHelperShowResult resultShow = new TrafficHelperShowResult(null);
                resultShow.setBitmap(data.getTrafficreceiver());
                secretaDatas.add(resultShow);
                secretaAdapter.notifyDataSetChanged();
                // Speaks the library text but, unlike the helper path, does not reschedule the
                // refresh timer.
                speakTrafficInfo(data.getTrafficText());
            }
        }

        @Override
        public void error(int code, String msg) {

        }
    };

    BasicServerClient.CallBack<TripTipsResult> travelCallBack = new BasicServerClient.CallBack<TripTipsResult>() {
        @Override
        public void success(TripTipsResult entity) {

            // Text starts with the city name and a full-width colon. With a weather value it
            // becomes "City：weather\nlimits"; with a null entity only "City：" is shown.
            String msg=PelbevanConstact.instance(getActivity()).getCityName()+"：";

            if(entity != null) {
                if(entity.weather != null)
                    msg += entity.weather.toSimple()+"\n";

                msg+=entity.limits;
            }

            flipper_info.setText(msg);
        }
        @Override
        public void error(int code, String msg) {
        }
    };
}
