package raltavio.competition;

/**
 * A person taking part in the competition (implemented by the application).
 */
public interface Participant {

    enum Gender { MALE, FEMALE }

    /** @return gender, or null when not set */
    Gender getGender();

    /**
     * Ages are counted from the year the event starts, see Event.getStartDate.
     */
    int getBirthYear();

    /**
     * Both this and isFemale are false when the gender is unset.
     */
    default boolean isMale() {
        return getGender() == Gender.MALE;
    }

    default boolean isFemale() {
        return getGender() == Gender.FEMALE;
    }
}
