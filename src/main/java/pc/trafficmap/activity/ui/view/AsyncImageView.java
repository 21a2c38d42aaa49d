/*
 * Keeps at most one pending Volley ImageRequest per view. Each new load cancels the previous one,
 * and both the success and error listeners clear the field so a finished request is never
 * cancelled later. The rounded flag is read when the bitmap arrives, so it applies to any response
 * that comes after it is set.
 */
package pc.trafficmap.activity.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.utils.AbsTractRequestQueue;

/**
 * 异步加载网络图片的 ImageView：图片经 Volley 在后台下载、解码（不超过屏幕大小），回到主线程显示。
 * 设置圆角后，之后加载的图片以圆角显示。
 */
public class AsyncImageView extends ImageView {

	private boolean roundedCorner = false;
	/**
	 * Holds the download in flight, or null once it has finished, failed or been cancelled.
	 */
	private ImageRequest request;

	public AsyncImageView(Context context) {
		super(context);
	}

	public AsyncImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 是否以圆角显示之后加载的图片
	 */
	public void setImageRoundedCorner(boolean rounded) {
		this.roundedCorner = rounded;
	}

	/**
	 * 下载并显示 url 的图片；再次调用时取消上一次未完成的下载。url 为空时不加载。
	 */
	public void asyncLoadBitmapFromUrl(final String url) {
		// Cancelling first means a slow earlier response cannot overwrite the image of a newer
		// URL, which matters when one view is reused for different URLs.
		if (request != null) {
			request.cancel();
			request = null;
		}
		// An empty url still cancels the old request but leaves the current image as it is.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		// Passing the screen width and height as the maximum size makes Volley scale large images
		// down while decoding, so a photo bigger than the screen is not decoded at full size.
		request = new ImageRequest(url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap response) {
				request = null;
				setImageBitmap(roundedCorner ? toRoundedCorner(response) : response);
			}
		}, metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				request = null;
				Log.w("AsyncImageView", "load " + url + " failed: " + error);
			}
		});
		AbsTractRequestQueue.instance(getContext()).add(request);
	}

	/**
	 * 圆角半径取图片短边的 1/8
	 */
	private static Bitmap toRoundedCorner(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		// Example: a 400x300 bitmap gets radius 300/8 = 37.5 px. The CLAMP shader paints source
		// pixels only inside the rounded rectangle, leaving the corners transparent in the
		// ARGB_8888 output.
		float radius = Math.min(width, height) / 8f;
		canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
		return output;
	}
}
