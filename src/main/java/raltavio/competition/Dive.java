package raltavio.competition;

/**
 * One dive of an entry (implemented by the application, see raltavio.raltavio.compapi.DiveImpl).
 */
public interface Dive {

    /** @return 0-based position of the dive in the dive list (round) */
    int getPosition();

    /** @return the dive number, or null when not entered */
    DiveNumber getDive();

    /** @return the height, or null when not entered */
    Height getHeight();

    /** @return the DD, or null when not set */
    DD getDD();

    /**
     * @return one award per judge; an element is null when that judge has not given an award. For synchro
     *         events the execution judges of the first diver come first, then those of the second diver, then
     *         the 5 synchronisation judges (11 judges: 3 + 3 + 5, 9 judges: 2 + 2 + 5).
     */
    Award[] getAwards();

    /**
     * The award sum; for an individual FINA dive the result is this sum times the DD.
     */
    Result getSum();

    /**
     * The dive's score, e.g. a sum of 21.00 with DD 2.0 gives 42.00 for an individual FINA dive.
     */
    Result getResult();

    /** @return running total including this dive */
    Result getTotal();

    /** @return index of the diver among the entry's participants (team events) */
    int getDiver();

    /** @return index of the second diver of a team synchro dive */
    int getDiver2();

    int[] getDivers();

    /** @return true for a synchro dive of a team event */
    boolean isTeamSyncro();

    /** @return true when nothing is entered */
    boolean isEmpty();

    /** @return true when the dive number, height or DD is missing */
    boolean isInvalid();

    boolean isDone();

    /** @return the highest award a judge may give (referee's limit); 10 when none */
    Award getMaxAward();

    /** @return points deducted from each judge's award; 0 when none */
    Award getPenalty();
}
