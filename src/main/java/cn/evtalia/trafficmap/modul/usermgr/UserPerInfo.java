/*
 * Plain holder for a user's personal profile strings: name, phone number, sex, birthday, nickname
 * and head image, each with an unchecked getter and setter. UserMgr keeps one instance and hands
 * it out through GetUserPerInfo.
 */
package cn.evtalia.trafficmap.modul.usermgr;

public class UserPerInfo {
	/**
	 * Package-private, so code in the same package can read these without the getters.
	 */
	String strName;				//姓名
	String strPhoneNo;			//电话号码
	String strSex;				//性别
	String strPirthday;			//生日
	String strNickname;			//昵称
	String StrHeadImg;			//头像
	
	public String getStrName() {
		return strName;
	}
	public void setStrName(String strName) {
		this.strName = strName;
	}
	public String getStrPhoneNo() {
		return strPhoneNo;
	}
	public void setStrPhoneNo(String strPhoneNo) {
		this.strPhoneNo = strPhoneNo;
	}
	public String getStrSex() {
		return strSex;
	}
	public void setStrSex(String strSex) {
		this.strSex = strSex;
	}
	public String getStrPirthday() {
		return strPirthday;
	}
	public void setStrPirthday(String strPirthday) {
		this.strPirthday = strPirthday;
	}
	public String getStrNickname() {
		return strNickname;
	}
	public void setStrNickname(String strNickname) {
		this.strNickname = strNickname;
	}
	public String getStrHeadImg() {
		return StrHeadImg;
	}
	public void setStrHeadImg(String strHeadImg) {
		StrHeadImg = strHeadImg;
	}
}
