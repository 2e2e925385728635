package raltavio.raltavio.compapi;

import raltavio.competition.DiveNumber;
import raltavio.competition.Height;
import raltavio.raltavio.data.SyncroDive;

//A SyncroDive of the competition API on top of a data Dive of a synchro event; the partner's dive and
//height default to the first diver's
public class SyncroDiveImpl extends DiveImpl implements raltavio.competition.SyncroDive {

	public SyncroDiveImpl(raltavio.raltavio.data.Dive dive) { super(dive); }

	@Override public DiveNumber getDive2() {
		// Not null here, as ContextImpl.dive builds this class only for dives with a SyncroDive
		// part.
		final SyncroDive sd = dive.getSyncroDive();
		// A partner dive left unset falls back to the first diver's.
		return sd.getDiveDescr2() != null ? sd.getDiveDescr2().toDiveNumber() : getDive(); }

	@Override public Height getHeight2() {
		final SyncroDive sd = dive.getSyncroDive();
		return sd.getDiveHeight2() != null ? sd.getDiveHeight2().apiType : getHeight(); }
}
