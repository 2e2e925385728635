package raltavio.raltavio.data;

/** The dive layout of an event, as its ruleset gives it for the event's series and properties. */
public class EventType {
	/**
	 * Fixed at construction, so another layout needs a new EventType.
	 */
	private final int maxDives;

	public EventType(int maxDives) { this.maxDives = maxDives; }

	/** @return number of dives of each entry */
	public int getMaxDives() { return maxDives; }
}
