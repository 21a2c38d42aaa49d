package pc.trafficmap.modul.weibomgr.entity;

/**
 * 新浪微博@用户联想结果中的一项 (an element of the search/suggestions/at_users.json array).
 */
public class WeiboAtUserBean {
    /** 昵称 */
    private String nickname;

    public String getNickname() {
        return nickname;
    }
}
