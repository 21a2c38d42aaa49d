/*
 * Loads an image from a URL into this view, sized to the view. setImageHttpUrl starts a thread
 * that waits, if needed, until onSizeChanged reports a positive width and height on the view's
 * monitor. The thread then queues a Volley ImageRequest on the shared AbsTractRequestQueue. The
 * success listener stores the bitmap and messages a Handler, which sets it on the view.
 * stopImageHttpUrl cancels the request most recently created.
 */
package pc.trafficmap.activity.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;

import pc.frame.network.AbsTractRequestQueue;

/**
 * 异步加载图片控件
 * 
 */
public class LoaddingImageView extends ImageView
{
	Bitmap bmp;
	/**
	 * Created without a looper, so it runs on the thread that constructed the view. It ignores the
	 * message content and shows whatever bmp currently holds.
	 */
	Handler imgHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (bmp != null)
			{
				LoaddingImageView.this.setImageBitmap(bmp);
			}

		}
	};
	String url;
	ImageRequest request;
	Response.Listener<Bitmap> listener = new Response.Listener<Bitmap>()
	{
		@Override
		public void onResponse(Bitmap response)
		{
			// The bitmap is stored first, and the empty message then moves setImageBitmap onto the
			// handler's thread.
			bmp = response;
			imgHandler.sendEmptyMessage(0);
		}
	};
	Response.ErrorListener errorListener = new Response.ErrorListener()
	{
		@Override
		public void onErrorResponse(VolleyError error)
		{
			// Errors are only printed, and the view keeps its current image.
			System.out.println("img error:" + error);
		}
	};

	public LoaddingImageView(Context context)
	{
		super(context);
	}

	public LoaddingImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * 设置需要加载图片的地址
	 * 
	 * @param _url
	 */
	public void setImageHttpUrl(final String _url)
	{
		url = _url;
		// A separate thread is needed because the wait below may block until layout gives the view
		// a size.
		new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					if (LoaddingImageView.this.getWidth() > 0 && LoaddingImageView.this.getHeight() > 0)
					{
						// The view's width and height are passed as the maximum size, so Volley
						// decodes the image scaled to fit, for example within 200 x 100 for a 200
						// x 100 view.
						request = new ImageRequest(url, listener, LoaddingImageView.this.getWidth(), LoaddingImageView.this.getHeight(), Bitmap.Config.ARGB_8888, errorListener);
						AbsTractRequestQueue.instance(getContext()).add(request);
					}
					else
					{
						// Checked again under the lock, so a notify cannot come between the
						// check and the wait.
						synchronized (LoaddingImageView.this)
						{
							if (LoaddingImageView.this.getWidth() <= 0 || LoaddingImageView.this.getHeight() <= 0)
								LoaddingImageView.this.wait();
						}
						request = new ImageRequest(url, listener, LoaddingImageView.this.getWidth(), LoaddingImageView.this.getHeight(), Bitmap.Config.ARGB_8888, errorListener);
						AbsTractRequestQueue.instance(getContext()).add(request);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * 取消加载
	 */
	public void stopImageHttpUrl()
	{
		// Only the request held in the field is cancelled. Each setImageHttpUrl call overwrites
		// that field.
		if (request != null && !request.isCanceled())
		{
			request.cancel();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// notifyAll wakes every loader thread waiting on this view, and only once both dimensions
		// are positive.
		if (w > 0 && h > 0)
		{
			synchronized (this)
			{
				notifyAll();
			}
		}
	}
}
