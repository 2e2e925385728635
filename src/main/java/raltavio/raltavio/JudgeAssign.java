package raltavio.raltavio;

/** A judge's seat on a panel of an event. */
public class JudgeAssign {
	/** The judge panels of an event. */
	public enum Panel { A, B }

	/**
	 * This matches Judge.getPk(). EventCtrl.getJudges leaves out seats with no such judge.
	 */
	public final int judgePk;
	public final Panel panel;
	/** 0-based seat; the index of the judge's award */
	public final int pos;

	public JudgeAssign(int judgePk, Panel panel, int pos) {
		this.judgePk = judgePk;
		this.panel = panel;
		this.pos = pos; }
}
