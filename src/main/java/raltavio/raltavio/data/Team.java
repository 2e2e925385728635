package raltavio.raltavio.data;

/** A team (club) of participants. */
public class Team {
	/**
	 * The pk is the identity, yet DCELTeam.Equals compares Team objects by reference, not by pk.
	 */
	private final Integer pk;
	private String name;
	private String shortName;

	public Team(Integer pk) { this.pk = pk; }

	public Integer getPk() { return pk; }

	public String getName() { return name; }
	public void setName(String name) { this.name = name; }

	/** @return the abbreviation, or null */
	public String getShortName() { return shortName; }
	public void setShortName(String shortName) { this.shortName = shortName; }
}
