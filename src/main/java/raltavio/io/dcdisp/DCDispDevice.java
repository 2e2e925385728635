/*
 * Drives a text display whose lines are addressed by number, turning the host's competition state
 * into formatted lines sent over an IOChannel. Every line goes through write, which prefixes a
 * two-character line address, and then writecmd, which adds a newline, sends the UTF-8 bytes and
 * copies the command to the control window if one is open. execute routes each DeviceOperation to
 * a present or show method. Most of these first clear the display and then fit their lines to the
 * configured width and height. Lists that run past the height pause on a confirmation dialog
 * before each new page.
 */
package raltavio.io.dcdisp;

import raltavio.raltavio.Award;
import raltavio.raltavio.DiveCtrl;
import raltavio.raltavio.DiverCtrl;
import raltavio.raltavio.EventCtrl;
import raltavio.raltavio.NameFormat;
import raltavio.raltavio.ParticipantCtrl;
import raltavio.raltavio.ResultNum;
import raltavio.raltavio.TeamCtrl;
import raltavio.raltavio.data.Dive;
import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Event;
import raltavio.raltavio.data.EventGroup;
import raltavio.raltavio.data.Participant;
import raltavio.raltavio.data.SyncroDive;
import raltavio.raltavio.data.Team;
import raltavio.io.Device;
import raltavio.io.DeviceHost;
import raltavio.io.DeviceOperation;
import raltavio.io.IOChannel;
import raltavio.io.InvalidConfigurationException;
import raltavio.io.NextDiveRequest;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Properties;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class DCDispDevice implements Device {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    
    final DeviceHost host;
    private final IOChannel io;
    final int width;
    final int height;
    final String name;
    
    /**
     * Null while no control window is open. OPEN_CONTROL sets it, CtrlCloseListener resets it when
     * the window closes, and disconnect disposes it.
     */
    private DCDispWnd ctrlWnd;

    public DCDispDevice (DeviceHost host, Properties props, IOChannel io) 
	    throws InvalidConfigurationException {
	super();
	this.host = host;
	this.io = io;
	// The name falls back to the localized driver name and is also the title of the next-page
	// dialog.
	name = props.getProperty("raltavio.name", DCDispDriver.getString("driver"));
	// A missing value, a non-numeric value or a width below 20 all end up in the catch and become
	// an InvalidConfigurationException; parseInt of a missing (null) property also throws
	// NumberFormatException.
	try {
	    width = Integer.parseInt(props.getProperty("width"));
	    if (width < 20) {
		throw new NumberFormatException();
	    }
	}
	catch (Exception ex) {
	    throw new InvalidConfigurationException(DCDispDriver.getString("error.invalid_width"));
	}
	// Same check for height, which must be at least 7.
	try {
	    height = Integer.parseInt(props.getProperty("height"));
	    if (height < 7) {
		throw new NumberFormatException();
	    }
	}
	catch (Exception ex) {
	    throw new InvalidConfigurationException(DCDispDriver.getString("error.invalid_height"));
	}
    }

    @Override
    public void connect() throws IOException {
	io.open(1000);
    }
    
    @Override
    public void disconnect() throws IOException {
	io.close();
	// Closing the channel also disposes any open control window, so it does not outlive the
	// connection.
	if (ctrlWnd != null) {
	    ctrlWnd.dispose();
	}
    }
    
    @Override
    public boolean isConnected() {
	return !io.isClosed();
    }
    
    private void writecmd (String text) throws IOException {
	// A newline ends each command; the window copy gets the text without it.
	byte[] buf = (text + "\n").getBytes(UTF8);
	io.write(buf, 0, buf.length);
	// The copy is queued with invokeLater so the window is only touched on the Swing event thread.
	// UpdateWnd checks again because the window may close before the task runs.
	if (ctrlWnd != null) {
	    SwingUtilities.invokeLater(new UpdateWnd(text));
	}
    }
    
    void write (int line, String data) throws IOException {
	// Null data sends nothing, so a line whose source value is null stays blank after a clear.
	if (data == null) {
	    return;
	}
	if (line == 0) {
	    writecmd("00" + data);
	}
	else if (line < 10) {
	    writecmd("0" + line + data);
	}
	else {
	    // line numbers above 9 are sent as two hex digits
	    int u = (line >> 4) & 0x0F;
	    int l = line & 0x0F;
	    char uc = (char)((u > 9) ? 'A' + u - 10 : '0' + u);
	    char lc = (char)((l > 9) ? 'A' + l - 10 : '0' + l);
	    writecmd("" + uc + lc + data);
	}
    }

    @Override
    public void execute(DeviceOperation op, Object params) throws IOException {
	// An operation that matches none of these branches is ignored and sends nothing.
	if (op == DeviceOperation.CLEAR) {
	    clear();
	} else if (op == DeviceOperation.PRESENT_COMPETITION) {
	    presentComp();
	} else if (op == DeviceOperation.PRESENT_EVENT) {
	    presentEvent();
	} else if (op == DeviceOperation.PRESENT_EVENT_GROUP) {
	    presentEventGroup();
	} else if (op == DeviceOperation.PRESENT_DIVER) {
	    presentDiver();
	} else if (op == DeviceOperation.PRESENT_DIVE) {
	    presentDive();
	} else if (op == DeviceOperation.PRESENT_NEXT_DIVE) {
	    presentNextDive((NextDiveRequest)params);
	} else if (op == DeviceOperation.DISPLAY_AWARDS) {
	    presentAwards();
	} else if (op == DeviceOperation.DISPLAY_RESULTS) {
	    showResults();
	} else if (op == DeviceOperation.DISPLAY_START_LIST) {
	    showStartList();
	} else if (op == DeviceOperation.DISPLAY_RESULTS_GROUP) {
	    showResultsGroup();
	} else if (op == DeviceOperation.DISPLAY_START_LIST_GROUP) {
	    showStartListGroup();
	} else if (op == DeviceOperation.OPEN_CONTROL) {
	    // Only one control window exists at a time; a repeated OPEN_CONTROL focuses it. For this
	    // operation, params must be the owner Window.
	    if (ctrlWnd == null) {
		ctrlWnd = new DCDispWnd(this, (Window)params);
		ctrlWnd.addWindowListener(new CtrlCloseListener());
	    }
	    else {
		ctrlWnd.requestFocus();
	    }
	}
    }
    
    void clear() throws IOException {
	// Clearing is a command sent on address 00 rather than on a display line.
	writecmd("00\\C");
    }
    
    private void presentComp() throws IOException {
	clear();
	write(1, host.getCompetitionCtrl().getCompetition().getName());
	write(2, host.getCompetitionCtrl().getCompetition().getPlace());
	write(3, host.getCompetitionCtrl().getCompetition()
		    .getDate(host.getCompetitionCtrl().getFormatLocale()));
    }
    
    private void presentEventGroup() throws IOException {
	clear();
	EventCtrl ec = host.getCompetitionCtrl().getEventCtrl();
	EventGroup grp = ec.getEventGroup(host.getCurrentEvent());
	if (grp == null) {
	    presentEvent();
	}
	else {
	    if (grp.getName() != null) {
		write(1, grp.getName());
	    }
	    int i = 2;
	    for (Event event: ec.getEvents(grp)) {
		String eventName = event.getName(ec);
		// A name wider than the display is split into a series line and, if present, a phase line,
		// so one event can take two lines.
		if (eventName != null && eventName.length() > width) {
		    write(i++, ec.getSeriesName(event));
		    String phaseName = ec.getPhaseName(event);
		    if (phaseName != null) {
			write(i++, phaseName);
		    }
		}
		else {
		    write(i++, eventName);
		}
	    }
	}
    }
    
    private void presentEvent() throws IOException {
	clear();
	EventCtrl ec = host.getCompetitionCtrl().getEventCtrl();
	Event event = host.getCurrentEvent();
	String eventName = event.getName(ec);
	// Same split as in the group view, except that here the phase line is written whenever a
	// series line is written.
	if (eventName != null && eventName.length() > width) {
	    write(1, ec.getSeriesName(event));
	    write(2, ec.getPhaseName(event));
	}
	else {
	    write(1, eventName);
	}
    }

    private void presentDiver() throws IOException {
	
    }

    
    /**
     * Pads with spaces up to col and never cuts longer text; null counts as empty. For example,
     * fillToCol(" 3 Ann", 10) gives " 3 Ann" plus four spaces.
     */
    private String fillToCol (String current, int col) {
        StringBuilder buf = new StringBuilder(col);
        if (current != null) {
            buf.append(current);
        }
        while (buf.length() < col) {
            buf.append(' ');
        }
        return buf.toString();
    }
    
    /**
     * Builds a three-character position column (blank for 0, " 5 ", "12 "), then the name, pads to
     * width-3, then the team name shortened to 3. With width 32 the team starts at column 29.
     * Callers cap names at width-7, so 3 + (width-7) stays short of that column.
     */
    private void presentPtcpn (ParticipantCtrl pc, TeamCtrl tc, Participant ptcpn, NameFormat nameFmt, int lineno,
            int pos, boolean showTeam) throws IOException {
	String line;
	if (pos == 0) {
	    line = "   ";
	}
	else if (pos < 10) {
	    line = " " + pos + " ";
	}
	else {
	    line = pos + " ";
	}
        if (ptcpn != null) {
            String name = ptcpn.getName(nameFmt);
	    if (name != null) {
		line += name;
	    }
	    line = fillToCol(line, width - 3);
	    if (showTeam) {
		Team team = pc.getTeam(ptcpn);
		if (team != null) {
		    String teamName = tc.getName(team, 3, true);
		    if (teamName != null) {
			line += teamName;
		    }
		}
	    }
        }
	write(lineno, line);
    }
    
    /**
     * Returns false if either side is null, so a missing partner never counts as the same team.
     * p1's team key must be non-null here.
     */
    private boolean cmpTeam (Participant p1, Participant p2) {
	if (p1 == null) {
	    return false;
	}
	if (p2 == null) {
	    return false;
	}
	return p1.getTeamPk().equals(p2.getTeamPk());
    }
    
    private void presentDive (Diver diver, Dive dive, Event event) throws IOException {
	clear();
	DiveCtrl divec = host.getCompetitionCtrl().getDiveCtrl();
	DiverCtrl dc = host.getCompetitionCtrl().getDiverCtrl();
	ParticipantCtrl pc = host.getCompetitionCtrl().getParticipantCtrl();
	TeamCtrl tc = host.getCompetitionCtrl().getTeamCtrl();
	NameFormat nameFmt = new NameFormat(host.getNameFormat());
	nameFmt.setMaxLength(width - 7);
	// The array must hold at least one entry, since element 0 is used without a check.
	Participant[] ptcpns = dc.getParticipants(diver, dive, event);
	presentPtcpn(pc, tc, ptcpns[0], nameFmt, 1, diver.getPosition(), true);
	if (ptcpns.length > 1) {
	    // The partner line has no position and shows its team only when it differs from the first
	    // participant's team.
	    presentPtcpn(pc, tc, ptcpns[1], nameFmt, 2, 0, !cmpTeam(ptcpns[0], ptcpns[1]));
	}
	String diveStr = divec.getDiveString(event, dive);
	if (event.isSyncro()) {
	    String dive2Str = divec.getSyncroDiveString(event,  dive);
	    // For synchro events both dive codes are shown as "first/second", but only when they
	    // differ.
	    if (dive2Str != null && !dive2Str.equals(diveStr)) {
		diveStr += "/" + dive2Str;
	    }
	}
	char decsep = host.getCompetitionCtrl().getDecimalSeparator();
	diveStr += "  " + dive.getHeightString(decsep) + "m";
	diveStr += " DD " + dive.getDDString(decsep);
	write(4, "ROUND " + (dive.getNumber() + 1));
	write(5, diveStr);
	// The rank is looked up for round number-1, the last finished round, so it is skipped on the
	// first dive.
	if (dive.getNumber() > 0) {
	    write(7, "RANK: " + dc.getRankOnRound(diver, event, dive.getNumber() - 1) 
		    + ". TOTAL: " 
		    + ResultNum.toString(diver.getResult(), decsep));
	}
    }
    
    private void presentDive() throws IOException {
	presentDive(
		host.getCurrentDiver(), 
		host.getCurrentDive(), 
		host.getCurrentEvent());
    }
    
    private void presentNextDive(NextDiveRequest nextDive) throws IOException {
	// A request without a dive just clears the display.
	if (nextDive.dive != null) {
	    presentDive(nextDive.diver, nextDive.dive, nextDive.event);
	}
	else {
	    clear();
	}
    }

    /**
     * The MAX part appears only when max is below 20, and the penalty only when it is nonzero. For
     * example, max 20 with penalty 0 gives "", which callers treat as nothing to show.
     */
    private String getPenaltyLine (int max, int pen, String space, char decsep) {
	String rv = "";
	if (max < 20) {
	    rv = "MAX " + Award.toString(max, decsep) + space;
	}
	if (pen != 0) {
	    rv += "-" + Award.toString(pen, decsep);
	}
	return rv;
    }
    
    private void presentAwards() throws IOException {
	clear();
	Dive dive = host.getCurrentDive();
	Diver diver = host.getCurrentDiver();
	DiveCtrl divec = host.getCompetitionCtrl().getDiveCtrl();
	DiverCtrl dc = host.getCompetitionCtrl().getDiverCtrl();
	ParticipantCtrl pc = host.getCompetitionCtrl().getParticipantCtrl();
	TeamCtrl tc = host.getCompetitionCtrl().getTeamCtrl();
	Event event = host.getCurrentEvent();
	NameFormat nameFmt = new NameFormat(host.getNameFormat());
	nameFmt.setMaxLength(width - 7);
	Participant[] ptcpns = dc.getParticipants(diver, dive, event);
	presentPtcpn(pc, tc, ptcpns[0], nameFmt, 1, diver.getPosition(), true);
	if (ptcpns.length > 1) {
	    presentPtcpn(pc, tc, ptcpns[1], nameFmt, 2, 0, !cmpTeam(ptcpns[0], ptcpns[1]));
	}
	String diveStr = divec.getDiveString(event, dive);
	if (event.isSyncro()) {
	    String dive2Str = divec.getSyncroDiveString(event,  dive);
	    if (dive2Str != null && !dive2Str.equals(diveStr)) {
		diveStr += "/" + dive2Str;
	    }
	}
	char decsep = host.getCompetitionCtrl().getDecimalSeparator();
	diveStr += "  " + dive.getHeightString(decsep) + "m";
	diveStr += " DD " + dive.getDDString(decsep);
	write(3, diveStr);
	int awardLine;
	if (event.isSyncro()) {
	    if (height > 11) {
		awardLine = 5;
	    }
	    else {
		awardLine = 4;
	    }
	}
	else if (height > 10) {
	    awardLine = 5;
	}
	else {
	    awardLine = 4;
	}
	String awardStr = "";
	int awards[] = divec.getAwards(event, dive);
	for (int i = 0; i < awards.length; i++) {
	    // Entries equal to 255 are skipped. The line is flushed once its length plus 4 exceeds
	    // width; for example, with width 24 a length of 21 flushes, since 25 > 24. An award of 20
	    // is followed by two spaces instead of one.
	    if (awards[i] != 255) {
		awardStr += Award.toString(awards[i], decsep);
		if (awardStr.length() + 4 > width) {
		    write(awardLine++, awardStr);
		    awardStr = "";
		}
		else {
		    if (awards[i] == 20) {
			awardStr += "  ";
		    }
		    else {
			awardStr += " ";
		    }
		}
	    }
	}
	if (awardStr.length() > 0) {
	    write(awardLine++, awardStr);
	}
	// Penalty rows are written only if room remains. Synchro gets separate A and B lines when
	// awardLine+3 <= height, or one combined line when awardLine+2 <= height and width >= 25;
	// otherwise they are left out. awardLine advances even when a row is empty.
	if (event.isSyncro()) {
	    if ((awardLine + 3) <= height) {
		SyncroDive sdive = divec.getSyncroDive(dive);
		awardStr = getPenaltyLine(dive.getAwMaxAward(), dive.getAwPenalty(), "  ", decsep);
		if (awardStr.length() > 0) {
		    write(awardLine, "A " + awardStr);
		}
		awardStr = getPenaltyLine(sdive.getAwMaxAward2(), sdive.getAwPenalty2(), "  ", decsep);
		if (awardStr.length() > 0) {
		    write(awardLine + 1, "B " + awardStr);
		}
		awardLine += 2;
	    }
	    else if ((awardLine + 2) <= height && width >= 25) {
		SyncroDive sdive = divec.getSyncroDive(dive);
		awardStr = getPenaltyLine(dive.getAwMaxAward(), dive.getAwPenalty(), " ", decsep);
		if (awardStr.length() > 0) {
		    awardStr = "A " + awardStr  + " ";
		}
		String awardStrB = getPenaltyLine(sdive.getAwMaxAward2(), sdive.getAwPenalty2(), " ", decsep);
		if (awardStrB.length() > 0) {
		    awardStr += "B " + awardStrB;
		}
		if (awardStr.length() > 0) {
		    write(awardLine, awardStr);
		}
		awardLine++;
	    }
	}
	else {
	    if ((awardLine + 2) <= height) {
		awardStr = getPenaltyLine(dive.getAwMaxAward(), dive.getAwPenalty(), "  ", decsep);
		if (awardStr.length() > 0) {
		    write(awardLine, awardStr);
		}
		awardLine++;
	    }
	}
	// A blank spacer is added only if both closing lines still fit under it: awardLine+2 <=
	// height.
	if (awardLine + 1 < height) {
	    awardLine++;
	}
	// The first closing line shows the dive's sum converted to a result, followed by the dive's
	// result.
	write(awardLine++, ResultNum.toString(ResultNum.sumToResult(dive.getSum()), decsep)
		+ "  " + ResultNum.toString(dive.getResult(), decsep));
	// An unranked diver (rank 0) shows only the total.
	if (diver.getRank() > 0) {
	    write(awardLine++, "RANK: " + diver.getRank() + ". TOTAL: " 
		    + ResultNum.toString(diver.getResult(), decsep));
	}
	else {
	    write(awardLine++, "TOTAL: " + ResultNum.toString(diver.getResult(), decsep));
	}
    }
    
    private boolean nextPage () throws IOException {
	// Blocks on a modal dialog, clears the display whatever the choice, and returns true only for
	// OK, so Cancel ends the listing on an empty screen.
	int sel = JOptionPane.showConfirmDialog(host.getHostWindow(), 
		DCDispDriver.getString("dialog.next_page.msg"), 
		name, JOptionPane.OK_CANCEL_OPTION);
	clear();
	return sel == JOptionPane.OK_OPTION;
    }
    
    private void showResults () throws IOException {
	showResults(host.getCurrentEvent());
    }
    
    private void showResultsGroup () throws IOException {
	EventCtrl ec = host.getCompetitionCtrl().getEventCtrl();
	Event event = host.getCurrentEvent();
	if (event == null) {
	    clear();
	    return;
	}
	EventGroup grp = ec.getEventGroup(event);
	if (grp != null) {
	    List<Event> events = ec.getEvents(grp);
	    // The group's event list must not be empty. The pause comes between events, not after the
	    // last one.
	    Event lastEvent = events.get(events.size() - 1);
	    for (Event e: events) {
		showResults(e);
		if (e != lastEvent) {
		    if (!nextPage()) {
			return;
		    }
		}
	    }
	}
	else {
	    showResults(event);
	}
    }
    
    private void showResults (Event event) throws IOException {
	clear();
	EventCtrl ec = host.getCompetitionCtrl().getEventCtrl();
	DiverCtrl dc = host.getCompetitionCtrl().getDiverCtrl();
	// A null event leaves the display cleared and writes nothing more.
	if (event == null) {
	    return;
	}
	NameFormat nameFmt = new NameFormat(host.getNameFormat());
	// Names are capped at width-10, leaving room for the three-character rank prefix and a result
	// of up to seven characters.
	nameFmt.setMaxLength(width - 10);
	ec.getResults(event);
	int lineno = 1;
	char decsep = host.getCompetitionCtrl().getDecimalSeparator();
	for (Diver diver: ec.getResults(event)) {
	    Participant[] participants = dc.getParticipants(diver);
	    int needLines = participants.length;
	    if (lineno + (needLines - 1) > height) {
		if (!nextPage()) {
		    return;
		}
		lineno = 1;
	    }
	    int rank = diver.getRank();
	    String line;
	    // Rank 0 shows a blank prefix and no result.
	    if (rank == 0) {
		line = "   ";
	    }
	    else if (rank < 10) {
		line = " " + rank + ".";
	    }
	    else {
		line = rank + ".";
	    }
	    Participant ptcpn = participants[0];
	    if (ptcpn != null) {
		String name = ptcpn.getName(nameFmt);
		if (name != null) {
		    line = line + name;
		}
	    }
	    if (rank != 0) {
		String result = ResultNum.toString(diver.getResult(), decsep);
		if (result != null) {
		    // The result is right-aligned: with width 32 and "312.45" (6 characters), padding runs
		    // to column 26 and the result fills the rest.
		    line = fillToCol(line, width - result.length());
		    line += result;
		}
	    }
	    write(lineno, line);
	    // Further participants each get their own line, indented three spaces, without rank or
	    // result.
	    for (int pn = 1; pn < participants.length; pn++) {
		line = "   ";
		ptcpn = participants[pn];
		if (ptcpn != null) {
		    String name = ptcpn.getName(nameFmt);
		    if (name != null) {
			line = line + name;
		    }
		}
		write(lineno + pn, line);
	    }
	    lineno += needLines;
	}
    }
    
    private void showStartList () throws IOException {
	showStartList(host.getCurrentEvent());
    }
    
    private void showStartListGroup () throws IOException {
	EventCtrl ec = host.getCompetitionCtrl().getEventCtrl();
	Event event = host.getCurrentEvent();
	if (event == null) {
	    clear();
	    return;
	}
	EventGroup grp = ec.getEventGroup(event);
	if (grp != null) {
	    List<Event> events = ec.getEvents(grp);
	    Event lastEvent = events.get(events.size() - 1);
	    for (Event e: events) {
		showStartList(e);
		if (e != lastEvent) {
		    if (!nextPage()) {
			return;
		    }
		}
	    }
	}
	else {
	    showStartList(event);
	}
    }
    
    private void showStartList (Event event) throws IOException {
	clear();
	EventCtrl ec = host.getCompetitionCtrl().getEventCtrl();
	DiverCtrl dc = host.getCompetitionCtrl().getDiverCtrl();
	ParticipantCtrl pc = host.getCompetitionCtrl().getParticipantCtrl();
	TeamCtrl tc = host.getCompetitionCtrl().getTeamCtrl();
	if (event == null) {
	    return;
	}
	NameFormat nameFmt = new NameFormat(host.getNameFormat());
	nameFmt.setMaxLength(width - 7);
	ec.getResults(event);
	int lineno = 1;
	for (Diver diver: ec.getStartList(event)) {
	    Participant[] participants = dc.getParticipants(diver);
	    int needLines = participants.length;
	    if (lineno + (needLines - 1) > height) {
		if (!nextPage()) {
		    return;
		}
		lineno = 1;
	    }
	    // Unlike the results view, the position is always printed, with no blank case for 0.
	    int pos = diver.getPosition();
	    String line;
	    if (pos < 10) {
		line = " " + pos + ".";
	    }
	    else {
		line = pos + ".";
	    }
	    // The first participant's team is remembered so partners from the same team don't repeat
	    // it.
	    String teamname1 = null;
	    Participant ptcpn = participants[0];
	    if (ptcpn != null) {
		String name = ptcpn.getName(nameFmt);
		if (name != null) {
		    line = line + name;
		}
		line = fillToCol(line, width - 3);
		Team team = pc.getTeam(ptcpn);
		if (team != null) {
		    teamname1 = tc.getName(team, 3, true);
		    if (teamname1 != null) {
			line += teamname1;
		    }
		}
	    }
	    write(lineno, line);
	    for (int pn = 1; pn < participants.length; pn++) {
		line = "   ";
		ptcpn = participants[pn];
		if (ptcpn != null) {
		    String name = ptcpn.getName(nameFmt);
		    if (name != null) {
			line = line + name;
		    }
		    line = fillToCol(line, width - 3);
		    Team team = pc.getTeam(ptcpn);
		    if (team != null) {
			name = tc.getName(team, 3, true);
			if (name != null && !name.equals(teamname1)) {
			    line += name;
			}
		    }
		}
		write(lineno + pn, line);
	    }
	    lineno += needLines;
	}
    }
    
    /**
     * Resetting ctrlWnd on close stops the copying in writecmd and lets the next OPEN_CONTROL
     * create a fresh window.
     */
    private final class CtrlCloseListener extends WindowAdapter {
	        
	@Override
	public void windowClosed(WindowEvent we) {
	    ctrlWnd = null;
	}
    }
    
    /**
     * Carries one command text to the control window on the event thread.
     */
    private final class UpdateWnd implements Runnable {

	private final String cmd;
	
	UpdateWnd (String cmd) {
	    this.cmd = cmd;
	}
	
	@Override
	public void run() {
	    if (ctrlWnd != null) {
		ctrlWnd.dcdispCommand(cmd);
	    }
	}
	
    }
}
