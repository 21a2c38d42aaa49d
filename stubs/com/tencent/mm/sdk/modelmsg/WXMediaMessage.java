/* Stand-in for the WeChat SDK's modelmsg.WXMediaMessage (the real SDK is not served): a message to
 * share, holding a text or image object. */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	public IMediaObject mediaObject;
	public String title;
	public String description;

	public WXMediaMessage() {
	}

	/** The content of a message (WXTextObject, WXImageObject). */
	public interface IMediaObject {
	}
}
