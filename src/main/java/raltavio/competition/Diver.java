package raltavio.competition;

/**
 * One entry in an event: an individual diver, a synchro pair or a team (implemented by the application).
 * Its participants are {@link CompetitionContext#getParticipants(Diver)}.
 */
public interface Diver {

    /** @return false when the entry is out of the event (withdrawn, disqualified) */
    boolean isCompeting();

    /** @return current rank, 1 = best */
    int getRank();

    /** @return current total result */
    Result getResult();
}
