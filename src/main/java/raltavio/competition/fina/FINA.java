package raltavio.competition.fina;

import raltavio.competition.Award;
import raltavio.competition.DD;
import raltavio.competition.Dive;
import raltavio.competition.DiveNumber;
import raltavio.competition.Event;
import raltavio.competition.Height;
import raltavio.competition.Result;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * One edition of the FINA rules, got with {@link Factory#getInstance(int)}: editions before 2013 use the
 * {@link FINA2009} DD tables, later ones the current tables of {@link FINA2013}. Scoring and dive numbers are
 * the same in all editions.
 */
public class FINA {

    /** Gives the FINA rules of a year. */
    public static class Factory {

        private Factory() {
        }

        /** @param year year of the rules edition, e.g. 2013, 2015, 2023 */
        public static FINA getInstance(int year) {
            // A new instance on every call; it holds only the year, so instances of the same year
            // behave alike.
            return new FINA(year);
        }
    }

    private final int year;

    private FINA(int year) {
        this.year = year;
    }

    /** @return a text of the FINA strings bundle */
    public static String getString(Locale locale, String key) {
        // The bundle is looked up on each call; a missing key throws MissingResourceException.
        return ResourceBundle.getBundle("raltavio.competition.fina.strings", locale).getString(key);
    }

    public DD calculateDD(DiveNumber dive, Height height) {
        // The only step that depends on the year: 2012 and earlier give the old tables, 2013 and
        // later the current ones.
        return year < 2013 ? FINA2009.calculateDD(dive, height) : FINA2013.calculateDD(dive, height);
    }

    public DD combineSynchroDD(DD dd1, DD dd2) {
        return FINA2009.combineSynchroDD(dd1, dd2);
    }

    public boolean checkJudges(Event event, boolean panelled, int countA, int countB) {
        return FINA2009.checkJudges(event, panelled, countA, countB);
    }

    public Award[] calculateEffectiveAwards(Event event, Dive dive) {
        return FINA2009.calculateEffectiveAwards(event, dive);
    }

    public Result calculateSum(Event event, Award[] awards, int awardCount, boolean sumAllFor3) {
        return FINA2009.calculateSum(event, awards, awardCount, sumAllFor3);
    }

    public Result[] calculateSynchroResults(Event event, Award[] awards, int awardCount, DD dd) {
        return FINA2009.calculateSynchroResults(event, awards, awardCount, dd);
    }

    public DiveNumber parseDive(String dive) {
        // Dive numbers use the 2013 format whatever the year.
        return FINA2013.parseDive(dive);
    }

    public String toString(DiveNumber dive) {
        return FINA2013.toString(dive);
    }
}
