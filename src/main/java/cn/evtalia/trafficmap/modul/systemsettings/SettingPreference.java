/*
 * Preference fields whose initializers are the values in place before the Perference base loads
 * stored data.
 */
package cn.evtalia.trafficmap.modul.systemsettings;

import net.duohuo.dhroid.util.Perference;

public class SettingPreference extends Perference {
	public float refresh_rate = 5;
	public boolean notifications = true;
	public boolean isNeedImage=true;
	public boolean isNeedVoice=true;
}
