/*
 * Runs UserRegisterHandler over the XML string through the base class's palrse and returns the
 * license the handler collected.
 */
package cn.evtalia.trafficmap.protocol.registermgr;

import cn.evtalia.trafficmap.protocol.xml.sax.AbstractEvtaliaParse;

public class UserRegisterParse extends AbstractEvtaliaParse<String>{

	public UserRegisterParse(String xmlStr) {
		super(xmlStr);
	}

	@Override
	public String getPalrseData() {
		// 解析
		UserRegisterHandler handler = new UserRegisterHandler();
		palrse(handler);
		// 得到数据
		String userLicense = handler.getUserLicense();
		return userLicense;
	}

}
