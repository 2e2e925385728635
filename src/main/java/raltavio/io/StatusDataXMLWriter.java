package raltavio.io;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Date;

/**
 * Writes a {@link StatusData} as XML: one element per public field that is
 * not null, named after the field; the items of an array field are
 * elements named after the field without its last letter ("divers" holds
 * "diver" elements), empty where null.  Dates are milliseconds since 1970.
 */
public class StatusDataXMLWriter {
	private boolean writeHeader = true;

	/** Whether the XML declaration is written first; true by default. */
	public void setWriteHeader(boolean writeHeader) {
		this.writeHeader = writeHeader;
	}

	public String toXML(StatusData data) {
		// Only an initial capacity; the builder grows as needed.
		StringBuilder buf = new StringBuilder(4096);
		if (writeHeader) {
			buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		}
		element(buf, "statusdata", data);
		return buf.append('\n').toString();
	}

	private static void element(StringBuilder buf, String name, Object v) {
		if (v == null) {
			// Reached for the top-level object and for null array items only. Null fields are
			// skipped before the call, so they leave no element.
			buf.append('<').append(name).append("/>");
			return;
		}
		buf.append('<').append(name).append('>');
		if (v instanceof Date) {
			buf.append(((Date) v).getTime());
		}
		else if (v instanceof String) {
			String s = (String) v;
			for (int i = 0; i < s.length(); i++) {
				char c = s.charAt(i);
				// Only <, > and & are escaped. Text content needs nothing more, since no
				// attributes are written.
				buf.append(c == '<' ? "&lt;" : c == '>' ? "&gt;" : c == '&' ? "&amp;" : String.valueOf(c));
			}
		}
		else if (v instanceof Number || v instanceof Boolean) {
			// Booleans come out as true or false.
			buf.append(v);
		}
		else if (v.getClass().isArray()) {
			// The item name is the field name minus its last letter: "divers" gives "diver" and
			// "judges" gives "judge".
			String item = name.substring(0, name.length() - 1);
			for (int i = 0; i < Array.getLength(v); i++) {
				element(buf, item, Array.get(v, i));
			}
		}
		else {
			for (Field f: v.getClass().getFields()) {
				try {
					Object fv = f.get(v);
					if (fv != null) {
						element(buf, f.getName(), fv);
					}
				}
				catch (IllegalAccessException ex) {
					throw new IllegalStateException(ex);
				}
			}
		}
		buf.append("</").append(name).append('>');
	}
}
