package pc.trafficmap.modul.weibomgr.entity;

import android.text.TextUtils;

import pc.trafficmap.protocol.json.WeiboSinaJsonParse;

/**
 * 新浪微博的一条评论 (an element of "comments" in comments/show.json, or the reply of
 * comments/create.json). JsonCommonParse fills the fields from the JSON keys of the same name.
 */
public class CommentBean {
    /** 评论时间, Sina's created_at text */
    private String created_at;
    /** 评论内容 */
    private String text;
    /** 评论作者 (JSON) */
    private String user;

    private WeiboUserBean userBean;

    public String getCreated_at() {
        return created_at;
    }

    public String getText() {
        return text;
    }

    /**
     * Null when the comment has no user object.
     */
    public WeiboUserBean getUserBean() {
        if (userBean == null && !TextUtils.isEmpty(user) && !"null".equals(user)) {
            userBean = new WeiboSinaJsonParse().parseWeiboUser(user);
        }
        return userBean;
    }
}
