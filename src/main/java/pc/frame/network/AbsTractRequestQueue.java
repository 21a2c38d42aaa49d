package pc.frame.network;

import android.content.Context;

import com.android.volley.RequestQueue;

/**
 * The app's one Volley request queue: the same queue as {@link com.utils.AbsTractRequestQueue}.
 */
public class AbsTractRequestQueue {

	public static RequestQueue instance(Context context) {
		return com.utils.AbsTractRequestQueue.instance(context);
	}
}
