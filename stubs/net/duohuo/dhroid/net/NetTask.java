/* Stand-in for dhroid's net.NetTask (the dhroid library is not served by any registry): the
 * callback of a DhNet request. doInBackground runs on the request's worker thread, then doInUI on
 * the main thread; onErray runs on the main thread instead when the request fails. */
package net.duohuo.dhroid.net;

import android.content.Context;
import android.util.Log;

public class NetTask {

	private final Context context;

	public NetTask(Context context) {
		this.context = context;
	}

	/** Worker thread, after a 2xx answer. */
	public void doInBackground(Response response) {
	}

	/** Main thread, after doInBackground; transfer is the HTTP status code. */
	public void doInUI(Response response, Integer transfer) {
	}

	/** Main thread, when the answer is not 2xx or the request failed with an IOException. */
	public void onErray(Response response) {
		Log.w("NetTask", "request failed");
	}

	Context taskContext() {
		return context;
	}
}
