/*
 * Serializes objects to JSON by reflection. The constructor caches the public fields of the
 * top-level type, and encode passes them to the recursive write. Nested objects and array elements
 * are passed null fields, so their public fields are read from their runtime class. Values are
 * matched by type in a fixed order, and anything that is not null, a number, a boolean, a date, a
 * string or an array is written as an object.
 */
package raltavio.io;

import java.io.IOException;
import java.io.Writer;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.util.Date;

/**
 * Writes objects as JSON from their public fields: strings, numbers,
 * booleans, dates (milliseconds since 1970), arrays and objects of the
 * same kind.
 */
public class JSONEncoder<T> {
	private final Field[] fields;

	public JSONEncoder(Class<T> type) {
		this.fields = type.getFields();
	}

	/** Writes the value; the writer is neither flushed nor closed. */
	public void encode(T value, Writer out) throws IOException {
		write(value, fields, out);
	}

	private static void write(Object v, Field[] fields, Writer out) throws IOException {
		if (v == null) {
			out.write("null");
		}
		else if (v instanceof Number || v instanceof Boolean) {
			out.write(v.toString());
		}
		else if (v instanceof Date) {
			out.write(Long.toString(((Date) v).getTime()));
		}
		else if (v instanceof String) {
			writeString((String) v, out);
		}
		else if (v.getClass().isArray()) {
			out.write('[');
			for (int i = 0; i < Array.getLength(v); i++) {
				if (i > 0) {
					out.write(',');
				}
				write(Array.get(v, i), null, out);
			}
			out.write(']');
		}
		else {
			out.write('{');
			String sep = "";
			// getFields promises no particular order, so the key order in the output is not fixed.
			for (Field f: fields != null ? fields : v.getClass().getFields()) {
				out.write(sep);
				sep = ",";
				writeString(f.getName(), out);
				out.write(':');
				try {
					write(f.get(v), null, out);
				}
				catch (IllegalAccessException ex) {
					throw new IllegalStateException(ex);
				}
			}
			out.write('}');
		}
	}

	private static void writeString(String s, Writer out) throws IOException {
		out.write('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '"' || c == '\\') {
				out.write('\\');
				out.write(c);
			}
			else if (c < 0x20) {
				out.write(String.format("\\u%04x", (int) c));
			}
			else {
				out.write(c);
			}
		}
		out.write('"');
	}
}
