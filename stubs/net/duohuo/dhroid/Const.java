/* Stand-in for dhroid's Const (the dhroid library is not served by any registry): the one setting
 * the application writes at start-up. */
package net.duohuo.dhroid;

public class Const {

	/** Written by BaiduMapApplication.initDhroid. */
	public static int DATABASE_VERSION;
}
