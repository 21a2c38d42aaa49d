package pc.trafficmap.protocol.weibomgr.weibosinamgr;

import android.content.Context;

import com.weibo.sdk.android.WeiboParameters;
import com.weibo.sdk.android.api.WeiboAPI;
import com.weibo.sdk.android.keep.AccessTokenKeeper;


import pc.trafficmap.modul.weibomgr.entity.CommentBean;
import pc.trafficmap.modul.weibomgr.entity.WeiboCommentsBean;
import pc.trafficmap.protocol.json.JsonCommonParse;

/**
 * 新浪微博 comments 接口: 评论列表、发表评论. Uses the access token kept by AccessTokenKeeper when
 * the service is created.
 */
public class WeiboCommentService extends WeiboAPI {

	private static final String SERVER_URL_PRIX = API_SERVER + "/comments";

	public WeiboCommentService(Context context) {
		super(AccessTokenKeeper.readAccessToken(context));
	}

	/**
	 * 某条微博的评论列表 (comments/show.json). The listener gets null when the reply is not a JSON
	 * object.
	 */
	public void getCommentList(long id, int page, final WeiboRequestListener<WeiboCommentsBean> listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("id", String.valueOf(id));
		params.add("page", String.valueOf(page));
		request(SERVER_URL_PRIX + "/show.json", params, "GET", new ParsedRequestListener<WeiboCommentsBean>(listener) {
			@Override
			WeiboCommentsBean parse(String response) {
				return new JsonCommonParse().parseJsonObject(response, WeiboCommentsBean.class);
			}
		});
	}

	/**
	 * 对一条微博发表评论 (comments/create.json); commentOri true also comments on the original
	 * status of a repost. The listener gets the new comment, or null when the reply is not a JSON
	 * object.
	 */
	public void createComment(String comment, String id, boolean commentOri,
			final WeiboRequestListener<CommentBean> listener) {
		WeiboParameters params = new WeiboParameters();
		params.add("comment", comment);
		params.add("id", id);
		params.add("comment_ori", commentOri ? "1" : "0");
		request(SERVER_URL_PRIX + "/create.json", params, "POST", new ParsedRequestListener<CommentBean>(listener) {
			@Override
			CommentBean parse(String response) {
				return new JsonCommonParse().parseJsonObject(response, CommentBean.class);
			}
		});
	}
}
