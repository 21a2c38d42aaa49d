package pc.com.evtalia.activity;

import android.app.Activity;
import android.os.Bundle;

/**
 * Empty screen: it only runs the base onCreate and sets no content view.
 */
public class NotificationActivity extends Activity {

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
