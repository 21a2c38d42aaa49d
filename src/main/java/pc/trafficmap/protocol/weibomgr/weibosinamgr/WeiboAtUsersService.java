package pc.trafficmap.protocol.weibomgr.weibosinamgr;

import android.content.Context;

import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.api.WeiboAPI;
import com.weibo.sdk.android.keep.AccessTokenKeeper;

import java.util.List;

import pc.trafficmap.modul.weibomgr.entity.WeiboAtUserBean;
import pc.trafficmap.protocol.json.WeiboSinaJsonParse;

/**
 * 新浪微博@用户联想 (search/suggestions/at_users.json). Uses the access token kept by
 * AccessTokenKeeper when the service is created.
 */
public class WeiboAtUsersService extends WeiboAPI {

	private static final String SERVER_URL = API_SERVER + "/search/suggestions/at_users.json";

	public WeiboAtUsersService(Context context) {
		super(AccessTokenKeeper.readAccessToken(context));
	}

	/**
	 * Users whose nickname matches q (type=0: 关注人). The listener gets null when the reply is not
	 * a JSON array.
	 */
	public void atUsers(String q, final WeiboRequestListener<List<WeiboAtUserBean>> listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("q", q);
		params.add("type", "0");
		request(SERVER_URL, params, "GET", new ParsedRequestListener<List<WeiboAtUserBean>>(listener) {
			@Override
			List<WeiboAtUserBean> parse(String response) {
				return new WeiboSinaJsonParse().parseWeiboAtUser(response);
			}
		});
	}
}
