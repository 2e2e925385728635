/*
 * Builds line-oriented text messages about the current event, dive, judge awards, start list and
 * results, read from the DeviceHost, and hands them out as UTF-8 bytes. Each show or present
 * method clears the shared message buffer, may write an event header, then appends records whose
 * fields are separated by '|' and whose lines end in a newline. The header is written only when
 * the current event's key differs from the last one shown, so prevEvent carries state across
 * calls. getMessage takes the built bytes and clears the buffer. showDive and showAwards embed a
 * start list or result list by calling those builders and putting their own text back in front.
 */
package raltavio.io.dcfeed;

import raltavio.raltavio.Award;
import raltavio.raltavio.DiveCtrl;
import raltavio.raltavio.ParticipantCtrl;
import raltavio.raltavio.ResultNum;
import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Event;
import raltavio.raltavio.data.Participant;
import raltavio.raltavio.data.Team;
import raltavio.io.DeviceHost;

public class TextBuilder implements FeedBuilder {
    private static final java.nio.charset.Charset UTF8 = java.nio.charset.Charset.forName("UTF-8");

    private final raltavio.io.DeviceHost host;
    /**
     * Last event whose header was written; showEvent compares its key, and presentEvent and
     * presentJudges set it to null to force the header again.
     */
    private Event prevEvent;

    /**
     * Scratch buffer for one record line; getBuf empties it, so a caller must finish with its
     * contents before calling getBuf again.
     */
    private final StringBuilder tmpBuf = new StringBuilder(64);
    /**
     * Accumulated message; each show and present method starts by clearing it, and getMessage
     * drains it.
     */
    private final StringBuilder msgBuf = new StringBuilder(512);

    public TextBuilder(DeviceHost host) {
        this.host = host;
    }

    private StringBuilder getBuf() {
        tmpBuf.delete(0, tmpBuf.length());
        return tmpBuf;
    }

    /**
     * A null value adds nothing, leaving an empty field between separators.
     */
    private void append(StringBuilder buf, String s) {
        if (s != null) {
            buf.append(cleanString(s));
        }
    }

    private void writeln() {
        msgBuf.append('\n');
    }

    private void writeln(String s) {
        msgBuf.append(s);
        msgBuf.append('\n');
    }

    private void reset() {
        msgBuf.delete(0, msgBuf.length());
    }

    // Replaces the field separator '|' with '/' so values cannot break the line format.
    private String cleanString(String s) {
        int pi;
        while(true) {
            pi = s.indexOf('|');
            if (pi == -1) {
                return s;
            }
            // Each pass rewrites the first remaining separator, e.g. "A|B|C" becomes "A/B|C" and
            // then "A/B/C".
            s = s.substring(0, pi) + "/" + s.substring(pi + 1);
        }
    }

    private void showEvent() {
        raltavio.raltavio.data.Event curEvent = host.getCurrentEvent();
        
        if (curEvent == null) return;
        if (prevEvent != null) {
            // Same key as the last header, so nothing is written and consecutive messages for one
            // event carry the header once.
            if (curEvent.getPk().equals(prevEvent.getPk())) return;
        }

        if (curEvent.isSyncro())
            writeln("SYNCROEVENT");
        else
            writeln("EVENT");
        writeln(curEvent.getName(host.getCompetitionCtrl().getEventCtrl()));
        writeln();

        prevEvent = curEvent;
    }

    /**
     * Writes one line with four fields: last name, first name, team name and team short name; a
     * null participant gives "|||", so the field count is the same either way.
     */
    private void showPtcpn(Participant p, ParticipantCtrl pc) {
        if (p != null) {
            StringBuilder buf = getBuf();
            append(buf, p.getLastName());
            buf.append('|');
            append(buf, p.getFirstName());
            buf.append('|');
            Team t = pc.getTeam(p);
            if (t != null) {
                append(buf, t.getName());
                buf.append('|');
                append(buf, t.getShortName());
            } else {
                // Supplies the third separator so a participant without a team still has four
                // fields, e.g. "Doe|Jane||".
                buf.append('|');
            }
            writeln(buf.toString());
        } else {
            writeln("|||");
        }
    }

    @Override
    public void showDive() {
        reset();
        showEvent();
        raltavio.raltavio.data.Event event = host.getCurrentEvent();
        raltavio.raltavio.data.Diver diver = host.getCurrentDiver();
        raltavio.raltavio.data.Dive dive = host.getCurrentDive();

        // For position 1 on dive number 0, a start list is prepended. showStartList clears msgBuf,
        // so the header already written is saved and inserted back at the front. Its own showEvent
        // writes nothing because prevEvent now matches. The result is header, start list, then the
        // dive block.
        if (diver.getPosition() == 1 && dive.getNumber() == 0) {
            String head = msgBuf.toString();
            showStartList();
            msgBuf.insert(0, head);
        }

        DiveCtrl dic = host.getCompetitionCtrl().getDiveCtrl();
        raltavio.raltavio.DiverCtrl dc = host.getCompetitionCtrl().getDiverCtrl();
        raltavio.raltavio.ParticipantCtrl pc
            = host.getCompetitionCtrl().getParticipantCtrl();

        writeln("DIVE");
        // Dive numbers are zero-based and shown one-based, e.g. position 3 on number 0 gives
        // "3|1".
        writeln(diver.getPosition() + "|" + (dive.getNumber() + 1));
        writeln(diver.getRank() + "|" + ResultNum.toString(diver.getResult(), '.'));
        
        // Index 0 is read without a check. A second participant fills the second row, otherwise
        // "|||" keeps the block at a fixed number of lines.
        raltavio.raltavio.data.Participant[] participants = dc.getParticipants(diver, dive, event);
        showPtcpn(participants[0], pc);
        showPtcpn((participants.length > 1) ? participants[1] : null, pc);

        StringBuilder buf = getBuf();
        append(buf, dic.getDiveString(event, dive));
        buf.append('|');
        append(buf, dive.getHeightString('.'));
        buf.append('|');
        append(buf, dive.getDDString('.'));
        writeln(buf.toString());

        // Synchro events add the partner dive string and height. Other events write "|" so the
        // block keeps the same line count.
        if (event.isSyncro()) {
            raltavio.raltavio.data.SyncroDive sdive
                = dic.getSyncroDive(dive);
            buf = getBuf();
            append(buf, dic.getSyncroDiveString(event, dive));
            buf.append('|');
            append(buf, sdive.getHeightString('.'));
            writeln(buf.toString());
        } else {
            writeln("|");
        }
    }

    @Override
    public void showAwards() {
        reset();
        showEvent();
        raltavio.raltavio.data.Event event = host.getCurrentEvent();
        raltavio.raltavio.data.Diver diver = host.getCurrentDiver();
        raltavio.raltavio.data.Dive dive = host.getCurrentDive();

        DiveCtrl dic = host.getCompetitionCtrl().getDiveCtrl();
        raltavio.raltavio.DiverCtrl dc
            = host.getCompetitionCtrl().getDiverCtrl();
        raltavio.raltavio.ParticipantCtrl pc
            = host.getCompetitionCtrl().getParticipantCtrl();

        writeln("AWARDS");
        writeln(diver.getPosition() + "|" + (dive.getNumber() + 1));
        writeln(diver.getRank() + "|" + ResultNum.toString(diver.getResult(), '.'));

        raltavio.raltavio.data.Participant[] participants = dc.getParticipants(diver, dive, event);
        showPtcpn(participants[0], pc);
        showPtcpn((participants.length > 1) ? participants[1] : null, pc);

        StringBuilder buf = getBuf();
        append(buf, dic.getDiveString(event, dive));
        buf.append('|');
        append(buf, dive.getHeightString('.'));
        buf.append('|');
        append(buf, dive.getDDString('.'));
        writeln(buf.toString());

        if (event.isSyncro()) {
            raltavio.raltavio.data.SyncroDive sdive
                = dic.getSyncroDive(dive);
            buf = getBuf();
            append(buf, dic.getSyncroDiveString(event, dive));
            buf.append('|');
            append(buf, sdive.getHeightString('.'));
            writeln(buf.toString());
        } else {
            writeln("|");
        }

        int[] awards = dic.getAwards(event, dive);
        int jc = host.getJudgeCount();
        buf = getBuf();
        // One field per judge up to getJudgeCount, so awards must hold at least that many entries;
        // a value of 255 is written as an empty field.
        for (int i = 0; i < jc; i++) {
            if (i > 0) {
                buf.append('|');
            }
            if (awards[i] != 255) {
                buf.append(Award.toString(awards[i], '.'));
            }
        }
        writeln(buf.toString());

        // Penalty line with each value prefixed by '-'; the second field holds the second synchro
        // penalty and is empty otherwise.
        if (event.isSyncro()) {
            raltavio.raltavio.data.SyncroDive sdive
                = dic.getSyncroDive(dive);
            writeln("-" + Award.toString(dive.getAwPenalty(), '.') + "|-" +
                    Award.toString(sdive.getAwPenalty2(), '.'));
        } else {
            writeln("-" + Award.toString(dive.getAwPenalty(), '.') + "|");
        }

        // The dive sum converted by sumToResult, then the dive result.
        writeln(ResultNum.toString(ResultNum.sumToResult(dive.getSum()), '.') + "|" +
                ResultNum.toString(dive.getResult(), '.'));

        // When the diver's position equals the event's diver count, results are appended. The
        // save-and-reinsert step keeps this awards block, with its trailing blank line, ahead of
        // the result list.
        if (diver.getPosition() == host.getCompetitionCtrl().getEventCtrl().getDiverCount(event)) {
            writeln();
            String head = msgBuf.toString();
            showResults();
            msgBuf.insert(0, head);
        }
    }

    @Override
    public void showStartList() {
        reset();
        showEvent();
        raltavio.raltavio.data.Event event = host.getCurrentEvent();
        raltavio.raltavio.DiverCtrl dc = host.getCompetitionCtrl().getDiverCtrl();
        raltavio.raltavio.ParticipantCtrl pc
            = host.getCompetitionCtrl().getParticipantCtrl();

        writeln("STARTLIST");

        // Each diver gets a line with its start position, followed by one line per participant.
        for (Diver diver : host.getCompetitionCtrl().getEventCtrl().getStartList(event)) {
            writeln(Integer.toString(diver.getPosition()));
            for (Participant p : dc.getParticipants(diver)) {
                showPtcpn(p, pc);
            }
        }
    }

    @Override
    public void showResults() {
        reset();
        showEvent();
        raltavio.raltavio.data.Event event = host.getCurrentEvent();
        raltavio.raltavio.DiverCtrl dc = host.getCompetitionCtrl().getDiverCtrl();
        raltavio.raltavio.ParticipantCtrl pc
            = host.getCompetitionCtrl().getParticipantCtrl();

        String status;

        writeln("RESULTS");

        for (raltavio.raltavio.data.Diver diver : host.getCompetitionCtrl().getEventCtrl().getResults(event)) {
            // Status codes: "N" for aborted with no dive done, "A" for aborted after at least one
            // dive, "D" for disqualified, "Q" for qualified, and empty otherwise. Aborted is
            // tested before disqualified.
            if (diver.isAborted()) {
                if (dc.getDoneDiveCount(diver) == 0)
                    status = "N";
                else
                    status = "A";
            } else if (diver.isDisqualified()) {
                status = "D";
            } else {
                if (diver.isQualified())
                    status = "Q";
                else
                    status = "";
            }
            writeln(diver.getRank() + "|" + ResultNum.toString(diver.getResult(), '.') + "|" + status);
            for (Participant p : dc.getParticipants(diver)) {
                showPtcpn(p, pc);
            }
        }
    }

    @Override
    public void presentEvent() {
        reset();
        // Clearing prevEvent forces the header even when the event is unchanged, so the message
        // holds only that header.
        prevEvent = null;
        showEvent();
    }

    @Override
    public void presentJudges() {
        reset();
        // As in presentEvent, the message is just the forced event header.
        prevEvent = null;
        showEvent();
    }

    @Override
    public byte[] getMessage(Character endChar) {
        if (endChar != null) {
            // The optional end character terminates the message before encoding.
            msgBuf.append(endChar);
        }
        byte[] msg = msgBuf.toString().getBytes(UTF8);
        // The buffer is cleared after encoding, so a built message can be taken only once.
        reset();
        return msg;
    }
}
