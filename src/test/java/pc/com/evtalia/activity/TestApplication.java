package pc.com.evtalia.activity;

/**
 * The app's own Application for tests and the start: before BaiduMapApplication starts, the
 * address setting points at the servers' stand-in (as a phone's stored setting would) and the
 * singletons an earlier test's application left behind are cleared.
 */
public class TestApplication extends BaiduMapApplication {

	@Override
	public void onCreate() {
		try {
			TestApp.prepare(this);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		super.onCreate();
	}
}
