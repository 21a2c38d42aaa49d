package pc.trafficmap.protocol.registermgr;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 用户注册结果解析: takes the text of the license element of the reply
 * (&lt;userinfo&gt;&lt;license&gt;...&lt;/license&gt;&lt;/userinfo&gt;).
 */
class UserRegisterHandler extends DefaultHandler {

	private final String LICENSE = "license";

	private StringBuilder valueSB = new StringBuilder();
	private String userLicense = "";

	public UserRegisterHandler() {

	}

	/**
	 * The trimmed license text, "" when the reply had no license element.
	 */
	public String getUserLicense() {
		return userLicense;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		valueSB.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		valueSB.append(ch, start, length);
		super.characters(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		super.endElement(uri, localName, qName);
		if (LICENSE.equals(localName)) {
			userLicense = valueSB.toString().trim();
		}
	}
}
