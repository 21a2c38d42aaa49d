/*
 * Keeps one WeChat message in a static field. Each overload builds a text or image message and
 * replaces the one stored; getMsg hands it out without clearing it.
 */
package pc.com.evtalia.cache;

import android.graphics.Bitmap;

import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXTextObject;

/**
 * 分享到微信的消息缓存：分享界面启动前保存，启动后由分享界面取出。每次保存替换前一条消息
 */
public class SharedCache {

	private static WXMediaMessage msg;

	/** 保存文字消息 */
	public static void saveMsg(String text) {
		WXTextObject textObj = new WXTextObject();
		textObj.text = text;
		WXMediaMessage textMsg = new WXMediaMessage();
		textMsg.mediaObject = textObj;
		// The text message also uses the text as its description.
		textMsg.description = text;
		msg = textMsg;
	}

	/** 保存图片消息 */
	public static void saveMsg(Bitmap bitmap) {
		WXImageObject imgObj = new WXImageObject(bitmap);
		WXMediaMessage imgMsg = new WXMediaMessage();
		imgMsg.mediaObject = imgObj;
		// Image messages get no description.
		msg = imgMsg;
	}

	/** 最近保存的消息，未保存过时为null */
	public static WXMediaMessage getMsg() {
		// Reading does not clear the field, so repeated calls return the same message.
		return msg;
	}
}
