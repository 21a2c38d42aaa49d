/*
 * Receives its broadcast and returns without acting on it, since onReceive has an empty body.
 */
package pc.com.evtalia.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
