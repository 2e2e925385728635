/*
 * Provides the rule set for this competition generation: the DD, judge-check, award, sum,
 * synchro-result and dive-number methods pass straight through to FINA2013 or FINA2009 unchanged.
 * The new part is a validator for team dive lists. Each checkDive call adds to counters and a
 * diver bitmask, and finish then checks the totals. Call checkDive once per dive before calling
 * finish, because finish reads the counts built up along the way.
 */
package raltavio.competition.fina;

import raltavio.competition.Award;
import raltavio.competition.DD;
import raltavio.competition.Dive;
import raltavio.competition.DiveNumber;
import raltavio.competition.Event;
import raltavio.competition.Height;
import raltavio.competition.Participant;
import raltavio.competition.Result;
import raltavio.competition.Ruleset;

import java.util.List;
import java.util.Locale;

public class FINA2023 {

    /**
     * Degrees of difficulty come from the FINA2013 tables. The synchro combination, judge, award
     * and sum rules below come from FINA2009.
     */
    public static DD calculateDD(DiveNumber dive, Height height) {
        return FINA2013.calculateDD(dive, height);
    }

    public static DD combineSynchroDD(DD dd1, DD dd2) {
        return FINA2009.combineSynchroDD(dd1, dd2);
    }

    public static boolean checkJudges(Event event, boolean panelled, int countA, int countB) {
        return FINA2009.checkJudges(event, panelled, countA, countB);
    }

    public static Award[] calculateEffectiveAwards(Event event, Dive dive) {
        return FINA2009.calculateEffectiveAwards(event, dive);
    }

    public static Result calculateSum(Event event, Award[] awards, int awardCount, boolean sumAllFor3) {
        return FINA2009.calculateSum(event, awards, awardCount, sumAllFor3);
    }

    public static Result[] calculateSynchroResults(Event event, Award[] awards, int awardCount, DD dd) {
        return FINA2009.calculateSynchroResults(event, awards, awardCount, dd);
    }

    public static DiveNumber parseDive(String dive) {
        return FINA2013.parseDive(dive);
    }
    public static String toString(DiveNumber diveNumber) {
        return FINA2013.toString(diveNumber);
    }


    /**
     * The counters are private and are only ever incremented here, so one instance serves a single
     * dive list.
     */
    public static abstract class TeamDiveValidator extends FINA2013.DiveValidator {

        protected final List<Participant> participants;

        /**
         * Bit d is set for each diver index d that appears in any dive, as first diver or as
         * synchro partner.
         */
        private int diverMask;

        /**
         * Counts individual dives by gender and height class. finish requires each of these counts
         * to be exactly 1.
         */
        private int male3Count;
        private int female3Count;
        private int malePCount;
        private int femalePCount;

        /**
         * Counts synchro dives on HEIGHT_3 and on platform. finish requires each of these counts
         * to be exactly 1.
         */
        private int s3Count;
        private int sPCount;

        private boolean useRegulationRounds;

        /**
         * @param diveCount Anzahl der Sprünge
         * @param requiredGroupsCount Anzahl der erforderlichen Sprunggruppen
         */
        public TeamDiveValidator(int diveCount, int requiredGroupsCount, List<Participant> participants) {
            super(0, diveCount, requiredGroupsCount, null, null, null, null);
            this.participants = participants;
        }

        protected abstract Locale getLocale();

        /**
         * Die Validierung zur Uhrundensprungregelung wird durchgeführt, wen der Parameter auf true gesetzt wird.
         */
        public TeamDiveValidator useRegulationRounds(boolean v) {
            this.useRegulationRounds = v;
            return this;
        }

        /**
         * The index d comes from Dive.getDiver or getDiver2. An index outside the list makes
         * List.get throw IndexOutOfBoundsException.
         */
        protected Participant getParticipant(int d) {
            return participants.get(d);
        }

        /**
         * Only bits 0 to 3 are counted, so the result is between 0 and 4. For example, a mask of
         * 0b1011 gives 3.
         */
        protected int getDiverCount() {
            int counter = 0;
            if ((diverMask & (1 << 0)) != 0) {
                counter++;
            }
            if ((diverMask & (1 << 1)) != 0) {
                counter++;
            }
            if ((diverMask & (1 << 2)) != 0) {
                counter++;
            }
            if ((diverMask & (1 << 3)) != 0) {
                counter++;
            }
            return counter;
        }

        @Override
        protected boolean checkHeight(Dive dive) {
            Height h = dive.getHeight();
            return h == Height.HEIGHT_3 || h.isPlatform() ;
        }

        @Override
        public Ruleset.DiverCheckResult checkDive(Dive dive) {
            // The bit is set before the gender check, so a diver in a rejected dive still counts
            // toward getDiverCount.
            diverMask |= (1 << dive.getDiver());
            Participant p = getParticipant(dive.getDiver());
            if (p.getGender() == null) {
                return new Ruleset.DiverCheckResult(Ruleset.DiverCheckStatus.INVALID_DIVELIST, dive.getPosition() + 1,
                        FINA.getString(getLocale(), "validation.no_gender"));
            }
            Height h = dive.getHeight();
            if (dive.isTeamSyncro()) {
                diverMask |= (1 << dive.getDiver2());
                Participant p2 = getParticipant(dive.getDiver2());
                if (p2.getGender() == null) {
                    return new Ruleset.DiverCheckResult(Ruleset.DiverCheckStatus.INVALID_DIVELIST, dive.getPosition() + 1,
                            FINA.getString(getLocale(), "validation.no_gender"));
                }
                // A synchro pair must mix genders. Two participants with the same non-null gender
                // are rejected.
                if (p2.getGender() == p.getGender()) {
                    return new Ruleset.DiverCheckResult(Ruleset.DiverCheckStatus.INVALID_DIVELIST, dive.getPosition() + 1,
                            FINA.getString(getLocale(), "validation.not_mixed_gender"));
                }
                // Any height other than HEIGHT_3 or a platform is rejected here, before the
                // regulation-round check runs.
                if (h == Height.HEIGHT_3) {
                    s3Count++;
                } else if (h.isPlatform()) {
                    sPCount++;
                } else {
                    return new Ruleset.DiverCheckResult(Ruleset.DiverCheckStatus.INVALID_DIVELIST_WRONG_HEIGHT, dive.getPosition()+1, null);
                }
            } else {
                // Every gender other than MALE is counted on the female side.
                if (h == Height.HEIGHT_3) {
                    if (p.getGender() == Participant.Gender.MALE) {
                        male3Count++;
                    } else {
                        female3Count++;
                    }
                } else if (h.isPlatform()) {
                    if (p.getGender() == Participant.Gender.MALE) {
                        malePCount++;
                    } else {
                        femalePCount++;
                    }
                } else {
                    return new Ruleset.DiverCheckResult(Ruleset.DiverCheckStatus.INVALID_DIVELIST_WRONG_HEIGHT, dive.getPosition()+1, null);
                }
            }

            // Positions 0 to 5 must follow a fixed order: female HEIGHT_3, male HEIGHT_3, synchro
            // HEIGHT_3, female platform, male platform, synchro platform. Any position above 5
            // leaves valid false, so the dive is rejected. The counters above have already been
            // incremented by the time this rejection happens.
            if (useRegulationRounds) {
                boolean valid = false;
                if (dive.getPosition() == 0) {
                    valid = !dive.isTeamSyncro() && getParticipant(dive.getDiver()).isFemale() && dive.getHeight() == Height.HEIGHT_3;
                } else if (dive.getPosition() == 1) {
                    valid = !dive.isTeamSyncro() && getParticipant(dive.getDiver()).isMale() && dive.getHeight() == Height.HEIGHT_3;
                } else if (dive.getPosition() == 2) {
                    valid = dive.isTeamSyncro() && dive.getHeight() == Height.HEIGHT_3;
                } else if (dive.getPosition() == 3) {
                    valid = !dive.isTeamSyncro() && getParticipant(dive.getDiver()).isFemale() && dive.getHeight().isPlatform();
                } else if (dive.getPosition() == 4) {
                    valid = !dive.isTeamSyncro() && getParticipant(dive.getDiver()).isMale() && dive.getHeight().isPlatform();
                } else if (dive.getPosition() == 5) {
                    valid = dive.isTeamSyncro() && dive.getHeight().isPlatform();
                }

                if (!valid) {
                    // Positions are reported one-based, so a failure at position 3 is reported as
                    // dive 4.
                    return new Ruleset.DiverCheckResult(Ruleset.DiverCheckStatus.INVALID_DIVELIST, dive.getPosition()+1, FINA.getString(getLocale(), "validation.does_not_match_375"));
                }
            }

            // The superclass checks run only after every team check has passed.
            return super.checkDive(dive);
        }

        @Override
        public Ruleset.DiverCheckResult finish() {
            // The team totals are checked only if the superclass result is OK. A list with two
            // female HEIGHT_3 dives and no male one fails here even when the total number of dives
            // is correct.
            Ruleset.DiverCheckResult result = super.finish();
            if (result.isOK() && (male3Count != 1 || female3Count != 1 || malePCount != 1 || femalePCount != 1
                    || s3Count != 1 || sPCount != 1)) {
                // This result carries no position or message, unlike the per-dive results.
                result = new Ruleset.DiverCheckResult(Ruleset.DiverCheckStatus.INVALID_DIVELIST);
            }
            return result;
        }
    }
}
