/*
 * Mutable message model with a MessageType tag, text, a graphics string, an optional Bitmap, and
 * playing and ready flags, all read and written through plain getters and setters. The
 * two-argument constructor sets only the type and text, so the graphics string and image stay null
 * until their setters run.
 */
package pc.trafficmap.data;

import android.graphics.Bitmap;

/**
 * 消息类
 */
public class MessageBean {

	private MessageType type;
	private String message;
	private String graphics;
	private Bitmap img;

	/**
	 * Both flags start false and change only through their setters.
	 */
	private boolean isPlaying = false;
	private boolean isReadyed = false;

	public MessageBean() {
	}

	public enum MessageType {
		TIME, MESSAGE, REQUEST, IMAGE

	}

	public MessageBean(MessageType type, String message) {
		this.type = type;
		this.message = message;
	}

	public MessageType getType() {
		return type;
	}

	public void setType(MessageType type) {
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isPlaying() {
		return isPlaying;
	}

	public void setPlaying(boolean isPlaying) {
		this.isPlaying = isPlaying;
	}

	public String getGraphics() {
		return graphics;
	}

	public void setGraphics(String graphics) {
		this.graphics = graphics;
	}

	public Bitmap getImg() {
		return img;
	}

	public void setImg(Bitmap img) {
		this.img = img;
	}

	public boolean isReadyed() {
		return isReadyed;
	}

	public void setReadyed(boolean isReadyed) {
		this.isReadyed = isReadyed;
	}

}
