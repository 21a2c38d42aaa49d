package pc.com.evtalia.activity;

public final class BuildConfig {
	public final static boolean DEBUG = Boolean.parseBoolean("false");
	public final static String APPLICATION_ID = "pc.com.evtalia.activity";
	public final static String BUILD_TYPE = "release";
	public final static String FLAVOR = "mobileapp.baidu";
	public final static int VERSION_CODE = 19;
	public final static String VERSION_NAME = "4.2.5.0";
}
