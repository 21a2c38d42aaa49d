package com.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * The app's one Volley request queue. It is created on first use from the application context and
 * is already started; calling start() again restarts its dispatchers and keeps queued requests.
 */
public class AbsTractRequestQueue {

	private static RequestQueue requestQueue;

	public static synchronized RequestQueue instance(Context context) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return requestQueue;
	}
}
