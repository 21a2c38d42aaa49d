/*
 * Maps a license string under the userinfo root key.
 */
package cn.evtalia.trafficmap.data;

public class RegistAppBean extends BasicBean{

	@XmlReflect(key="userinfo")
	public final static String ROOTKEY="userinfo";
	
	public String license;
}
