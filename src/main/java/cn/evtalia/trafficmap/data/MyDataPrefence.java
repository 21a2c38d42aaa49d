/*
 * Holds integer refresh time and radius settings plus a boolean showPic flag.
 */
package cn.evtalia.trafficmap.data;

import net.duohuo.dhroid.util.Perference;

public class MyDataPrefence extends Perference{
	//-1 为默认值
	public  int refreshTime = -1;
	public  int refreshRaduis = -1;
	public  boolean showPic;
}
