/*
 * Parses a registration XML string with UserRegisterHandler and returns the license that the
 * handler extracted.
 */
package pc.trafficmap.protocol.registermgr;

import pc.trafficmap.protocol.xml.sax.AbstractEvtaliaParse;

public class UserRegisterParse extends AbstractEvtaliaParse<String> {

	public UserRegisterParse(String xmlStr) {
		super(xmlStr);
	}

	@Override
	public String getPalrseData() {
		UserRegisterHandler tHandler = new UserRegisterHandler();
		palrse(tHandler);
		return tHandler.getUserLicense();
	}

}
