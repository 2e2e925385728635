package raltavio;

import java.util.ArrayList;
import java.util.List;

/**
 * String helpers.
 */
public class StringUtils
{
	/**
	 * Splits a string at each separator. Unlike {@link String#split}, empty
	 * fields are kept, trailing ones too.
	 */
	public static String[] split(final String s, final char sep)
	{
		final List<String> fields = new ArrayList<String>();
		int start = 0;
		// Searching on from one past the last separator makes two adjacent separators give an
		// empty field.
		for (int i = s.indexOf(sep); i != -1; i = s.indexOf(sep, start))
		{
			fields.add(s.substring(start, i));
			start = i + 1;
		}
		// The text after the last separator is always added, so "a," gives {"a", ""} and "" gives
		// {""}.
		fields.add(s.substring(start));
		return fields.toArray(new String[fields.size()]);
	}
}
