/*
 * Lists the two image cache locations a caller can choose between.
 */
package pc.frame.cache;

public enum ImageCacheType {
	/**
	 * SDcard缓存
	 */
	SD_CARD,
	/**
	 * 本地缓存
	 */
	CACHE;
}
