/*
 * Loads a freshly written two-diver competition into the GUI controller and drives one dive
 * through award responses. It checks that the awards reach the current dive and that the dive's
 * result and the diver's rank follow once all judges have answered. It also checks how the
 * controller steps through the diving order. MainWindowTest starts the whole program on the same
 * file written by writeCompetition.
 */
package raltavio.gui;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import raltavio.io.AwardRequest;
import raltavio.io.AwardResponse;
import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.Raltavio;
import raltavio.raltavio.ResultNum;
import raltavio.raltavio.data.Dive;
import raltavio.raltavio.data.Diver;
import raltavio.ruleset.ua2011.UA2011RulesetFactory;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CompetitionGUICtrlTest {

    /**
     * A UA-2011 event of two divers and three judges; the first diver's first dive has its awards. The team
     * scores come from the file's user ruleset, which gives the first team the leader's result.
     */
    static File writeCompetition(Path dir) throws Exception {
        // %1$s is the letter added to both dive codes and %2$s holds extra attributes of the first
        // dive; only the first diver gets an awards attribute, so only that dive is judged in the
        // file.
        String dives = "<dive code=\"101%1$s\" height=\"1\"%2$s/><dive code=\"201%1$s\" height=\"1\"/>";
        String xml = "<competition name=\"Spring Cup\" teamscores=\"comp.medals\"><team id=\"1\" name=\"Dynamo\" short=\"DYN\"/>"
                + "<participant id=\"11\" first=\"Anna\" last=\"Koval\" gender=\"FEMALE\" born=\"2000\" team=\"1\"/>"
                + "<participant id=\"12\" first=\"Olena\" last=\"Bondar\" gender=\"FEMALE\" born=\"2001\" team=\"1\"/>"
                + "<event id=\"31\" ruleset=\"raltavio.ruleset.ua2011\" type=\"NORMAL\" age=\"D\" gender=\"WOMEN\""
                + " board=\"ONE_METER\" system=\"1\" judgesA=\"3\">"
                + "<diver pos=\"1\" ptcpn=\"11\">" + String.format(dives, "C", " awards=\"6 6.5 6\"") + "</diver>"
                + "<diver pos=\"2\" ptcpn=\"12\">" + String.format(dives, "B", "") + "</diver></event>"
                + "<rulesets><ruleset name=\"comp.medals\">function TeamScores(c) {"
                + " return [{Team: c.Teams[0], Score: c.Events[0].Results(0).Result, ScoreType: 1}]; }</ruleset></rulesets>"
                + "</competition>";
        File f = dir.resolve("comp.xml").toFile();
        Files.writeString(f.toPath(), xml);
        // Registered before the file is loaded, so the event's ruleset name can be found among the
        // series rules listed at load time.
        Raltavio.getInstance().addRulesetFactory(new UA2011RulesetFactory());
        return f;
    }

    @Test
    void awardsLandInCurrentDiveAndResults(@TempDir Path dir) throws Exception {
        File f = writeCompetition(dir);
        CompetitionCtrl cc = CompetitionCtrl.load(f, Raltavio.getInstance().listSeriesRules());
        CompetitionGUICtrl cgc = new CompetitionGUICtrl(null);
        cgc.setCompetition(cc, f);
        List<Diver> divers = cc.getCompetition().getEvents().get(0).getDivers();
        Diver anna = divers.get(0), olena = divers.get(1);
        // Anna's first dive already carries awards from the file, so Olena's first dive is the
        // first one still open.
        Dive dive = olena.getDives().get(0);
        assertSame(dive, cgc.getCurrentDive(), "the first dive without a result is current");
        assertEquals(3, cgc.getJudgeCount());

        AwardRequest req = new AwardRequest(AwardRequest.Mode.ALL, 0);
        // A response for only one of the three judges, with the third argument false, leaves the
        // dive open.
        cgc.updateAwards(null, req, false, new AwardResponse[] {new AwardResponse(AwardResponse.Type.JUDGE, 0, 13)});
        // Waiting on an empty task lets updates already queued on the Swing thread run before the
        // asserts.
        SwingUtilities.invokeAndWait(() -> { });
        assertFalse(dive.isDone());
        // Judge index 7 lies past the three-judge panel; the three-entry award array asserted
        // below shows it is not stored.
        cgc.updateAwards(null, req, true, new AwardResponse[] {new AwardResponse(AwardResponse.Type.JUDGE, 1, 14),
                new AwardResponse(AwardResponse.Type.JUDGE, 2, 12), new AwardResponse(AwardResponse.Type.JUDGE, 7, 20)});
        SwingUtilities.invokeAndWait(() -> { });
        assertArrayEquals(new int[] {13, 14, 12}, dive.getAwards());
        assertTrue(dive.isDone());
        assertEquals("25.35", ResultNum.toString(dive.getResult(), '.'));
        assertEquals("25.35", ResultNum.toString(olena.getResult(), '.'));
        // Rank 1 because 25.35 is above Anna's result from the file, 22.20.
        assertEquals(1, olena.getRank());
        assertTrue(cgc.isModified());

        // diving order: by round, in start order
        cgc.nextDive();
        // Olena is last in round 1, so the controller moves on to round 2 and to Anna, who starts
        // first.
        assertSame(anna.getDives().get(1), cgc.getCurrentDive());
        assertSame(anna, cgc.getCurrentDiver());
        assertSame(olena.getDives().get(1), cgc.getNextDive().dive);
        // On the event's last dive there is nothing to follow, so getNextDive returns a holder
        // whose dive is null.
        cgc.setCurrentDive(olena.getDives().get(olena.getDives().size() - 1));
        assertNull(cgc.getNextDive().dive);
    }
}
