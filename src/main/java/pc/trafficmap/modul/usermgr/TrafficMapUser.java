/*
 * Holds one user's login data: user name, password, number, license, a remember-password flag and
 * a current-state code, with plain getters and setters. The no-argument constructor keeps the
 * field defaults, the full constructor assigns all six fields as given, and the copy constructor
 * copies each of them from another user.
 */
package pc.trafficmap.modul.usermgr;

public class TrafficMapUser {

	/**
	 * These defaults remain only when the no-argument constructor is used. strNO and strLicense
	 * are public and can also be changed directly.
	 */
	String strUserName = "test";
	String strPassword = "YOUR_PASSWORD";
	public String strNO = "";
	public String strLicense = "";
	int nRememberPassword = 1;
	int nCurState = 0;


	public TrafficMapUser() {
	}

	/**
	 * Arguments are stored as given, nulls included, so none of the field defaults survive.
	 */
	public TrafficMapUser(String strUserName, String strPassword, String strNO,
			String strLicense, int nRememberPassword, int nCurState) {

		this.strUserName = strUserName;
		this.strPassword = strPassword;
		this.strNO = strNO;
		this.strLicense = strLicense;
		this.nRememberPassword = nRememberPassword;
		this.nCurState = nCurState;
	}

	/**
	 * 拷贝用户信息到当前用户
	 *
	 * @param tUser
	 */
	public TrafficMapUser(TrafficMapUser tUser) {
		// A null source leaves every field at its default instead of throwing, so new
		// TrafficMapUser(null) matches new TrafficMapUser().
		if (tUser != null) {
			this.strUserName = tUser.strUserName;
			this.strPassword = tUser.strPassword;
			this.strNO = tUser.strNO;
			this.strLicense = tUser.strLicense;
			this.nRememberPassword = tUser.nRememberPassword;
			this.nCurState = tUser.nCurState;
		}
	}

	public void UpdateUserInfo() {
	}

	public void SaveUserInfo() {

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
