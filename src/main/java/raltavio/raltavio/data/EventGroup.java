package raltavio.raltavio.data;

/** Events run together (e.g. at the same time on different boards). */
public class EventGroup {
	/**
	 * The pk is the identity. The name can change and may be null.
	 */
	private final Integer pk;
	private String name;

	public EventGroup(Integer pk) { this.pk = pk; }

	public Integer getPk() { return pk; }

	/** @return the name, or null */
	public String getName() { return name; }
	public void setName(String name) { this.name = name; }
}
