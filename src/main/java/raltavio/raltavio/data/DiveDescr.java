package raltavio.raltavio.data;

import raltavio.competition.DiveNumber;

/** The dive (number) of a data dive, as its ruleset parsed it. */
public class DiveDescr {
	private final DiveNumber dive;

	/**
	 * The dive number is kept as given, and toDiveNumber returns that same object.
	 */
	public DiveDescr(DiveNumber dive) { this.dive = dive; }

	public DiveNumber toDiveNumber() { return dive; }
}
