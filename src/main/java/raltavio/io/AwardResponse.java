package raltavio.io;

/**
 * An award a device received.
 */
public class AwardResponse {
	public enum Type {
		/** A judge's award. */
		JUDGE
	}

	public final Type type;
	/** The judge, 0-based. */
	public final int judge;
	/** Half points 0..20. */
	public final int award;

	/**
	 * Values are kept as given; neither judge nor the 0..20 range is checked.
	 */
	public AwardResponse(Type type, int judge, int award) {
		this.type = type;
		this.judge = judge;
		this.award = award;
	}
}
