package raltavio.competition;

import java.util.Date;

/**
 * One event of the competition (implemented by the application).
 */
public interface Event {

    /**
     * The series decides the rules, the number of dive slots and the properties of the event.
     */
    Series getSeries();

    /** @return the day the event starts; ages are counted from its year */
    Date getStartDate();
}
