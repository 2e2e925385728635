/*
 * Holds a competition judge's pk and first and last names; getName passes both names to the given
 * NameFormat and returns whatever that formatter makes of them.
 */
package raltavio.raltavio.data;

import raltavio.raltavio.NameFormat;

/** A judge of the competition. */
public class Judge {
	private final Integer pk;
	private String firstName;
	private String lastName;

	public Judge(Integer pk) { this.pk = pk; }

	public Integer getPk() { return pk; }

	public String getFirstName() { return firstName; }
	public void setFirstName(String firstName) { this.firstName = firstName; }

	public String getLastName() { return lastName; }
	public void setLastName(String lastName) { this.lastName = lastName; }

	public String getName(NameFormat fmt) { return fmt.format(firstName, lastName); }
}
