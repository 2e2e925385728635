package raltavio.raltavio;

import raltavio.raltavio.data.Judge;

/** A judge with the seat assigned. */
public class AssignedJudge {
	/**
	 * Pairs a seat on a panel with the judge data for that seat.
	 */
	public final JudgeAssign assignment;
	public final Judge judge;

	public AssignedJudge(JudgeAssign assignment, Judge judge) {
		this.assignment = assignment;
		this.judge = judge; }
}
