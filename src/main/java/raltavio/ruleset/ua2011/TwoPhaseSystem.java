/*
 * Moves an event from its first phase into the final phase. It creates the final phase and marks
 * every diver as qualified or not. The qualifiers are then entered into the new phase in sorted
 * order, and each one's dive numbers and heights are copied across.
 */
package raltavio.ruleset.ua2011;

import raltavio.competition.CompetitionContext;
import raltavio.competition.Dive;
import raltavio.competition.Diver;
import raltavio.competition.Event;
import raltavio.competition.Ruleset;
import raltavio.competition.util.DiverResultCmp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TwoPhaseSystem {

    private final CompetitionContext cc;

    TwoPhaseSystem(CompetitionContext cc) {
        this.cc = cc;
    }

    Event nextPhase(Event event) {

        // final phase id
        Event newEvent = cc.createPhase(event, 65535);
        // When the context creates no phase, this returns before any diver's qualification is
        // changed.
        if(newEvent == null)
            return null;

        // Unboxing a missing property throws NullPointerException; the same holds for the dive
        // count below.
        int qcount = (Integer)
                cc.getSeriesProperty(event, Ruleset.SeriesProperty.NUMBER_OF_QUALIFYING_DIVERS);
        List<Diver> qualifiedDivers = new ArrayList<Diver>(qcount);
        for(Diver diver : cc.getDivers(event)) {
            // The rank cutoff admits ties: with qcount 12 and two divers both ranked 12, both
            // qualify, so the list can exceed qcount. A diver who is not competing is marked
            // unqualified whatever their rank.
            if(diver.isCompeting() && diver.getRank() <= qcount) {
                qualifiedDivers.add(diver);
                cc.setQualified(diver, true);
            } else {
                cc.setQualified(diver, false);
            }
        }
        // Sorted in the reverse of DiverResultCmp order, and that order becomes the final's start
        // list.
        Collections.sort(qualifiedDivers, DiverResultCmp.REVERSE_INSTANCE);

        int divecount = (Integer)
                cc.getSeriesProperty(event, Ruleset.SeriesProperty.NUMBER_OF_DIVES);
        List<Diver> startList = new ArrayList<Diver>(qualifiedDivers.size());
        for(Diver diver : qualifiedDivers) {
            Diver newDiver = cc.enterDiver(newEvent, cc.getParticipant1(diver));
            startList.add(newDiver);
            // Dive i of the old event is copied into slot i of the new diver, for every index
            // below the series dive count.
            for(int i = 0; i < divecount; ++i) {
                Dive dive = cc.getDive(event, diver, i);
                Dive newDive = cc.getDive(newEvent, newDiver, i);
                cc.setDive(newEvent, newDiver, newDive, dive.getDive(), dive.getHeight());
            }
        }
        cc.setStartList(newEvent, startList);

        return newEvent;

    }

}
