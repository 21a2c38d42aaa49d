package pc.trafficmap.protocol.xml.sax;

import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML(SAX)解析基类. The XML text is kept, so every palrse call parses it again from the start.
 */
public abstract class AbstractEvtaliaParse<T> {

	private String xmlStr;

	public AbstractEvtaliaParse(String xmlStr) {
		this.xmlStr = xmlStr;
	}

	/**
	 * 解析并返回结果
	 */
	public abstract T getPalrseData();

	/**
	 * Runs a namespace-aware SAX parse of the XML text through the handler, so the handler sees
	 * element names in localName. A malformed document stops the parse and is only logged, leaving
	 * the handler with what it read so far; exceptions thrown by the handler itself pass through.
	 */
	protected void palrse(DefaultHandler handler) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.newSAXParser().parse(new InputSource(new StringReader(xmlStr)), handler);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
