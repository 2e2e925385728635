/*
 * Builds a new StatusData snapshot for one feed message from the host's current event, diver and
 * dive. buildStatusData sets the time and kind, then fills only the fields that kind needs. It
 * uses entries and entry for diver lists, diveData for the dive and judgeNames for the panel. All
 * values are read through the host's CompetitionCtrl at call time, so each snapshot reflects the
 * state at that moment.
 */
package raltavio.io;

import raltavio.raltavio.AssignedJudge;
import raltavio.raltavio.Award;
import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.DiveCtrl;
import raltavio.raltavio.JudgeAssign;
import raltavio.raltavio.ParticipantCtrl;
import raltavio.raltavio.ResultNum;
import raltavio.raltavio.data.Dive;
import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Event;
import raltavio.raltavio.data.Participant;
import raltavio.raltavio.data.SyncroDive;
import raltavio.raltavio.data.Team;

import java.util.Date;
import java.util.List;

/**
 * Makes a new {@link StatusData} of the host's current event, diver and
 * dive for each message of a result feed.
 */
public class StatusDataBuilder {
	private final DeviceHost host;

	public StatusDataBuilder(DeviceHost host) {
		this.host = host;
	}

	/**
	 * @param kind results, startlist, awards, dive, event or judges
	 */
	public StatusData buildStatusData(String kind) {
		StatusData sd = new StatusData();
		sd.latestUpdate = new Date();
		sd.type = kind;
		Event event = host.getCurrentEvent();
		// Without an event only latestUpdate and type are set. Every other field keeps its
		// default: null, or false for syncro.
		if (event == null) {
			return sd;
		}
		CompetitionCtrl cc = host.getCompetitionCtrl();
		sd.event = event.getName(cc.getEventCtrl());
		sd.syncro = event.isSyncro();
		Diver diver = host.getCurrentDiver();
		Dive dive = host.getCurrentDive();
		switch (kind) {
		case "results":
			sd.divers = entries(cc, cc.getEventCtrl().getResults(event));
			break;
		case "startlist":
			sd.divers = entries(cc, cc.getEventCtrl().getStartList(event));
			break;
		case "judges":
			sd.judges = judgeNames(cc, event, dive);
			break;
		case "dive":
		case "awards":
			// Dive and awards messages need both a diver and a dive; without them diver and dive
			// stay null. Only the awards kind adds the scores.
			if (diver != null && dive != null) {
				sd.diver = entry(cc, diver,
						cc.getDiverCtrl().getParticipants(diver, dive, event));
				sd.dive = diveData(cc.getDiveCtrl(), event, dive, kind.equals("awards"));
			}
			break;
		// An unknown kind, and also "event", gets just the event name and the synchro flag.
		default:
			break;
		}
		return sd;
	}

	private StatusData.Entry[] entries(CompetitionCtrl cc, List<Diver> divers) {
		StatusData.Entry[] rv = new StatusData.Entry[divers.size()];
		for (int i = 0; i < rv.length; i++) {
			Diver diver = divers.get(i);
			rv[i] = entry(cc, diver, cc.getDiverCtrl().getParticipants(diver));
		}
		return rv;
	}

	private StatusData.Entry entry(CompetitionCtrl cc, Diver diver, Participant[] ptcpns) {
		StatusData.Entry e = new StatusData.Entry();
		e.position = diver.getPosition();
		e.rank = diver.getRank();
		e.result = ResultNum.toString(diver.getResult(), '.');
		if (diver.isAborted()) {
			// An aborted diver with no dives done is reported as N rather than A. Being aborted
			// takes precedence over being disqualified or qualified.
			e.status = cc.getDiverCtrl().getDoneDiveCount(diver) == 0 ? "N" : "A";
		}
		else if (diver.isDisqualified()) {
			e.status = "D";
		}
		else {
			e.status = diver.isQualified() ? "Q" : "";
		}
		ParticipantCtrl pc = cc.getParticipantCtrl();
		// The array has the same length as the participant array, so a null participant leaves a
		// null slot at its own index instead of shifting the others.
		e.participants = new StatusData.Person[ptcpns.length];
		for (int i = 0; i < ptcpns.length; i++) {
			Participant p = ptcpns[i];
			if (p != null) {
				StatusData.Person person = new StatusData.Person();
				person.lastName = p.getLastName();
				person.firstName = p.getFirstName();
				Team team = pc.getTeam(p);
				if (team != null) {
					person.team = team.getName();
					person.teamShort = team.getShortName();
				}
				e.participants[i] = person;
			}
		}
		return e;
	}

	private StatusData.DiveData diveData(DiveCtrl dc, Event event, Dive dive, boolean awards) {
		StatusData.DiveData d = new StatusData.DiveData();
		// getNumber counts from 0, so the first dive gives round 1.
		d.round = dive.getNumber() + 1;
		d.dive = dc.getDiveString(event, dive);
		d.height = dive.getHeightString('.');
		d.dd = dive.getDDString('.');
		SyncroDive sdive = event.isSyncro() ? dc.getSyncroDive(dive) : null;
		if (sdive != null) {
			d.dive2 = dc.getSyncroDiveString(event, dive);
			d.height2 = sdive.getHeightString('.');
		}
		if (awards) {
			int[] aw = dc.getAwards(event, dive);
			// The array is sized by the host's judge count, not by the award array. Extra awards
			// are dropped, missing ones stay null, and an award of 255 also leaves its slot null.
			d.awards = new String[host.getJudgeCount()];
			for (int i = 0; i < d.awards.length && i < aw.length; i++) {
				if (aw[i] != 255) {
					d.awards[i] = Award.toString(aw[i], '.');
				}
			}
			d.penalty = Award.toString(dive.getAwPenalty(), '.');
			if (sdive != null) {
				d.penalty2 = Award.toString(sdive.getAwPenalty2(), '.');
			}
			// Points is the dive's sum converted by sumToResult before formatting; the result is
			// formatted as it is.
			d.points = ResultNum.toString(ResultNum.sumToResult(dive.getSum()), '.');
			d.result = ResultNum.toString(dive.getResult(), '.');
		}
		return d;
	}

	/** The names of the panel judging the current dive, as the judge pads get them. */
	private String[] judgeNames(CompetitionCtrl cc, Event event, Dive dive) {
		String[] names = new String[host.getJudgeCount()];
		// Panel A is used when there is no dive or when the event gives the dive's round to panel
		// A; otherwise panel B is used.
		JudgeAssign.Panel panel = dive == null || event.isPanelA(dive.getNumber())
				? JudgeAssign.Panel.A : JudgeAssign.Panel.B;
		for (AssignedJudge judge: cc.getEventCtrl().getJudges(event, panel)) {
			// Judges whose position is beyond the judge count are skipped. Positions that have no
			// judge stay null.
			if (judge.assignment.pos < names.length) {
				names[judge.assignment.pos] = judge.judge.getName(host.getNameFormat());
			}
		}
		return names;
	}
}
