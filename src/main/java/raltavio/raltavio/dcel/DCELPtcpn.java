package raltavio.raltavio.dcel;

import raltavio.raltavio.data.Participant;

/** A participant as a DCEL script sees it (a TeamScores record may score one). */
public class DCELPtcpn {
	/**
	 * Unlike DCELTeam, there is no Equals, so Java code compares the wrapped participant.
	 */
	final Participant ptcpn;

	DCELPtcpn(Participant ptcpn) {
		this.ptcpn = ptcpn;
	}
}
