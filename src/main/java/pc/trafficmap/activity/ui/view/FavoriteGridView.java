/*
 * Shows favourites in a grid where a long press lifts an item into a floating image that follows
 * the finger and is removed if dropped near the top. onInterceptTouchEvent records each
 * ACTION_DOWN and reinstalls the long-click and click listeners; the long click hides the cell,
 * shows the delete button and adds the image to the WindowManager. Once that image exists,
 * onTouchEvent swallows events: moves update its window position, and release or cancel remove it
 * and restore the cell, release also deciding removal from the adapter. A broadcast receiver
 * registered on construction forwards DATACHANGE_ACTION to the OnDataSetChanged listener until
 * destory unregisters it.
 */
package pc.trafficmap.activity.ui.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.pelbevan.icloud.traffic.meta.entities.FaveriterEntity;

import pc.com.evtalia.activity.GraphicsTrafficActivity;
import pc.com.evtalia.activity.TrafficLibraryQueryActivity;
import pc.trafficmap.activity.adapter.FavoriteGridAdapter;

/**
 * 收藏管理——列表区（拖动收藏项删除）
 */

public class FavoriteGridView extends GridView {
    /**
     * Any broadcast with this action reaches dataChangedListener while the receiver is registered.
     */
    public static final String DATACHANGE_ACTION = "cn.evtalia.trafficmap.activity.ui.view.MYFAVORITEGRIDVIEW_CHANGE";
    private Context context;
    /**
     * Must be set through setDeleteShow before a long press, since the drag code shows and hides
     * it without a null check.
     */
    Button btn_Delete;
    /**
     * 拖动变量
     */
    private int dragPointX;
    /**
     * dragPoint is where the finger sits inside the pressed cell; dragOffset is the gap between
     * view and screen coordinates.
     */
    private int dragPointY;
    private int dragOffsetX;
    private int dragOffsetY;
    private ImageView dragImageView;
    private int dragBottomY;
    /**
     * initX and initY hold the last ACTION_DOWN in view coordinates; number is the adapter
     * position being dragged.
     */
    int initX, initY, width, height, number;
    ViewGroup itemView;
    private WindowManager windowManager;
    WindowManager.LayoutParams windowParams;

    public FavoriteGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FavoriteGridView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Registers on the given context; destory must be called before the view goes away to
        // unregister it.
        context.registerReceiver(dataChangeReceiver, new IntentFilter(DATACHANGE_ACTION));
    }

    BroadcastReceiver dataChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (DATACHANGE_ACTION.equals(intent.getAction())) {
                // Forwards only when an adapter is set and a listener is present; otherwise the
                // broadcast is dropped.
                if (FavoriteGridView.this.getAdapter() != null && dataChangedListener != null)
                    dataChangedListener.changed();
            }
        }
    };

    public void destory() {
        getContext().unregisterReceiver(dataChangeReceiver);
    }

    public void setDeleteShow(Button btn) {
        btn_Delete = btn;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // A copy of the down event is kept because the long-click callback fires later and
            // still reads its raw coordinates.
            setOnItemLongClickListener(MotionEvent.obtain(ev));
        }
        setOnItemClickListener();
        // Returning false leaves normal dispatch and the grid's own long-click detection intact.
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While a floating image exists the grid consumes every event, so the grid does not scroll
        // during a drag.
        if (dragImageView != null) {
            int x = (int) ev.getX();
            int y = (int) ev.getY();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    onDrag(x, y);
                    break;
                case MotionEvent.ACTION_UP:
                    stopDrag();
                    itemView.setVisibility(View.VISIBLE);
                    // Release decides removal from the final y; cancel only hides the delete
                    // button.
                    onDelete(y);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    stopDrag();
                    itemView.setVisibility(View.VISIBLE);
                    btn_Delete.setVisibility(View.GONE);
                    break;
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    private void setOnItemLongClickListener(final MotionEvent ev) {
        initX = (int) ev.getX();
        initY = (int) ev.getY();
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                btn_Delete.setVisibility(View.VISIBLE);
                // The adapter position is converted to a child index by subtracting the first
                // visible position.
                itemView = (ViewGroup) (getChildAt(arg2 - getFirstVisiblePosition()));
                itemView.setVisibility(View.INVISIBLE);
                number = arg2;
                // A cell at left 100 touched at x 130 gives dragPointX 30, the finger's offset
                // inside the cell.
                dragPointX = initX - itemView.getLeft();
                dragPointY = initY - itemView.getTop();
                dragOffsetX = (int) (ev.getRawX() - initX);
                dragOffsetY = (int) (ev.getRawY() - initY);
                itemView.destroyDrawingCache();
                itemView.setDrawingCacheEnabled(true);
                // The drawing cache is rebuilt, then copied, so the floating image keeps its own
                // bitmap.
                Bitmap bm = Bitmap.createBitmap(itemView.getDrawingCache());
                startDrag(bm, initX, initY);
                return true;
            }

            private void startDrag(Bitmap bm, int x, int y) {
                // Any earlier floating image is removed first, so at most one is on screen.
                stopDrag();
                windowParams = new WindowManager.LayoutParams();
                windowParams.gravity = Gravity.TOP | Gravity.LEFT;
                // Touch minus the in-cell offset plus the view-to-screen gap puts the image's
                // top-left exactly over the cell on screen.
                windowParams.x = x - dragPointX + dragOffsetX;
                windowParams.y = y - dragPointY + dragOffsetY;
                windowParams.height = LayoutParams.WRAP_CONTENT;
                windowParams.width = LayoutParams.WRAP_CONTENT;
                windowParams.format = PixelFormat.TRANSLUCENT;
                windowParams.windowAnimations = 0;
                ImageView iv = new ImageView(getContext());
                iv.setImageBitmap(bm);
                // The system service named "window" is the WindowManager the floating image is
                // added to.
                windowManager = (WindowManager) getContext().getSystemService("window");
                windowManager.addView(iv, windowParams);
                dragImageView = iv;
            }
        });
    }

    public void setOnItemClickListener() {
        try {
            final FavoriteGridAdapter adapter = (FavoriteGridAdapter) getAdapter();
            setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                    // Position 0 is not a favourite and opens the query screen; favourites start
                    // at position 1, so adapter data is read at arg2 - 1.
                    if (arg2 == 0) {
                        Intent intent = new Intent(context, TrafficLibraryQueryActivity.class);
                        context.startActivity(intent);
                    } else {
                        FaveriterEntity tFavoritesInf = adapter.getPositionData(arg2 - 1);
                        Intent intent = new Intent(context, GraphicsTrafficActivity.class);
                        intent.putExtra("data", tFavoritesInf.toDetail());
                        context.startActivity(intent);
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    private void onDelete(int yy) {
        // Top of the floating image in screen coordinates, using the same formula as onDrag;
        // dropping with y 200, dragPointY 30 and dragOffsetY -160 gives 10, under 20, so the item
        // is removed.
        int imageTopY = yy - dragPointY + dragOffsetY;
        FavoriteGridAdapter adapter = (FavoriteGridAdapter) getAdapter();
        if (imageTopY < 20) {

            FaveriterEntity tFavoritesInfo = adapter.getPositionData(number);
            String cityCode = tFavoritesInfo.cityCode;
            String code = tFavoritesInfo.code;
            // Removes the item at the position recorded on the long press.
            adapter.remove(number);
            btn_Delete.setVisibility(View.GONE);
        } else//不用删除
        {
            // The refresh redraws the grid even though nothing was removed.
            adapter.notifyDataSetChanged();
            btn_Delete.setVisibility(View.GONE);
        }
    }

    private void stopDrag() {
        if (dragImageView != null) {
            // Removing the window view and nulling the field ends drag mode for onTouchEvent.
            windowManager.removeView(dragImageView);
            dragImageView = null;
        }
    }

    private void onDrag(int x, int y) {
        if (dragImageView != null) {
            // Moves the image by the same offsets as startDrag, so it stays under the finger at
            // the same point.
            windowParams.x = x - dragPointX + dragOffsetX;
            windowParams.y = y - dragPointY + dragOffsetY;
            windowManager.updateViewLayout(dragImageView, windowParams);
        }
    }

    /**
     * Called by the broadcast receiver; it is not called when the grid removes an item itself.
     */
    OnDataSetChanged dataChangedListener;

    public void setOnDataSetChanged(OnDataSetChanged l) {
        dataChangedListener = l;
    }

    public interface OnDataSetChanged {
        void changed();
    }
}
