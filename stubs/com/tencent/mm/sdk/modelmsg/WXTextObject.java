/* Stand-in for the WeChat SDK's modelmsg.WXTextObject (the real SDK is not served): text content. */
package com.tencent.mm.sdk.modelmsg;

public class WXTextObject implements WXMediaMessage.IMediaObject {
	public String text;

	public WXTextObject() {
	}

	@Override
	public String toString() {
		return "text: " + text;
	}
}
