package raltavio.io.dcfeed;

public enum EndChar {
	LF('\n'),
	ETX('\u0003'),
	EOT('\u0004'),
	NONE(null);
	
	public final Character value;
	
	EndChar(Character c) {
		this.value = c;
	}
	
	@Override
	public String toString() {
		if (this == NONE) return ResultFeedDriver.getString("endchar.none");
		return name();
	}
}
