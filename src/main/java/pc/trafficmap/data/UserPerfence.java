/*
 * Perference subclass holding user settings: a first-start flag, data time and version, current
 * city, license, refresh interval and radius, and display and broadcast switches. Numeric fields
 * start at -1 and strings start empty.
 */
package pc.trafficmap.data;

import net.duohuo.dhroid.util.Perference;

public class UserPerfence extends Perference {

	/**
	 * 首次启动
	 */
	public boolean isFirstStart = true;

	/**
	 * 数据更新时间
	 */
	public long dataUpdateTime = -1;

	/**
	 * 数据版本号
	 */
	public long dataVersion = -1;

	/**
	 * 当前城市
	 */
	public String curCityCode = "";
	/**
	 * 当前城市中文名
	 */
	public String curCityName = "";

	/**
	 * 手机唯一标识码
	 */
	public String license = "";
	/**
	 * 手机识别标识日期
	 */
	public int license_version = -1;

	/**
	 * 刷新时间间隔(单位分钟)
	 */
	public int refreshTime = -1;
	/**
	 * 更新半径
	 */
	public int refreshRaduis = -1;

	/**
	 * 是否显示路况图
	 */
	public boolean showPic = false;

	/**
	 * 允许后台广播
	 */
	public boolean allowBackgroundBroadcast = false;
}
