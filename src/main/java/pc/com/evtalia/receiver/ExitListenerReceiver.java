/*
 * Finishes the activity that receives the broadcast; the cast requires the Context to be an
 * Activity, or it throws ClassCastException.
 */
package pc.com.evtalia.receiver;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ExitListenerReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Activity activity = (Activity) context;
		activity.finish();
	}
}
