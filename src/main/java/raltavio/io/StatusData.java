package raltavio.io;

import java.util.Date;

/**
 * What a result feed shows, made by {@link StatusDataBuilder}.  Encoded by
 * {@link JSONEncoder} and {@link StatusDataXMLWriter} from its public
 * fields; null fields are not part of the message kind.  Not changed once
 * published.
 */
public class StatusData {
	/** When the data was made; clients poll with since=latestUpdate.getTime(). */
	public Date latestUpdate;
	/** results, startlist, awards, dive, event or judges; null when cleared. */
	public String type;
	/** The event's name. */
	public String event;
	/**
	 * A primitive, so both encoders always write it, as false when no event is current.
	 */
	public boolean syncro;
	/** The divers in results order or in start order. */
	public Entry[] divers;
	/** The diver of the current dive. */
	public Entry diver;
	public DiveData dive;
	/** The judges' names, by judge position. */
	public String[] judges;

	/** A diver (or a pair) of the event. */
	public static class Entry {
		/**
		 * Primitives, so they are written for every entry, also for one with no rank.
		 */
		public int position;
		public int rank;
		/** The total so far. */
		public String result;
		/** N (no dives done), A (aborted), D (disqualified), Q (qualified) or empty. */
		public String status;
		public Person[] participants;
	}

	public static class Person {
		public String lastName;
		public String firstName;
		public String team;
		public String teamShort;
	}

	/** A dive; awards, penalties, points and result only with the awards. */
	public static class DiveData {
		/** 1-based round. */
		public int round;
		public String dive;
		public String height;
		public String dd;
		/** The synchro partner's dive and height. */
		public String dive2;
		public String height2;
		/** By judge position, null where none. */
		public String[] awards;
		public String penalty;
		public String penalty2;
		/** The sum of the counted awards. */
		public String points;
		/**
		 * The dive's result, next to points (the sum of the counted awards).
		 */
		public String result;
	}
}
