package raltavio.raltavio.compapi;

import raltavio.competition.Series;
import raltavio.raltavio.CompetitionCtrl;

import java.util.Date;

//An Event of the competition API on top of a data Event
public class EventImpl implements raltavio.competition.Event {
	public final raltavio.raltavio.data.Event event;
	private final CompetitionCtrl cc;

	public EventImpl(CompetitionCtrl cc, raltavio.raltavio.data.Event event) {
		this.cc = cc;
		this.event = event; }

	@Override public Series getSeries() { return event.getRulesetSeries(); }

	//the start time, else the competition's date
	@Override public Date getStartDate() {
		// Events without a start time take the competition's date, which may be null.
		return event.getStartTime() != null ? event.getStartTime() : cc.getCompetition().getDate(); }
}
