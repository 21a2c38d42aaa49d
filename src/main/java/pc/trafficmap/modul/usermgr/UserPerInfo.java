/*
 * Profile fields for one user, all plain strings with direct getters and setters and no
 * validation, so nulls and any text pass through unchanged.
 */
package pc.trafficmap.modul.usermgr;

public class UserPerInfo {
	String strName;
	String strPhoneNo;
	String strSex;
	String strPirthday;
	String strNickname;
	/**
	 * This field starts with a capital S, unlike the others. Its setter assigns it without this,
	 * which works only because the parameter strHeadImg differs in case.
	 */
	String StrHeadImg;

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
