/*
 * An immutable pair of pixel coordinates returned by MapTools.LatLongToPixels; both values are set
 * once in the constructor.
 */
package pc.trafficmap.map.tools;

/**
 * 某一缩放级别下的墨卡托像素坐标点
 */
public class GeoTPoint {

	private int pixelX;
	private int pixelY;

	public GeoTPoint(int pixelX, int pixelY) {
		this.pixelX = pixelX;
		this.pixelY = pixelY;
	}

	public int getPixelX() {
		return pixelX;
	}

	public int getPixelY() {
		return pixelY;
	}
}
