package pc.trafficmap.map;

import android.graphics.Bitmap;

/**
 * 瓦片类
 */
public class Tile {
	// 行号
	private int lineNumber = 0;
	// 列号
	private int columnNumber = 0;
	// 层号
	private int levelOfDetail = 0;
	// 图块左上角点的x坐标
	private int startXPixels = 0;
	// 图块左上角点的y坐标
	private int startYPixels = 0;
	// 图块
	private Bitmap bitmap = null;
	/**
	 * Kept apart from bitmap; neither setter updates the other, so the two can disagree.
	 */
	private byte[] bitmapBytes = null;
	// 图块风格
	private int tileStyle = 0;
	// 图块宽度，单位：像素
	public static final int widthPixels = 256;
	// 图块高度，单位：像素
	public static final int heightPixels = 256;

	/**
	 * 瓦片类构造器
	 */
	public Tile() {
	}

	/**
	 * 瓦片类构造器
	 * 
	 * @param _lineNumber
	 *            行号
	 * @param _columnNumber
	 *            列号
	 * @param _levelOfDetail
	 *            层号
	 * @param x
	 *            图块左上角x点
	 * @param y
	 *            图块左上角y点
	 * @param _bitmap
	 *            图块
	 */
	public Tile(int _lineNumber, int _columnNumber, int _levelOfDetail, int x,
			int y, Bitmap _bitmap) {
		// This constructor leaves bitmapBytes null and tileStyle 0.
		lineNumber = _lineNumber;
		columnNumber = _columnNumber;
		levelOfDetail = _levelOfDetail;
		startXPixels = x;
		startYPixels = y;
		bitmap = _bitmap;
	}

	/**
	 * 设置瓦片的行号
	 * 
	 * @param _lineNumber
	 *            行号
	 */
	public void setLineNumber(int _lineNumber) {
		// No range check: negative or out-of-grid numbers are stored as given.
		lineNumber = _lineNumber;
	}

	/**
	 * 获取瓦片的行号
	 * 
	 * @return 行号
	 */
	public int getLineNumber() {
		return lineNumber;
	}

	/**
	 * 设置瓦片的列号
	 * 
	 * @param _columnNumber
	 *            列号
	 */
	public void setColumnNumber(int _columnNumber) {
		columnNumber = _columnNumber;
	}

	/**
	 * 获取瓦片的列号
	 * 
	 * @return 列号
	 */
	public int getColumnNumber() {
		return columnNumber;
	}

	/**
	 * 设置瓦片的层号
	 * 
	 * @param _levelOfDetail
	 *            层号
	 */
	public void setLevelOfDetail(int _levelOfDetail) {
		levelOfDetail = _levelOfDetail;
	}

	/**
	 * 获取瓦片的层号
	 * 
	 * @return 层号
	 */
	public int getLevelOfDetail() {
		return levelOfDetail;
	}

	/**
	 * 设置瓦片左上角点的x坐标
	 * 
	 * @param w
	 *            图块左上角x点
	 */
	public void setStartXPixels(int w) {
		// Pixel x of the top-left corner; nothing checks that it is a multiple of widthPixels.
		startXPixels = w;
	}

	/**
	 * 获取瓦片左上角点的x坐标
	 * 
	 * @return 图块左上角x点
	 */
	public int getStartXPixels() {
		return startXPixels;
	}

	/**
	 * 设置瓦片左上角点的y坐标
	 * 
	 * @param h
	 *            图块左上角y点
	 */
	public void setStartYPixels(int h) {
		startYPixels = h;
	}

	/**
	 * 获取瓦片左上角点的y坐标
	 * 
	 * @return 图块左上角y点
	 */
	public int getStartYPixels() {
		return startYPixels;
	}

	/**
	 * 设置瓦片的位图
	 * 
	 * @param tileBimap
	 *            图块
	 */
	public void setTileBitmap(Bitmap tileBimap) {
		bitmap = tileBimap;
	}

	/**
	 * 获取瓦片的位图
	 * 
	 * @return 图块
	 */
	public Bitmap getTileBitmap() {
		return bitmap;
	}

	/**
	 * 设置风格
	 * 
	 * @param style
	 *            图块风格
	 */
	public void setTileStyle(int style) {
		tileStyle = style;
	}

	/**
	 * 获取风格
	 */
	public int getTileStyle() {
		return tileStyle;
	}

	/**
	 * 获取图片的byte数组
	 * 
	 * @return 图片的byte数组
	 */
	public byte[] getBitmapBytes() {
		return bitmapBytes;
	}

	/**
	 * 设置byte数组
	 * 
	 * @param bitmapBytes
	 *            图片的byte数组
	 */
	public void setBitmapBytes(byte[] bitmapBytes) {
		this.bitmapBytes = bitmapBytes;
	}

}// end class Tile
