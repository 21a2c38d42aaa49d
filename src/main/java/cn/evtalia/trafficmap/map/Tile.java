/*
 * Holds one map tile as plain data: its grid x and y indices, zoom level, pixel origin, and its
 * image as a Bitmap or as raw bytes, plus a style value. The setters store values without checking
 * them, and the getters return the stored references directly.
 */
package cn.evtalia.trafficmap.map;

import android.graphics.Bitmap;

public class Tile {

    /**
     * Fixed tile size of 256 by 256 pixels, exposed as constants for other code; the class itself
     * never reads them.
     */
    public static final int widthPixels = 256;
    public static final int heightPixels = 256;

    private int lineNumber = 0; // 横向x 
    private int columnNumber = 0; // 纵向y
    private int levelOfDetail = 0;
    private int startXPixels = 0; 
    private int startYPixels = 0;
    private Bitmap bitmap = null;
    
    /**
     * 传入分块字节流
     */
    private byte[] bitmapBytes = null;
    
    /**
     * Style code that is only stored and returned, and is 0 until set.
     */
    private int tileStyle = 0;

    public Tile() {

    }

    /**
     * This constructor leaves bitmapBytes null and tileStyle 0, so callers that need those must
     * set them separately.
     */
    public Tile(int lineNumber, int columnNumber, int level, int startX, int startY, Bitmap tileBitmap) {
        super();
        this.lineNumber = lineNumber;
        this.columnNumber = columnNumber;
        this.levelOfDetail = level;
        this.startXPixels = startX;
        this.startYPixels = startY;
        this.bitmap = tileBitmap;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public int getLineNumber() {
        return this.lineNumber;
    }

    public void setColumnNumber(int columnNumber) {
        this.columnNumber = columnNumber;
    }

    public int getColumnNumber() {
        return this.columnNumber;
    }

    public void setLevelOfDetail(int levelOfDetail) {
        this.levelOfDetail = levelOfDetail;
    }

    public int getLevelOfDetail() {
        return this.levelOfDetail;
    }

    public void setStartXPixels(int startXPixels) {
        this.startXPixels = startXPixels;
    }

    public int getStartXPixels() {
        return this.startXPixels;
    }

    public void setStartYPixels(int startYPixels) {
        this.startYPixels = startYPixels;
    }

    public int getStartYPixels() {
        return this.startYPixels;
    }

    public void setTileBitmap(Bitmap tileBitmap) {
        this.bitmap = tileBitmap;
    }

    public Bitmap getTileBitmap() {
        return this.bitmap;
    }

    public void setTileStyle(int tileStyle) {
        this.tileStyle = tileStyle;
    }

    public int getTileStyle() {
        return this.tileStyle;
    }

	/**
	 * Returns the same array that was set, not a copy, so changes to it are seen by every holder
	 * of this tile.
	 */
	public byte[] getBitmapBytes() {
		return bitmapBytes;
	}

	public void setBitmapBytes(byte[] bitmapBytes) {
		this.bitmapBytes = bitmapBytes;
	}
}
