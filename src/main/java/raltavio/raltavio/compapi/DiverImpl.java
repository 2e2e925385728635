package raltavio.raltavio.compapi;

import raltavio.competition.Result;

//A Diver (entry) of the competition API on top of a data Diver
public class DiverImpl implements raltavio.competition.Diver {
	public final raltavio.raltavio.data.Diver diver;

	public DiverImpl(raltavio.raltavio.data.Diver diver) { this.diver = diver; }

	@Override public boolean isCompeting() { return diver.isCompeting(); }

	@Override public int getRank() { return diver.getRank(); }

	@Override public Result getResult() {
		final int result = diver.getResult();
		// Same encoding as a dive's result: whole part low 16 bits, hundredths above.
		return new Result(result & 0xffff, result >> 16); }
}
