package raltavio.raltavio;

import raltavio.raltavio.data.Diver;

/** An entry and its rank in full results. */
public class DiverRank {
	public final Diver diver;
	/** 0 = not ranked */
	public final int rank;

	/**
	 * Rank 0 means not ranked. In full results, ranks carry on after entries of later phases.
	 */
	public DiverRank(Diver diver, int rank) {
		this.diver = diver;
		this.rank = rank; }
}
