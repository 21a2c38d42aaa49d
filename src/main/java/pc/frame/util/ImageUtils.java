package pc.frame.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * 图片工具类
 */
public class ImageUtils {

	private ImageUtils() {
	}

	/**
	 * The bitmap as PNG bytes, or null for a null bitmap.
	 */
	public static byte[] bitmapToByte(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
