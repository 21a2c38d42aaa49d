/*
 * Plain holder for one user's account data: name, password, number, license, a remember-password
 * flag and a current-state code, each with a default. UserMgr builds instances, copies them with
 * the copy constructor and reads them back through the getters to persist them.
 */
package cn.evtalia.trafficmap.modul.usermgr;

public class TrafficMapUser {
	String strUserName = "test";
	String strPassword = "lbs";
	/**
	 * strNO and strLicense are public so UserMgr can fill them directly after a default
	 * registration; the other fields are package-private.
	 */
	public String strNO = "";
	public String strLicense = "";
	int nRememberPassword = 1;
	/**
	 * UserMgr.LogOutCurUser sets this back to 0, the same value a new instance starts with.
	 */
	int nCurState = 0;
	
	public TrafficMapUser()
	{
		
	}
	
	/**
	 * Copies all six fields of tUser; a null argument leaves every default in place instead of
	 * throwing. Strings are shared by reference, which is harmless because String is immutable.
	 */
	public TrafficMapUser(TrafficMapUser tUser)
	{
		if (tUser != null)
		{
			this.strUserName = tUser.strUserName;
			this.strPassword = tUser.strPassword;
			this.strNO = tUser.strNO;
			this.strLicense = tUser.strLicense;
			this.nRememberPassword = tUser.nRememberPassword;
			this.nCurState = tUser.nCurState;
		}
	}
	
	public TrafficMapUser(String userName, String password, String no, String license, int nRemPsd, int curState)
	{
		this.strUserName = userName;
		this.strPassword = password;
		this.strNO = no;
		this.strLicense = license;
		this.nRememberPassword = nRemPsd;
		this.nCurState = curState;
	}
	
	public void UpdateUserInfo()
	{
		
	}
	
	public void SaveUserInfo()
	{
		
	}
	
	public String getStrUserName() {
		return strUserName;
	}

	public void setStrUserName(String strUserName) {
		this.strUserName = strUserName;
	}

	public String getStrPassword() {
		return strPassword;
	}

	public void setStrPassword(String strPassword) {
		this.strPassword = strPassword;
	}

	public String getStrNO() {
		return strNO;
	}

	public void setStrNO(String strNO) {
		this.strNO = strNO;
	}

	public String getStrLicense() {
		return strLicense;
	}

	public void setStrLicense(String strLicense) {
		this.strLicense = strLicense;
	}

	public int getnRememberPassword() {
		return nRememberPassword;
	}

	public void setnRememberPassword(int nRememberPassword) {
		this.nRememberPassword = nRememberPassword;
	}

	public int getnCurState() {
		return nCurState;
	}

	public void setnCurState(int nCurState) {
		this.nCurState = nCurState;
	}

}
