/*
 * Wraps a data Event for DCEL scripts. Fixed event settings are copied into public fields at
 * construction, and live values such as diver counts, start lists, results and properties come
 * from the competition's event controller on each call. Strings crossing into or out of scripts
 * are converted between Java and DCEL form. Divers and phases are returned as new DCELDiver and
 * DCELEvent wrappers that share the same controller. Results are built once and cached, while
 * FullResults rebuilds its array on each call.
 */
package raltavio.raltavio.dcel;

import dcel.DCELString;

import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.DiverRank;
import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Event;

import java.util.ArrayList;
import java.util.List;

public class DCELEvent {
	/**
	 * Equals compares this reference, not the event's contents.
	 */
	final Event e;
	private final CompetitionCtrl cc;
	
	/**
	 * These are assigned once in the constructor from immutable boxed values, so later changes to
	 * the event do not show up in these fields.
	 */
	public final Boolean Syncro;
	public final Boolean TeamEvent;
	public final Integer Series;
	public final Integer Type;
	public final Integer Phase;
	public final Integer NumDives;
	public final Integer PanelSelect;
	
	private DCELDiver[] results;
	
	DCELEvent(CompetitionCtrl cc, Event e) {
		this.cc = cc;
		this.e = e;
		Syncro = e.isSyncro();
		TeamEvent = e.isTeamEvent();
		Series = e.getSeries();
		Type = e.getCupType();
		Phase = e.getPhase();
		NumDives = e.getEventType().getMaxDives();
		PanelSelect = e.getPanelSelect();
	}

	public DCELDate getDate() { return new DCELDate(e.getStartTime()); }
	
	public Integer getNumDivers() { return cc.getEventCtrl().getDiverCount(e); }
	public Integer getNumJudgesA() { return cc.getEventCtrl().getJudgeCountA(e); }
	public Integer getNumJudgesB() { return cc.getEventCtrl().getJudgeCountB(e); }
	public Boolean getDone() { return cc.getEventCtrl().isDone(e); }
	/**
	 * The event's dive count is taken from the first diver in the controller's list, and it is 0
	 * when the event has no divers.
	 */
	public Integer getDiveCount() {
		final List<Diver> divers = cc.getEventCtrl().getDivers(e);
		if (divers.isEmpty()) return 0;
		return cc.getDiverCtrl().getDiveCount(divers.get(0), e);
	}
	
	public Object GetProperty(Integer id) {
		final Object rv = cc.getEventCtrl().getPropertyValue(e, id);
		if (rv instanceof String)
			return DCELString.makeString((String) rv);
		else
			return rv;
	}
	
	@SuppressWarnings("unused")
	public Boolean Equals(Object other) {
		// Returns false for null or for any argument that is not a DCELEvent.
		if (other instanceof DCELEvent)
			return e == ((DCELEvent) other).e; // must be the same event
		else return false;
	}
	
	public DCELDiver StartList(Integer pos) {
		// Unboxing throws NullPointerException when pos is null.
		int p = pos;
		if (p < 0)
			throw new IllegalArgumentException("negative position");
		
		final Diver diver = cc.getEventCtrl().getDiverAtPos(e, p);
		if (diver == null)
			throw new IllegalArgumentException("invalid position");
		
		return new DCELDiver(cc, diver, Syncro);
	}
	
	public DCELDiver Results(Integer pos) {
		// the results are built on first access and cached
		if (results == null) {
			final List<Diver> results = cc.getEventCtrl().getResults(e);
			final DCELDiver[] r = new DCELDiver[results.size()];
			for (int i = 0; i < r.length; i++) r[i] = new DCELDiver(cc, results.get(i), Syncro);
			this.results = r;
		}
		return results[pos];
	}
	
	public Object[] FullResults() {
		// Cup type 0 uses the plain ranked results, and any other cup type takes the divers from
		// the DiverRank entries of getFullResults.
		if (e.getCupType() == 0) {
			final List<Diver> results = cc.getEventCtrl().getResults(e);
			final DCELDiver[] r = new DCELDiver[results.size()];
			for (int i = 0; i < r.length; i++) r[i] = new DCELDiver(cc, results.get(i), Syncro);
			return r;
		}
		else {
			final List<DiverRank> results = cc.getEventCtrl().getFullResults(e);
			final DCELDiver[] r = new DCELDiver[results.size()];
			for (int i = 0; i < r.length; i++) r[i] = new DCELDiver(cc, results.get(i).diver, Syncro);
			return r;
		}
	}
	
	@SuppressWarnings("unused")
	public void SetStartList(Object param) {
		// true asks for a random start list and false clears it. An array must hold only DCELDiver
		// objects in start order, otherwise the cast throws ClassCastException.
		if (param instanceof Boolean) {
			if ((Boolean) param) cc.getEventCtrl().randomStartList(e);
			else cc.getEventCtrl().clearStartList(e);
		}
		else if (param instanceof Object[]) {
			final List<Diver> startList = new ArrayList<>(((Object[]) param).length);
			for (Object o : (Object[]) param) {
				DCELDiver diver = (DCELDiver) o;
				startList.add(diver.d); }
			cc.getEventCtrl().setStartList(e, startList); }
		else {
			throw new IllegalArgumentException("unexpected type"); }
	}
	
	public boolean SetProperty(Integer id, Object value) {
		// Integers and Booleans are passed through unchanged, and any other value goes through
		// DCELString.toJavaString. The method returns true in every case where no exception is
		// thrown.
		if (!(value instanceof Integer) && !(value instanceof Boolean)) {
			value = DCELString.toJavaString(value); }
		cc.getEventCtrl().setPropertyValue(e, id, value);
		return true;
	}
	
	public DCELEvent GetPhase(Integer phaseId) {
		final Event phase = cc.getEventCtrl().getEventPhase(e, phaseId);
		if (phase != null) return new DCELEvent(cc, phase);
		else return null;
	}
	
	public DCELDiver NewDiver() {
		final Diver diver = cc.getEventCtrl().newDiver(e, true);
		if (diver == null) return null;
		else return new DCELDiver(cc, diver, Syncro);
	}
	
	public DCELEvent NewPhase(Integer phaseId) {
		final Event event = cc.getEventCtrl().newPhase(e, phaseId);
		if (event == null) return null;
		else return new DCELEvent(cc, event);
	}
	
	public int JudgeType(Integer judgeNum) {
		if (judgeNum < 0)
			throw new IllegalArgumentException(judgeNum.toString());
		
		// Maps each judge type to a script code of 0, 1 or 2, and any other type throws
		// IllegalStateException.
		return switch (e.getJudgeType(judgeNum)) {
			case SYNCRO -> 0;
			case TECH_A -> 1;
			case TECH_B -> 2;
			default -> throw new IllegalStateException("unknown judge type");
		};
	}

	public Boolean getPanelled() { return cc.getEventCtrl().isPanelled(e); }
}
