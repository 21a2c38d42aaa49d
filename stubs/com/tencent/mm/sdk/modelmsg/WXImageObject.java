/* Stand-in for the WeChat SDK's modelmsg.WXImageObject (the real SDK is not served): image content. */
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	private final Bitmap mBitmap;

	public WXImageObject(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	@Override
	public String toString() {
		return mBitmap == null ? "image: none" : "image: " + mBitmap.getWidth() + "x" + mBitmap.getHeight();
	}
}
