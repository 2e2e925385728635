package raltavio.raltavio.userrules;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

/**
 * The user's rulesets (rules.xml in the profile), or those kept with a competition.
 * The format, read by {@link XMLParser}:
 * <pre>
 * &lt;rulesets&gt;
 *   &lt;ruleset name="..."&gt;script&lt;/ruleset&gt;
 * &lt;/rulesets&gt;
 * </pre>
 */
public class UserRulesets {
	private final List<UserRuleset> rulesets = new ArrayList<>();

	/** @return the rulesets, a list that may be changed */
	public List<UserRuleset> getRulesets() {
		return rulesets;
	}

	/**
	 * Writes the rulesets as an XML document.
	 * @param encoding the encoding named in the XML declaration; the writer must use it
	 */
	public void exportXML(Writer out, String encoding) throws XMLStreamException {
		// The encoding argument only names the encoding in the declaration; the Writer decides the
		// bytes.
		final XMLStreamWriter w = XMLOutputFactory.newInstance().createXMLStreamWriter(out);
		w.writeStartDocument(encoding, "1.0");
		// The newlines are only for readability. They sit outside the ruleset elements, so scripts
		// are read back unchanged.
		w.writeCharacters("\n");
		w.writeStartElement("rulesets");
		for (UserRuleset r : rulesets) {
			w.writeCharacters("\n");
			w.writeStartElement("ruleset");
			w.writeAttribute("name", r.name);
			// Characters such as < and & are escaped, so any script text is read back the same by
			// XMLParser.
			w.writeCharacters(r.script);
			w.writeEndElement();
		}
		w.writeCharacters("\n");
		w.writeEndElement();
		w.writeEndDocument();
		// Closing the stream writer leaves out open, and the caller closes it.
		w.close();
	}
}
