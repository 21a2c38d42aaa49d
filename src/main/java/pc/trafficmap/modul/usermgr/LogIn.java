package pc.trafficmap.modul.usermgr;

public class LogIn {

	/**
	 * Always returns -1; none of the arguments are read.
	 */
	public int Login(String strUsername, String strPassword,
			int nRememberPassword) {
		return -1;
	}

	/**
	 *
	 * @param strUsername
	 *            用户名
	 * @param strPassword
	 *            密码
	 * @param strContractNO
	 *            合同NO
	 * @param nRememberPassword
	 *            是否记住密码
	 * @return -1
	 */
	private int userLogin(String strUsername, String strPassword,
			String strContractNO, int nRememberPassword) {
		return -1;
	}
}
