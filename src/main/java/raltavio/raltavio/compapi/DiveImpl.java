/*
 * Adapts a stored data Dive to the competition API Dive interface, decoding its packed integer
 * fields again on every call instead of caching them. A byte equal to 0xff marks an unset value:
 * it becomes null or marks the dive as empty or invalid. Score values are split into two fields
 * with masks and shifts.
 */
package raltavio.raltavio.compapi;

import raltavio.competition.Award;
import raltavio.competition.DD;
import raltavio.competition.DiveNumber;
import raltavio.competition.Result;
import raltavio.raltavio.DiveHeight;

//This class implements a Dive of the competition API on top of a data Dive
public class DiveImpl implements raltavio.competition.Dive {
	final raltavio.raltavio.data.Dive dive;
	
	public DiveImpl(raltavio.raltavio.data.Dive dive) { this.dive = dive; }
	
	@Override public int getPosition() { return dive.getNumber(); }
	@Override public DiveNumber getDive() { return dive.getDiveDescr() != null ? dive.getDiveDescr().toDiveNumber() : null; }

	@Override public raltavio.competition.Height getHeight() {
		final DiveHeight dh = dive.getDiveHeight();
		return dh != null ? dh.apiType : null; }
	
	@Override public DD getDD() {
		final int dd = dive.getDd();
		if (dd == 0xff) return null;
		// The low nibble is the first field and the higher bits are the second, so 0x25 gives
		// DD(5, 2).
		return new DD(dd & 0x0f, dd >> 4); }
	
	@Override public Award[] getAwards() {
		final int[] aw = dive.getAwards();
		final Award[] rv = new Award[aw.length];
		for (int i = 0; i < aw.length; i++) {
			// Bits above bit 0 form the first field, and a set bit 0 gives 5 in the second, so 15
			// gives Award(7, 5). Unset 0xff entries stay null in the returned array.
			if (aw[i] != 0xff) rv[i] = new Award(aw[i] >> 1, (aw[i] & 1) * 5); }
		return rv; }
	
	@Override public Result getSum() {
		final int sum = dive.getSum();
		// Sum keeps its second field above the low 8 bits, while result and total use 16, so
		// 0x0302 gives Result(2, 3).
		return new Result(sum & 0xff, sum >> 8); }
	
	@Override public Result getResult() {
		final int result = dive.getResult();
		return new Result(result & 0xffff, result >> 16); }
	
	@Override public Result getTotal() {
		final int result = dive.getTotal();
		return new Result(result & 0xffff, result >> 16); }
	
	@Override
	public int getDiver() {
		return dive.getPtcpn1(); }
	
	@Override
	public int getDiver2() {
		return dive.getPtcpn2(); }
	
	@Override
	public int[] getDivers() {
		return dive.getPtcpns(); }
	
	@Override
	public boolean isTeamSyncro() {
		return dive.isTeamSyncro(); }
	
	@Override
	public boolean isEmpty() {
		// An empty dive needs all three fields unset, but isInvalid is true when any one of them
		// is unset, so every empty dive is also invalid.
		return dive.getDState() == 0xff && dive.getDHeight() == 0xff && dive.getDd() == 0xff; }
	
	@Override
	public boolean isInvalid() {
		return dive.getDState() == 0xff || dive.getDHeight() == 0xff || dive.getDd() == 0xff; }

	@Override public boolean isDone() { return dive.isDone(); }
	
	@Override
	public Award getMaxAward() {
		final int aw = dive.getAwMaxAward();
		// This uses the same bit layout as the per-judge awards, without the 0xff check that
		// getAwards makes.
		return new Award(aw >> 1, (aw & 1) * 5); }
	
	@Override
	public Award getPenalty() {
		final int aw = dive.getAwPenalty();
		return new Award(aw >> 1, (aw & 1) * 5); }
	}
