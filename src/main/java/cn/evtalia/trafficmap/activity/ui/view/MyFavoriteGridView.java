/*
 * Shows the saved favourites in a grid. Tapping a cell opens its traffic view, or the search
 * screen for the add cell. Long-pressing a cell lets the user drag a floating copy of it, and
 * dropping that copy near the top of the screen deletes the favourite. Each intercepted touch
 * reinstalls the click and long-click listeners, and the long-click listener captures that touch's
 * coordinates. A long press hides the cell, adds a bitmap of it to the WindowManager as an overlay
 * and shows the delete button; onTouchEvent then moves the overlay, and on release decides whether
 * to delete before removing it. A receiver registered at construction reloads adapter data, and
 * destory unregisters it.
 */
package cn.evtalia.trafficmap.activity.ui.view;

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

import cn.evtalia.trafficmap.activity.adapter.MyFavoriteGridAdapter;
import cn.evtalia.trafficmap.modul.MainMgr;
import cn.evtalia.trafficmap.modul.favoritesmgr.FavoritesInfo;
import cn.evtalia.trafficmap.modul.favoritesmgr.FavoritesMgr;

import pc.com.evtalia.activity.activity.GraphicsTrafficActivity;
import pc.com.evtalia.activity.activity.SearchTrafficActivity;

/**我的收藏GridView控件*/
public class MyFavoriteGridView extends GridView{
	/**
	 * This is the action the receiver listens for; broadcasting it makes every live instance
	 * reload its adapter data.
	 */
	public static final String DATACHANGE_ACTION = "cn.evtalia.trafficmap.activity.ui.view.MYFAVORITEGRIDVIEW_CHANGE";
	
	/**
	 * initX and initY are the view-local position of the last intercepted touch; number is the
	 * adapter position of the cell being dragged.
	 */
	int initX;
	int initY;
	int number;
	Button btn_Delete;
    ViewGroup itemView;

    /**
     * The raw screen position minus the view-local position, used to turn grid coordinates into
     * screen coordinates for the overlay window.
     */
    private int dragOffsetX;
    private int dragOffsetY;

    /**
     * The grab point relative to the dragged cell's top-left corner, so the overlay keeps that
     * point under the finger.
     */
    private int dragPointX;
    private int dragPointY;
    private int dragBottomY;

    private WindowManager windowManager;
    WindowManager.LayoutParams windowParams;
    private ImageView dragImageView;
    private Context context;
    
    int width;
    int height;
    
    public MyFavoriteGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public MyFavoriteGridView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // The receiver stays registered until destory is called, so callers must pair the two.
        context.registerReceiver(dataChangeReceiver, new IntentFilter(DATACHANGE_ACTION));
    }
    
    public void destory()
    {
    	getContext().unregisterReceiver(dataChangeReceiver);
    }
    
    /**
     * The long-press handler shows this button and the drop or cancel paths hide it, so it must be
     * supplied before any long press.
     */
    public void setDeleteShow(Button btn)
    {
    	btn_Delete = btn;
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev){
    	// Returning false lets children and onTouchEvent still receive the event; reinstalling the
    	// long-click listener captures this event's coordinates for when the press fires.
    	setOnItemClickListener();
    	setOnItemLongClickListener(ev);
    	
    	return false;
    }

	private void setOnItemLongClickListener(MotionEvent ev) {
		initX = (int)ev.getX();
    	initY = (int)ev.getY();
    	final int rawX = (int) ev.getRawX();
    	final int rawY = (int) ev.getRawY();
    	
    	setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> p, View view, int position,
					long id) {
				//显示删除按钮
				btn_Delete.setVisibility(View.VISIBLE);
				
				// getChildAt indexes only the visible children; for example, position 7 with first
				// visible position 4 gives child 3.
				itemView = (ViewGroup) getChildAt(position - getFirstVisiblePosition());
                itemView.setVisibility(View.INVISIBLE);
                number = position;
                
                // Worked example: initX 50 and item left 20 give dragPointX 30; rawX 150 gives
                // offset 100; the window x then becomes 50 - 30 + 100 = 120, the item's left edge
                // on screen.
                dragPointX = initX - itemView.getLeft();
                dragPointY = initY - itemView.getTop();
                dragOffsetX = rawX - initX;
                dragOffsetY = rawY - initY;

                // The old cache is destroyed before it is enabled, so the bitmap reflects how the
                // cell looks now.
                itemView.destroyDrawingCache();
                itemView.setDrawingCacheEnabled(true);
                Bitmap bm = Bitmap.createBitmap(itemView.getDrawingCache());
                startDrag(bm, initX, initY);
		        return true;
			}
			private void startDrag(Bitmap bm, int x, int y) {
            	// Removes any earlier overlay first, so at most one floating copy exists.
            	stopDrag();
            	windowParams = new WindowManager.LayoutParams();
            	windowParams.gravity = Gravity.TOP | Gravity.LEFT;
			    windowParams.x = x - dragPointX + dragOffsetX;
	            windowParams.y = y - dragPointY + dragOffsetY;
            	windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			    windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			    windowParams.format = PixelFormat.TRANSLUCENT;
			    windowParams.windowAnimations = 0;
			    ImageView iv = new ImageView(getContext());
            	iv.setImageBitmap(bm);          
                // "window" is the system service name of the WindowManager.
                windowManager = (WindowManager)getContext().getSystemService("window");
                windowManager.addView(iv, windowParams);
                dragImageView = iv;
            }
		});
	}
    
    /**
     * 添加GridView的监听器
     */
    public void setOnItemClickListener(){
    	// The adapter is read when the listener is installed, and that instance is used when the
    	// click fires.
    	final MyFavoriteGridAdapter adapter = (MyFavoriteGridAdapter)getAdapter();
    	setOnItemClickListener(new OnItemClickListener(){			
    		@Override
			public void onItemClick(AdapterView<?> p, View view, int position,
					long id) {				
    			// The placeholder opens search. Every other position opens the traffic view for
    			// that favourite.
    			if(!adapter.isAddCell(position)){		
    				FavoritesInfo tFavoritesInf = adapter.getPositionData(position);
    	        	
    	        	Intent intent = new Intent(context,GraphicsTrafficActivity.class);				           	
    	        	intent.putExtra("id", tFavoritesInf.getStrRoadId());
    	    		intent.putExtra("type", tFavoritesInf.getStrOtherInfo());
    	    		intent.putExtra("name", tFavoritesInf.getStrRoadName());		    		
    	    		
    	    		context.startActivity(intent);	          		
        		}else{        		        		
    	        	Intent intent = new Intent(context,SearchTrafficActivity.class);			    		    		    		
    	    		context.startActivity(intent);		
        		}
    		}  		    	                   		    
        });
    };
    
    @Override
	public boolean onTouchEvent(MotionEvent ev){
		// These cases apply only while an overlay exists; super.onTouchEvent runs in every case,
		// so normal grid handling continues.
		if(dragImageView != null){					
	    	int x = (int)ev.getX();
	    	int y = (int)ev.getY();
			switch(ev.getAction()){
			case MotionEvent.ACTION_MOVE:
	    		onDrag(x, y);
				break;
	    	case MotionEvent.ACTION_UP:
	    		// The y position is read before the overlay is removed, so the drop point is
	    		// decided first.
	    		onDelete(y);
	    		stopDrag();
	    		setEnabled(true);
				break;
	    	case MotionEvent.ACTION_CANCEL:
	    		stopDrag();
	    		// Cancelling changes no data; it only shows the hidden cell again and hides the
	    		// delete button.
	    		itemView.setVisibility(View.VISIBLE);
	    		btn_Delete.setVisibility(View.GONE);
	    		setEnabled(true);
				break;
			}
		}
		return super.onTouchEvent(ev);
	}

    private void onDrag(int x, int y) {
        if (dragImageView != null) {
            windowParams.x = x - dragPointX + dragOffsetX;
            windowParams.y = y - dragPointY + dragOffsetY;
            windowManager.updateViewLayout(dragImageView, windowParams);     
        }    
    }
    
    private void onDelete(int yy) {
    	// Uses the same formula as the overlay's y position, so the check is on the overlay's top
    	// edge; for example, y 40, dragPointY 30 and offset 5 give 15, which is below 20 and
    	// deletes the favourite.
    	int btmY = yy - dragPointY + dragOffsetY;
        
        final MyFavoriteGridAdapter adapter = (MyFavoriteGridAdapter)getAdapter();  
        if(btmY < 20){     
        	FavoritesInfo tFavoritesInfo = adapter.getPositionData(number);
        	
        	String strCityNo = tFavoritesInfo.getStrCityId();
        	String strRoadId = tFavoritesInfo.getStrRoadId();
        	
        	FavoritesMgr tFavoritesMgr = MainMgr.Instance().getFavoritesMgr();
        	// The favourite is removed from the store by city and road id, and exchange then
        	// updates the grid for that position.
        	tFavoritesMgr.delete(strCityNo,strRoadId);
            //执行平移操作
            adapter.exchange(number);     
            
            btn_Delete.setVisibility(View.GONE);
        }else{
        	// When the drop is not a delete, the adapter is refreshed so the grid redraws its
        	// cells.
        	adapter.notifyDataSetChanged();
        	
        	btn_Delete.setVisibility(View.GONE);
        }
    }

    private void stopDrag() {
    	// The null check makes repeated calls harmless, and clearing the field ends the drag
    	// handling in onTouchEvent.
    	if(dragImageView != null){
    		windowManager.removeView(dragImageView);
            dragImageView = null;
    	}
    }
    
    BroadcastReceiver dataChangeReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (DATACHANGE_ACTION.equals(intent.getAction())) {
				// A broadcast can arrive before an adapter is set, so a missing adapter is
				// skipped.
				if (getAdapter() != null) {
					MyFavoriteGridAdapter adapter = (MyFavoriteGridAdapter) getAdapter();
					adapter.initData();
				} 
			}			
		}
	};
}
