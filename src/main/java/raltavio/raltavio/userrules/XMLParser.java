package raltavio.raltavio.userrules;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads user rulesets in the format {@link UserRulesets#exportXML} writes.
 */
public class XMLParser {
	private XMLParser() {}

	/** @return the {@link UserRulesets} read */
	public static Object parse(InputStream in) throws IOException, SAXException, ParserConfigurationException {
		final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Any DOCTYPE makes parsing fail, which keeps DTDs and external entities out of user
		// files.
		dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		return parse(dbf.newDocumentBuilder().parse(in).getDocumentElement());
	}

	/** Reads the rulesets of a &lt;rulesets&gt; element (also used inside competition files). */
	public static UserRulesets parse(Element rulesets) {
		final UserRulesets rv = new UserRulesets();
		// Matches ruleset elements at any depth below rulesets, in document order.
		final NodeList list = rulesets.getElementsByTagName("ruleset");
		for (int i = 0; i < list.getLength(); i++) {
			final Element e = (Element) list.item(i);
			// A missing name attribute gives an empty name. getTextContent joins all text, CDATA
			// included.
			rv.getRulesets().add(new UserRuleset(e.getAttribute("name"), e.getTextContent()));
		}
		return rv;
	}
}
