package raltavio.io;

/**
 * A property of a driver's devices: an integer in a range, a string or the
 * name() of an enum constant.
 */
public class DriverProperty {
	private final String id;
	private final Class<?> type;
	private final int min;
	private final int max;

	/**
	 * An Integer property. The range is kept as given; min is not checked against max.
	 */
	public DriverProperty(String id, int min, int max) {
		this.id = id;
		this.type = Integer.class;
		this.min = min;
		this.max = max;
	}

	/**
	 * For String and enum properties. Min and max are 0 and carry no range.
	 */
	public DriverProperty(String id, Class<?> type) {
		this.id = id;
		this.type = type;
		this.min = 0;
		this.max = 0;
	}

	public String getId() {
		return id;
	}

	/** Integer.class, String.class or an enum class. */
	public Class<?> getType() {
		return type;
	}

	public int getMin() {
		return min;
	}

	public int getMax() {
		return max;
	}
}
