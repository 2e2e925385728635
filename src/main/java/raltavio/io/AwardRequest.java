package raltavio.io;

/**
 * Which awards are asked for (GET_AWARDS) or no longer waited for
 * (ABORT_AWARDS).  The device gives the request back in
 * {@link DeviceHost#updateAwards}.
 */
public class AwardRequest {
	public enum Mode {
		/** The award of one judge. */
		JUDGE,
		/** The awards of all the judges of the panel. */
		ALL
	}

	public final Mode mode;
	/** The judge (0-based) in JUDGE mode. */
	public final int judge;

	public AwardRequest(Mode mode, int judge) {
		this.mode = mode;
		// Both values are kept as given; judge is not checked against the panel size.
		this.judge = judge;
	}
}
