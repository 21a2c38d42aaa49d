/*
 * Draws highway traffic into a square ImageView. setAllOfRoadData or setSegmentOfRoadData starts a
 * background task that blocks until onSizeChanged has made a bitmap the size of the view. The task
 * then gives that bitmap and the data to a HighwayTrafficAgent, registers this view as the agent's
 * listener, and calls convert(). Back on the main thread it calls the agent's callback().
 * roadTraffic then either swaps in the returned image and redraws, or shows the error message in a
 * toast. The bitmap field and bitmapLock are shared between the main thread and the worker
 * threads.
 */
package pc.trafficmap.activity.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.Toast;

import com.pelbevan.icloud.drawer.Segment;
import com.pelbevan.icloud.drawer_v2.HighwayTrafficAgent;
import com.pelbevan.icloud.drawer_v2.RoadTrafficDrawer;

import pc.trafficmap.bean.HighwayTrafficBean;

/**
 * 高速路况显示控件
 * 
 */
public class GraphicsHighWayInfoView extends ImageView implements RoadTrafficDrawer.OnRoadTrafficDrawerListener
{
	/**
	 * Drawing target. onSizeChanged creates it at the view's size, the agent receives it as its
	 * graphic receiver, and roadTraffic replaces it with the image the agent returns. onDraw uses
	 * it whenever it is non-null.
	 */
	Bitmap bitmap;
	HighwayTrafficAgent highwayTrafficAgient;
	/**
	 * A zero-length array used only as a monitor for the wait/notify handshake between
	 * onSizeChanged and the decode tasks.
	 */
	byte[] bitmapLock=new byte[0];
	public GraphicsHighWayInfoView(Context context)
	{
		super(context);
		init(context);
	}

	public GraphicsHighWayInfoView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}
	
	
	
	private void init(Context context){
	   // MATRIX scale type lets the image matrix, which starts as the identity, decide placement,
	   // and onDraw reuses that same matrix for the bitmap.
	   setScaleType(ScaleType.MATRIX);	
	   Matrix matrix = new Matrix();
	   setImageMatrix(matrix);	
	}
	
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// getDefaultSize with a suggested size of 0 takes the spec's size for AT_MOST and EXACTLY,
		// and 0 for UNSPECIFIED. The chosen width then becomes an EXACTLY spec, so a
		// 480-pixel-wide slot measures 480 x 480.
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
		widthMeasureSpec = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
		// 高度与宽度相同，保持正方形
		heightMeasureSpec = widthMeasureSpec;
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		// With no bitmap yet, ImageView draws its drawable as usual. Once a bitmap exists it is
		// drawn instead, through the current image matrix.
		if(bitmap==null){
			super.onDraw(canvas);
		}else{
			canvas.drawBitmap(bitmap, getImageMatrix(), null);
		}
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{ 
		super.onSizeChanged(w, h, oldw, oldh);
		// A bitmap is made only when the width is positive. The notify that follows wakes at most
		// one task waiting on bitmapLock.
		if(w>0)
		bitmap=Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_4444);
		synchronized(bitmapLock){
			bitmapLock.notify();
		}
	}
	
	/**
	 * 设置道路数据
	 * @param data
	 */
	public void setAllOfRoadData(HighwayTrafficBean data){
		// The conversion runs off the main thread, so this returns at once and the image arrives
		// later through roadTraffic.
		new DecodePtsTask().execute(data);
	}
	
	public void setSegmentOfRoadData(Segment data){
		new DecodeSegmentTask().execute(data);
	}

	@Override
	public void roadTraffic(int status, String memssage, Bitmap callbackImg)
	{
		// Status 200 resets the matrix to the identity before the new bitmap is shown.
		// postInvalidate works from any thread.
		if(status==200){
    		Matrix matrix=new Matrix();
    		setImageMatrix(matrix);				
		    bitmap=callbackImg;
    		this.postInvalidate();
  		}else{
  			Toast.makeText(getContext(), memssage, Toast.LENGTH_SHORT).show();
  		}
	}
	

	/**
	 * Converts a whole HighwayTrafficBean. The agent is built and run on the worker thread, and
	 * its callback is made on the main thread.
	 */
	class DecodePtsTask extends AsyncTask<HighwayTrafficBean, Void, Void>{
		@Override
		protected Void doInBackground(HighwayTrafficBean... params)
		{
			try{
				// Blocks the worker thread until onSizeChanged supplies the bitmap the agent draws
				// into. The check is made under the lock, so a notify cannot come between it and
				// the wait.
				synchronized(bitmapLock){
					if(bitmap==null){
						bitmapLock.wait();
					}
				}
				// The context must be an Activity. Any exception here, or in the wait above, is
				// caught and printed, and the rest of the steps are skipped.
				highwayTrafficAgient = new HighwayTrafficAgent((Activity) getContext());
				highwayTrafficAgient.setOnRoadTrafficDrawerListener(GraphicsHighWayInfoView.this);
				highwayTrafficAgient.setHighwayEntity(params[0]);
	    		// The agent is handed the view-sized bitmap created in onSizeChanged before
	    		// convert() is called.
	    		highwayTrafficAgient.setGraphicReceiver(bitmap);
	    		highwayTrafficAgient.convert();    
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			// onPostExecute runs on the main thread and calls back only if some agent has been
			// created.
			if (highwayTrafficAgient != null)
			{
				highwayTrafficAgient.callback();
			}
		}
	}
	/**
	 * Same flow as DecodePtsTask, but it feeds the agent a single Segment through
	 * setHighwaySegment.
	 */
	class DecodeSegmentTask extends AsyncTask<Segment, Void, Void>{
		@Override
		protected Void doInBackground(Segment... params)
		{
			try{
				synchronized(bitmapLock){
					if(bitmap==null){
						bitmapLock.wait();
					}
				}
				highwayTrafficAgient = new HighwayTrafficAgent((Activity) getContext());
				highwayTrafficAgient.setOnRoadTrafficDrawerListener(GraphicsHighWayInfoView.this);
				highwayTrafficAgient.setHighwaySegment(params[0]);
	    		highwayTrafficAgient.setGraphicReceiver(bitmap);
	    		highwayTrafficAgient.convert();    
			}catch(Exception e){
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result)
		{
			super.onPostExecute(result);
			if (highwayTrafficAgient != null)
			{
				highwayTrafficAgient.callback();
			}
		}
	}
	

}
