package raltavio.raltavio;

import raltavio.competition.DD;
import raltavio.competition.DiveNumber;
import raltavio.competition.Result;
import raltavio.raltavio.compapi.ContextImpl;
import raltavio.raltavio.compapi.EventImpl;
import raltavio.raltavio.compapi.SyncroDiveImpl;
import raltavio.raltavio.data.Dive;
import raltavio.raltavio.data.DiveDescr;
import raltavio.raltavio.data.Event;
import raltavio.raltavio.data.SyncroDive;

/** Dive operations: dive strings, dive entry and awards, computed by the event's ruleset. */
public class DiveCtrl {
	private final CompetitionCtrl cc;

	DiveCtrl(CompetitionCtrl cc) { this.cc = cc; }

	/** @return the dive string (the first diver's in synchro events), or null */
	public String getDiveString(Event event, Dive dive) {
		return cc.getRules(event).diveToString(new EventImpl(cc, event), ContextImpl.dive(dive)); }

	/** @return the synchro partner's dive string, or null if the event is not synchro */
	public String getSyncroDiveString(Event event, Dive dive) {
		return dive.getSyncroDive() == null ? null : cc.getRules(event).diveToString(new EventImpl(cc, event), new SyncroDiveImpl(dive)); }

	/** @return the awards after the referee's maximum and penalty, half points, 255 = none */
	public int[] getAwards(Event event, Dive dive) {
		final raltavio.competition.Award[] aw = cc.getRules(event).calculateEffectiveAwards(new EventImpl(cc, event), ContextImpl.dive(dive));
		final int[] rv = new int[aw.length];
		for (int i = 0; i < aw.length; i++) rv[i] = Award.fromApi(aw[i]);
		return rv; }

	public SyncroDive getSyncroDive(Dive dive) { return dive.getSyncroDive(); }

	/**
	 * Sets the dive from its text (e.g. "107C") and height.
	 * @param text the dive, null or empty for none
	 * @return false, changing nothing, if the event's ruleset does not know the dive
	 */
	public boolean setDive(Event event, Dive dive, String text, DiveHeight height) {
		final DiveDescr descr = text == null || text.isEmpty() ? null : parse(event, text);
		// Text was given but the ruleset did not know it, so return before anything changes. Null
		// or empty text clears the dive instead.
		if (descr == null && text != null && !text.isEmpty()) return false;
		setDive(event, dive, descr, height);
		return true; }

	/** Sets the dive and height (each null for none). */
	public void setDive(Event event, Dive dive, DiveDescr descr, DiveHeight height) {
		dive.setDiveDescr(descr);
		dive.setDiveHeight(height);
		update(event, dive); }

	/** Sets the awards, half points 0..20, 255 = none; as many as the dive has are taken. */
	public void setAwards(Event event, Dive dive, int[] awards) {
		// At most the dive's award count is copied. A shorter array leaves the remaining awards as
		// they were.
		System.arraycopy(awards, 0, dive.getAwards(), 0, Math.min(awards.length, dive.getAwards().length));
		update(event, dive); }

	/** @return the dive of the text, or null if the event's ruleset does not know it */
	DiveDescr parse(Event event, String text) {
		final DiveNumber dn = cc.getRules(event).parseDive(new EventImpl(cc, event), text);
		return dn == null ? null : new DiveDescr(dn); }

	private void update(Event event, Dive dive) {
		// Compute first, because updateResults reads each dive's done flag and result.
		compute(event, dive);
		cc.getEventCtrl().updateResults(event); }

	/** Computes the dive's DD, and its sum and result when it has every award. */
	void compute(Event event, Dive dive) {
		final raltavio.competition.Ruleset rules = cc.getRules(event);
		final EventImpl ev = new EventImpl(cc, event);
		final raltavio.competition.Dive d = ContextImpl.dive(dive);
		DD dd = null;
		if (dive.getDiveDescr() != null && dive.getDiveHeight() != null)
			dd = dive.getSyncroDive() != null ? rules.calculateDD(ev, (SyncroDiveImpl) d)[0] : rules.calculateDD(ev, d);
		// The integral part goes in the low 4 bits and the fractional part above them, e.g. 2 | 5
		// << 4 = 82. 0xff means no DD.
		dive.setDd(dd == null ? 0xff : dd.getIntegralPart() | dd.getFractionalPart() << 4);
		Result[] r = null;
		if (dd != null && complete(dive.getAwards())) r = rules.calculateResult(ev, d);
		// The dive counts as done only when the ruleset gives both the sum and the result.
		// Otherwise both are stored as 0.
		final boolean done = r != null && r[0] != null && r[1] != null;
		dive.setDone(done);
		dive.setSum(done ? ResultNum.toSum(r[0]) : 0);
		dive.setResult(done ? ResultNum.toInt(r[1]) : 0); }

	private static boolean complete(int[] awards) {
		for (int aw : awards) if (aw == 0xff) return false;
		// An empty award array is never complete, so a dive with no awards is never done.
		return awards.length > 0; }
}
