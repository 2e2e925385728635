package raltavio.competition;

/**
 * A dive of a synchro pair: {@link #getDive()}/{@link #getHeight()} of the first diver and the partner's
 * dive and height (implemented by the application).
 */
public interface SyncroDive extends Dive {

    /**
     * The partner's dive and height; getDive and getHeight belong to the first diver.
     */
    DiveNumber getDive2();

    Height getHeight2();
}
