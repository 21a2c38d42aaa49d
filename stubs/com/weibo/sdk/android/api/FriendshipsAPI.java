/* Stand-in for the Sina Weibo Android SDK's api.FriendshipsAPI (the real SDK is not served): follows
 * a user through the Weibo API, over WeiboAPI.request. */
package com.weibo.sdk.android.api;

import com.weibo.sdk.android.Oauth2AccessToken;
import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.net.RequestListener;

public class FriendshipsAPI extends WeiboAPI {

	public FriendshipsAPI(Oauth2AccessToken accessToken) {
		super(accessToken);
	}

	/** Follows the user: POST API_SERVER/friendships/create.json with uid and screen_name. The listener may be null. */
	public void create(long uid, String screenName, RequestListener listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("uid", String.valueOf(uid));
		params.add("screen_name", screenName);
		request(API_SERVER + "/friendships/create.json", params, "POST", listener);
	}
}
