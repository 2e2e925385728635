package raltavio.raltavio;

import java.util.Objects;

/** How person names are shown: name order, capitals, comma, short first name and a length limit. */
public class NameFormat {
	private boolean lastNameFirst;
	private boolean capitalLastName;
	private boolean separateWithComma;
	private boolean shortFirstName;
	private int maxLength;

	public NameFormat() {}

	public NameFormat(NameFormat fmt) {
		lastNameFirst = fmt.lastNameFirst;
		capitalLastName = fmt.capitalLastName;
		separateWithComma = fmt.separateWithComma;
		shortFirstName = fmt.shortFirstName;
		maxLength = fmt.maxLength; }

	public boolean getLastNameFirst() { return lastNameFirst; }
	public void setLastNameFirst(boolean lastNameFirst) { this.lastNameFirst = lastNameFirst; }

	public boolean getCapitalLastName() { return capitalLastName; }
	public void setCapitalLastName(boolean capitalLastName) { this.capitalLastName = capitalLastName; }

	/** @return true for "Last, First" (with last name first) */
	public boolean getSeparateWithComma() { return separateWithComma; }
	public void setSeparateWithComma(boolean separateWithComma) { this.separateWithComma = separateWithComma; }

	/** @return true to show the first name as an initial */
	public boolean getShortFirstName() { return shortFirstName; }
	public void setShortFirstName(boolean shortFirstName) { this.shortFirstName = shortFirstName; }

	/** Names longer than n characters get an initial for the first name, then are cut; 0 = no limit. */
	public void setMaxLength(int n) { maxLength = n; }

	/** @return the name, or null if both parts are null */
	public String format(String firstName, String lastName) {
		if (firstName == null && lastName == null) return null;
		final String first = firstName == null ? "" : firstName;
		// Capitals are applied before the length limit, so a cut name keeps them.
		final String last = lastName == null ? "" : capitalLastName ? lastName.toUpperCase() : lastName;
		String name = join(shortFirstName ? initial(first) : first, last);
		// With a limit of 10, "Abcdefgh Klm" (12) becomes "A. Klm" (6). A name that fits keeps its
		// full first name unless shortFirstName is set.
		if (maxLength > 0 && name.length() > maxLength) {
			name = join(initial(first), last);
			// If even the initial form is too long, it is cut at the limit, which may fall inside
			// the last name.
			if (name.length() > maxLength) name = name.substring(0, maxLength); }
		return name; }

	/**
	 * An empty first name stays empty, so join drops it instead of showing ".".
	 */
	private static String initial(String first) { return first.isEmpty() ? first : first.charAt(0) + "."; }

	private String join(String first, String last) {
		// When a part is missing, no space or comma is added.
		if (first.isEmpty()) return last;
		if (last.isEmpty()) return first;
		// The comma is used only with the last name first.
		return lastNameFirst ? last + (separateWithComma ? ", " : " ") + first : first + " " + last; }

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof NameFormat)) return false;
		final NameFormat f = (NameFormat) o;
		return lastNameFirst == f.lastNameFirst && capitalLastName == f.capitalLastName && separateWithComma == f.separateWithComma
				&& shortFirstName == f.shortFirstName && maxLength == f.maxLength; }

	@Override
	public int hashCode() { return Objects.hash(lastNameFirst, capitalLastName, separateWithComma, shortFirstName, maxLength); }
}
