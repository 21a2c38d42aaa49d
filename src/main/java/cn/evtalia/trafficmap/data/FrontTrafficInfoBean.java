/*
 * Holds one traffic accident's string fields plus a double Prority, mapped under the
 * TrafficAccident root key.
 */
package cn.evtalia.trafficmap.data;

public class FrontTrafficInfoBean extends BasicBean {
	@XmlReflect(key="TrafficAccident")
	public final static String ROOTKEY = "TrafficAccident";
	
	public String AccidentFinishedTime;
	public String AccidentHappenTime;
	public String AccidentID;
	public String AccidentName;
	public String AccidentType;
	public double Prority;
	public String CityCode;
}
