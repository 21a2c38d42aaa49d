/*
 * Plain data holder for one weibo post together with its poster's user bean: id, screen name,
 * remark, three picture URLs, coordinates, counts and an epoch-seconds creation time. Its only
 * logic is getCreated_at, which turns the stored seconds into the display string that WeiboTools
 * produces for a millisecond timestamp.
 */
package cn.evtalia.trafficmap.modul.weibomgr.entity;

import cn.evtalia.trafficmap.protocol.weibomgr.weibosinamgr.WeiboTools;

public class WeiboDarenBean {
	/** 微博id */
	private String weiboid;
	/** 达人昵称 */
	private String screenname;
	/** 发布时间，1970年01月01日至今的秒数 */
	private Integer createdat;
	/** 达人评语 */
	private String remark;
	/** 缩略图 */
	private String thumbnailpic;
	/** 中等尺寸图片 */
	private String bmiddlepic;
	/** 原始图片 */
	private String originalpic;
	
	/**
	 * Coordinates are kept as whole numbers, and no scaling or conversion happens in this class.
	 */
	private Integer latitude;
	private Integer longitude;
	private Integer updatetime;
	private Integer weibotype;
	private Integer repostscount;
	private Integer commentscount;
	private WeiboUserBean userBean;
	@Override
	public String toString() {
		return "WeiboDarenBean [weiboid=" + weiboid + ", screenname="
				+ screenname + ", createdat=" + createdat + ", remark="
				+ remark + ", thumbnailpic=" + thumbnailpic + ", bmiddlepic="
				+ bmiddlepic + ", originalpic=" + originalpic + ", latitude="
				+ latitude + ", longitude=" + longitude + ", updatetime="
				+ updatetime + ", weibotype=" + weibotype + ", repostscount="
				+ repostscount + ", commentscount=" + commentscount
				+ ", userBean=" + userBean + "]";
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
		// Null or non-positive seconds yield null rather than a formatted time, so callers must
		// handle a missing date.
		if (createdat!=null && createdat>0) {
			// The seconds are widened to long before multiplying by 1000, because any value above
			// 2147483 would overflow int. For example, 1400000000 seconds becomes 1400000000000
			// milliseconds, far beyond the int limit of about 2.1 billion.
			return WeiboTools.getAccording_Created_at(Long.parseLong(""+createdat)*1000);
		}
		return null;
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
