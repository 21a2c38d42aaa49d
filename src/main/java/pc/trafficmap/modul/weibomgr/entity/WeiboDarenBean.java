/*
 * Carries one Weibo item record as plain fields with getters and setters: picture URLs, counts,
 * location, type and the user bean. Its only derived value is getCreated_at, which turns the
 * stored createdat number into display text through WeiboTools.
 */
package pc.trafficmap.modul.weibomgr.entity;

import pc.trafficmap.protocol.weibomgr.weibosinamgr.WeiboTools;

public class WeiboDarenBean {
    private String weiboid;               // 微博ID
    private String screenname;            // 微博名称
    /**
     * getCreated_at reads this as a count that it multiplies by 1000 before formatting.
     */
    private Integer createdat;            // 发现时间
    private String remark;                // 更新标识
    private String thumbnailpic;          // 缩略图
    private String bmiddlepic;            // 中等图片
    private String originalpic;           // 原始大图
    /**
     * Stored as Integer, so these hold whole numbers only; no scaling is applied in this class.
     */
    private Integer latitude;             // 发现地纬度
    private Integer longitude;            // 发现地经度
    private Integer updatetime;           // 最后更新时间
    private Integer weibotype;            // 微博类型
    private Integer repostscount;         // 微博转发量
    private Integer commentscount;        // 微博评论量
    private WeiboUserBean userBean;       // 微博用户
    
    
    @Override
    public String toString(){
        // userBean is printed through its own toString.
        return "WeiboDarenBean [weiboid=" + weiboid + ", screenname=" + screenname + ", createdat=" + createdat
                + ", remark=" + remark + ", thumbnailpic=" + thumbnailpic + ", bmiddlepic=" + bmiddlepic
                + ", originalpic=" + originalpic + ", latitude=" + latitude + ", longitude=" + longitude
                + ", updatetime=" + updatetime + ", weibotype=" + weibotype + ", repostscount=" + repostscount
                + ", commentscount=" + commentscount + ", userBean=" + userBean + "]";
    }
    
    public String getWeiboid() {
        return weiboid;
    }
    public void setWeiboid(String weiboid) {
        this.weiboid = weiboid;
    }
    public String getScreenname() {
        return screenname;
    }
    public void setScreenname(String screenname) {
        this.screenname = screenname;
    }
    public Integer getCreatedat() {
        return createdat;
    }
    public void setCreatedat(Integer createdat) {
        this.createdat = createdat;
    }
    public String getCreated_at() {
        // A null or non-positive createdat gives null. Otherwise the value is widened to long
        // before multiplying, so 1500000000 becomes 1500000000000 without int overflow. The
        // product is passed to WeiboTools.
        return (createdat!=null && createdat>0) ? WeiboTools.getAccording_Created_at(Long.parseLong(""+createdat)*1000):null;
    }
    public String getRemark() {
        return remark;
    }
    public void setRemark(String remark) {
        this.remark = remark;
    }
    public String getThumbnailpic() {
        return thumbnailpic;
    }
    public void setThumbnailpic(String thumbnailpic) {
        this.thumbnailpic = thumbnailpic;
    }
    public String getBmiddlepic() {
        return bmiddlepic;
    }
    public void setBmiddlepic(String bmiddlepic) {
        this.bmiddlepic = bmiddlepic;
    }
    public String getOriginalpic() {
        return originalpic;
    }
    public void setOriginalpic(String originalpic) {
        this.originalpic = originalpic;
    }
    public Integer getLatitude() {
        return latitude;
    }
    public void setLatitude(Integer latitude) {
        this.latitude = latitude;
    }
    public Integer getLongitude() {
        return longitude;
    }
    public void setLongitude(Integer longitude) {
        this.longitude = longitude;
    }
    public Integer getUpdatetime() {
        return updatetime;
    }
    public void setUpdatetime(Integer updatetime) {
        this.updatetime = updatetime;
    }
    public Integer getWeibotype() {
        return weibotype;
    }
    public void setWeibotype(Integer weibotype) {
        this.weibotype = weibotype;
    }
    public Integer getRepostscount() {
        return repostscount;
    }
    public void setRepostscount(Integer repostscount) {
        this.repostscount = repostscount;
    }
    public Integer getCommentscount() {
        return commentscount;
    }
    public void setCommentscount(Integer commentscount) {
        this.commentscount = commentscount;
    }
    public WeiboUserBean getUserBean() {
        return userBean;
    }
    public void setUserBean(WeiboUserBean userBean) {
        this.userBean = userBean;
    }
    
    
    
}
