package raltavio.raltavio.compapi;

//A Participant of the competition API on top of a data Participant
public class ParticipantImpl implements raltavio.competition.Participant {
	/**
	 * Public so that ContextImpl can reach the data participant; equals is not overridden, so
	 * wrappers compare by identity.
	 */
	public final raltavio.raltavio.data.Participant ptcpn;

	public ParticipantImpl(raltavio.raltavio.data.Participant ptcpn) { this.ptcpn = ptcpn; }

	@Override public Gender getGender() { return ptcpn.getGender(); }

	@Override public int getBirthYear() { return ptcpn.getBirthYear(); }
}
