/* Stand-in for the Sina Weibo Android SDK's WeiboParameters (the real SDK is not served): the
 * ordered name/value pairs of a Weibo API request. */
package com.weibo.sdk.android;

import java.util.ArrayList;
import java.util.List;

public class WeiboParameters {
	private final List<String> mKeys = new ArrayList<String>();
	private final List<String> mValues = new ArrayList<String>();

	public WeiboParameters() {
	}

	public void add(String key, String value) {
		mKeys.add(key);
		mValues.add(value);
	}

	/** For WeiboAPI: the number of pairs. */
	public int size() {
		return mKeys.size();
	}

	/** For WeiboAPI: the name of pair i. */
	public String getKey(int i) {
		return mKeys.get(i);
	}

	/** For WeiboAPI: the value of pair i (may be null). */
	public String getValue(int i) {
		return mValues.get(i);
	}
}
