/*
 * Shows a single traffic graphic, scaled to fit and centered through an image matrix; the view
 * starts invisible. updateTraffic starts the TrafficLibraryClient, and its success callback stores
 * the received bitmap in trafficBitmapTmp, then posts CLEAR_BITMAP and SET_BITMAP to
 * updateHandler. UpdateTrafficTask fills trafficBitmapTmp in another way: it parses a JSON
 * response and Base64-decodes the first entry's graphic, then posts the same two messages, and
 * after an error it posts UPDATE_TRAFFIC ten seconds later. The handler runs messages in queue
 * order, so the old image is removed before the new one is loaded. trafficBitmap holds the bitmap
 * being shown, and onDestroy and cleanTraffic recycle what is held.
 */
package pc.trafficmap.activity.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.pelbevan.icloud.traffic.basic.BasicServerClient;
import com.pelbevan.icloud.traffic.meta.TrafficLibraryClient;
import com.pelbevan.icloud.traffic.meta.entities.TrafficLibraryResult;
import android.util.Base64;
import com.utils.JSON2BeanUtils;

import java.util.List;

import net.duohuo.dhroid.net.DhNet;
import net.duohuo.dhroid.net.NetTask;
import net.duohuo.dhroid.net.Response;

import org.json.JSONObject;

import pc.trafficmap.modul.graphicstrafficmgr.GraphicsTrafficBean;
import pc.trafficmap.modul.graphicstrafficmgr.TrafficsBean;
import pc.trafficmap.protocol.UrlUtils;

public class GraphicsTrafficView extends ImageView implements BasicServerClient.CallBack<TrafficLibraryResult> {

    /**
     * Message codes for updateHandler: UPDATE_TRAFFIC restarts the fetch, SET_BITMAP shows
     * trafficBitmapTmp and CLEAR_BITMAP removes the current image.
     */
    static final int UPDATE_TRAFFIC = 0;
    static final int SET_BITMAP = 1;
    static final int CLEAR_BITMAP = 2;
    private float x;  //方向的第一个点
    private int mScreenWidth;
    /**
     * trafficBitmap is the bitmap on screen, and trafficBitmapTmp is the latest one received.
     * After SET_BITMAP is handled, both refer to the same object.
     */
    Bitmap trafficBitmap;
    Bitmap trafficBitmapTmp;
    private Context context;
    private float density;
    /**
     * Horizontal drag offset from the touch-down point, kept at zero or below by onTouchEvent.
     */
    private float recordX = 0;
    UpdateTrafficTask trafficTask;
    DhNet request;
    TrafficLibraryClient graphicClient;

    /*
     * 请注意此处的Handler会在主UI线程中执行
     *
     */
    Handler updateHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_TRAFFIC:
                    updateTraffic();
                    break;
                case SET_BITMAP:
                    loadGraphicsBitmap(trafficBitmapTmp);
                    break;
                case CLEAR_BITMAP:
                    setImageBitmap(null);
                    break;
                default:
                    break;
            }
        }
    };

    public GraphicsTrafficView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setVisibility(View.INVISIBLE);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        mScreenWidth = dm.widthPixels;
        // ImageView applies setImageMatrix only with the MATRIX scale type, so loadGraphicsBitmap
        // depends on this setting.
        setScaleType(ScaleType.MATRIX);

        density = getResources().getDisplayMetrics().density;
        request = new DhNet(UrlUtils.areaTrafficUrl());
        trafficTask = new UpdateTrafficTask(context);
        graphicClient = new TrafficLibraryClient(context);
        // Registering here routes every client result to success() and error().
        graphicClient.registerDataReceiver(this);
        graphicClient.setShowDialog(false);
    }

    public void onDestroy() {
        if (trafficBitmap != null) {
            trafficBitmap.recycle();
            trafficBitmap = null;
        }

        if (trafficBitmapTmp != null) {
            trafficBitmapTmp.recycle();
            trafficBitmapTmp = null;
        }
    }

    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a positive width shows again the bitmap that arrived before the view had one.
        if (w > 0) {
            updateHandler.sendEmptyMessage(SET_BITMAP);
        }

    }

    /**
     * Runs on the main thread through SET_BITMAP and ignores a null or recycled bitmap. Example: a
     * 1080x720 view, density 3 and a 2160x1080 bitmap give sx = 1.5 and sy = 2, so 1.5 is used for
     * both axes. The translate is (1080-720)/2 = 180 by (720-360)/2 = 180, and the scale is then
     * applied about the view center (540, 360).
     */
    private void loadGraphicsBitmap(Bitmap graphics) {
        try {
            if (graphics != null && !graphics.isRecycled()) {
                // The old bitmap is recycled before the reference is replaced, so only one
                // full-size graphic is held. The same bitmap shown again is kept.
                if (trafficBitmap != null && trafficBitmap != graphics && !trafficBitmap.isRecycled())
                    trafficBitmap.recycle();

                trafficBitmap = graphics;

                // Without a width yet, onSizeChanged shows it once the view is laid out.
                if (getWidth() <= 0) {
                    return;
                }

                float sx = getWidth() * density / trafficBitmap.getWidth();
                float sy = getHeight() * density / trafficBitmap.getHeight();

                // Keeping the smaller factor for both axes preserves the bitmap's aspect ratio.
                if (sx < sy)
                    sy = sx;

                Matrix matrix = new Matrix();
                matrix.postTranslate((getWidth() - trafficBitmap.getWidth() / density) / 2, (getHeight() - trafficBitmap.getHeight() / density) / 2);
                matrix.postScale(sy, sy, getWidth() / 2.0f, getHeight() / 2.0f);
                setImageMatrix(matrix);
                setImageDrawable(new BitmapDrawable(trafficBitmap));

            }
        } catch (Exception e) {

        }
    }

    /**
     * Results arrive asynchronously through success(), not through the return of this call.
     */
    public void updateTraffic() {
        graphicClient.start();
    }


    /**
     * Each response shows at most one graphic, taken from the first TrafficsBean. A null bean or
     * an empty list leaves the view cleared, because CLEAR_BITMAP was already sent. If decoding
     * yields null, SET_BITMAP still goes out and loadGraphicsBitmap ignores it.
     */
    class UpdateTrafficTask extends NetTask {

        public UpdateTrafficTask(Context mContext) {
            super(mContext);
        }

        @Override
        public void doInBackground(Response plain) {
            super.doInBackground(plain);

            try {
                // Queued before any SET_BITMAP, so the handler removes the old image before it
                // loads the new one.
                updateHandler.sendEmptyMessage(CLEAR_BITMAP);

                //释放上次临时的Bitmap资源
                if (trafficBitmapTmp != null && !trafficBitmapTmp.isRecycled()) {
                    trafficBitmapTmp.recycle();
                    trafficBitmapTmp = null;
                }

                String result = plain.plain();
                JSONObject obj = new JSONObject(result);
                GraphicsTrafficBean graphicsBean = JSON2BeanUtils.comperJson2Bean(obj, GraphicsTrafficBean.class);
                if (graphicsBean != null) {

                    List<TrafficsBean> trafficList = graphicsBean.getTrafficList();
                    if (trafficList != null && !trafficList.isEmpty()) {
                        TrafficsBean trafficsBean = trafficList.get(0);

                        byte[] bt = Base64.decode(trafficsBean.getGraphic(), Base64.DEFAULT);
                        if (bt != null) {

                            trafficBitmapTmp = BitmapFactory.decodeByteArray(bt, 0, bt.length);
                            updateHandler.sendEmptyMessage(SET_BITMAP);
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        public void doInUI(Response response, Integer transfered) {

        }

        @Override
        public void onErray(Response arg0) {
            //出错10秒之后重新获取
            updateHandler.sendEmptyMessageDelayed(UPDATE_TRAFFIC, 10 * 1000);
        }

    }

    /**
     * The drawable is detached before the bitmap is recycled, so the view no longer draws a
     * recycled bitmap.
     */
    public void cleanTraffic() {
        setImageDrawable(null);
        if (trafficBitmap != null) {
            trafficBitmap.recycle();
            trafficBitmap = null;
        }

    }


    /**
     * Returns true for every action, so the view consumes all touches. Example: down at 300 and a
     * move to 250 give recordX = -50, while a move to 350 gives 50, which is clamped to 0.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                x = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                recordX = (event.getX() - x);

                if(recordX > 0) {
                    recordX = 0;
                }
                invalidate();
                break;
        }
        return true;

    }

    /**
     * When data is null, trafficBitmapTmp keeps its previous value, and SET_BITMAP shows that
     * bitmap again if it is still present and not recycled.
     */
    @Override
    public void success(TrafficLibraryResult data) {
        updateHandler.sendEmptyMessage(CLEAR_BITMAP);
        if (data != null) {

            trafficBitmapTmp = data.getTrafficreceiver();
        }
        updateHandler.sendEmptyMessage(SET_BITMAP);
    }

    @Override
    public void error(int code, String info) {

    }
}
