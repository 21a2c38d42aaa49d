/*
 * Plain data holder for one traffic record: city code, accident ID, a double priority, and
 * accident type, name and time strings; the three constants give the type names.
 */
package pc.trafficmap.data;

/**
 * 前置机生成的三种类型的信息
 */
public class FrontTrafficInfoBean {

	public static final String TYPE_PIC = "Type_Pic";
	public static final String TYPE_CONGEST = "Type_Congest";
	public static final String TYPE_ACCIDENT = "Type_Accident";

	public String CityCode;
	public String AccidentID;

	public double Prority;

	public String AccidentType;
	public String AccidentFinishedTime;
	public String AccidentHappenTime;
	public String AccidentName;
}
