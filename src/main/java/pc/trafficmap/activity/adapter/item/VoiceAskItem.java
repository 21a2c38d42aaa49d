/*
 * Plain bean describing one voice-query entry by strings, whose traffic image is looked up in
 * ImageSDCardCache by trafficID as a bitmap or a file path. Nothing is cached in the object, so
 * each getter call goes back to the cache.
 */
package pc.trafficmap.activity.adapter.item;

import android.graphics.Bitmap;

import pc.frame.cache.ImageSDCardCache;

/**
 * 语音搜索显示条目
 */
public class VoiceAskItem {
    private String cityid;
    private String name;
    private String timestamp;
    private String trafficID;
    private String txtMessage;
    private String type;


    public String getCityid() {
        return cityid;
    }

    public void setCityid(String cityid) {
        this.cityid = cityid;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTrafficID() {
        return trafficID;
    }

    public void setTrafficID(String trafficID) {
        this.trafficID = trafficID;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTxtMessage() {
        return txtMessage;
    }

    public void setTxtMessage(String txtMessage) {
        this.txtMessage = txtMessage;
    }

    /**
     * Loads the bitmap stored under trafficID on every call; the result depends on what
     * ImageSDCardCache holds for that key.
     */
    public Bitmap getTrafficBitmap() {
        return ImageSDCardCache.loadImageBitmap(trafficID);
    }

    /**
     * Returns the stored path for the same trafficID key rather than decoding the image.
     */
    public String getTrafficBitmapPath() {
        return ImageSDCardCache.loadImagePath(trafficID);
    }
}
