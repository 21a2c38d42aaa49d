/*
 * Base bean giving every XML-mapped bean a CURSOR field and a root key.
 */
package cn.evtalia.trafficmap.data;

public class BasicBean {

	@XmlReflect(key="highwayinfo")
	public final static String ROOTKEY = "highwayinfo";
	
	public String CURSOR;
}
