package raltavio.raltavio.data;

import raltavio.competition.Participant.Gender;
import raltavio.raltavio.NameFormat;

/** A person taking part in the competition. */
public class Participant {
	private final Integer pk;
	private String firstName;
	private String lastName;
	private Gender gender;
	/**
	 * 0 until set.
	 */
	private int birthYear;
	/**
	 * Stored as int, so getTeamPk boxes it and never returns null; 0 means no team.
	 */
	private int teamPk;

	public Participant(Integer pk) { this.pk = pk; }

	public Integer getPk() { return pk; }

	public String getFirstName() { return firstName; }
	public void setFirstName(String firstName) { this.firstName = firstName; }

	public String getLastName() { return lastName; }
	public void setLastName(String lastName) { this.lastName = lastName; }

	public String getName(NameFormat fmt) { return fmt.format(firstName, lastName); }

	/** @return gender, or null when not set */
	public Gender getGender() { return gender; }
	public void setGender(Gender gender) { this.gender = gender; }

	/** @return birth year, 0 when not known */
	public int getBirthYear() { return birthYear; }
	public void setBirthYear(int birthYear) { this.birthYear = birthYear; }

	/** @return pk of the participant's team, 0 for none */
	public Integer getTeamPk() { return teamPk; }
	public void setTeamPk(int teamPk) { this.teamPk = teamPk; }
}
