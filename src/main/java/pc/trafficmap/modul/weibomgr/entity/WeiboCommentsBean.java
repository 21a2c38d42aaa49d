package pc.trafficmap.modul.weibomgr.entity;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import pc.trafficmap.protocol.json.JsonCommonParse;

/**
 * 微博评论列表 (the reply of comments/show.json). JsonCommonParse keeps "comments" as JSON text;
 * getCommentList parses it once.
 */
public class WeiboCommentsBean {
    /** 评论 (JSON数组) */
    private String comments;

    private List<CommentBean> commentList;

    /**
     * The same modifiable list on every call; empty when there are no comments.
     */
    public List<CommentBean> getCommentList() {
        if (commentList == null) {
            if (!TextUtils.isEmpty(comments)) {
                commentList = new JsonCommonParse().parseJsonArray(comments, CommentBean.class);
            }
            if (commentList == null) {
                commentList = new ArrayList<CommentBean>();
            }
        }
        return commentList;
    }
}
