/*
 * Runs the judge-pad device over real loopback sockets against the example competition, with three
 * clients acting as pads. The pads take the judges' names, the dive and the award requests, and
 * send awards back. The test checks the lines each pad receives, that one judge can be stopped and
 * asked again alone, that awards fill the current dive until it is done, and that the result
 * reaches every pad. The listener thread and the Swing thread update the dive, so each check on
 * that state waits through await.
 */
package raltavio.io.judgepad;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import raltavio.gui.CompetitionGUICtrl;
import raltavio.io.AwardRequest;
import raltavio.io.DeviceOperation;
import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.NameFormat;
import raltavio.raltavio.Raltavio;
import raltavio.raltavio.ResultNum;
import raltavio.raltavio.data.Dive;
import raltavio.ruleset.ua2011.UA2011RulesetFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

class JudgePadDeviceTest {

        /** Waits for the listener thread and the Swing thread until the condition holds. */
        static void await(BooleanSupplier cond) throws Exception {
                // Up to 200 rounds of a 25 ms sleep plus a flush of the Swing queue, about 5 s,
                // followed by one final assert.
                for ( int i=0; i<200 && !cond.getAsBoolean(); i++ ) {
                        Thread.sleep(25);
                        SwingUtilities.invokeAndWait(() -> { });
                }
                assertTrue(cond.getAsBoolean());
        }

        static void send(Socket pad, String line) throws Exception {
                // Each message is one UTF-8 line ended by a newline, matching the readLine calls
                // on the other side.
                pad.getOutputStream().write((line+"\n").getBytes(StandardCharsets.UTF_8));
        }

        @Test
        void padsGetDiveAndJudgesAndTheirAwardsMakeTheResult() throws Exception {
                Raltavio.getInstance().addRulesetFactory(new UA2011RulesetFactory());
                File f = new File(getClass().getResource("/raltavio/raltavio/example.xml").toURI());
                // no main window here, so no settings' name format
                CompetitionGUICtrl cgc = new CompetitionGUICtrl(null) {
                        @Override
                        public NameFormat getNameFormat() {
                                return new NameFormat();
                        }
                };
                cgc.setCompetition(CompetitionCtrl.load(f,Raltavio.getInstance().listSeriesRules()),f);
                Dive dive = cgc.getCurrentDive();
                int port;
                // A free port is found by binding port 0 and closing the socket; the device then
                // listens on that number.
                try ( ServerSocket s = new ServerSocket(0) ) {
                        port = s.getLocalPort();
                }
                Properties props = new Properties();
                props.setProperty("port",Integer.toString(port));
                // addDevice returns a holder whose device field is the live JudgePadDevice, which
                // the connection checks below need.
                JudgePadDevice dev = (JudgePadDevice)cgc.addDevice("Pads",new JudgePadDriver(),props,null).device;
                Socket[] pads = new Socket[3];
                BufferedReader[] in = new BufferedReader[3];
                try {
                        // the names are set first: each pad gets its judge's name when it says which judge it is
                        cgc.execute(DeviceOperation.SET_JUDGES,null);
                        for ( int j=0; j<3; j++ ) {
                                pads[j] = new Socket(InetAddress.getLoopbackAddress(),port);
                                pads[j].setSoTimeout(5000);
                                in[j] = new BufferedReader(new InputStreamReader(pads[j].getInputStream(),StandardCharsets.UTF_8));
                                // On connecting, each pad is first greeted with HELO:2 and answers
                                // with its 1-based judge number.
                                assertEquals("HELO:2",in[j].readLine());
                                send(pads[j],"HELO:"+(j+1));
                        }
                        // The connections are registered on another thread, so presenting the dive
                        // waits until all three judges are seen.
                        await(() -> dev.isJudgeConnected(1) && dev.isJudgeConnected(2) && dev.isJudgeConnected(3));
                        cgc.execute(DeviceOperation.PRESENT_DIVE,null);
                        cgc.execute(DeviceOperation.GET_AWARDS,cgc.getParams(DeviceOperation.GET_AWARDS));
                        String[] names = {"Petro Lysenko","Maria Hnatiuk","Taras Moroz"};
                        for ( int j=0; j<3; j++ ) {
                                // In order, each pad gets its judge's name, then the dive line,
                                // then the award request.
                                assertEquals("JUDGE:"+names[j],in[j].readLine());
                                assertEquals("DIVE:KOVAL Anna:DYN:201C:1:1/3:2/5",in[j].readLine());
                                assertEquals("AWARD",in[j].readLine());
                        }
                        // judge 3 alone is stopped and asked again while judges 1 and 2 still award
                        cgc.execute(DeviceOperation.ABORT_AWARDS,new AwardRequest(AwardRequest.Mode.JUDGE,2));
                        assertEquals("STOP",in[2].readLine());
                        // In AWARD messages the judge number is 1-based, as in the HELO answer.
                        send(pads[0],"AWARD:1:14");
                        send(pads[1],"AWARD:2:13");
                        await(() -> dive.getAwards()[0]==14 && dive.getAwards()[1]==13);
                        // Judge 3 is asked again only after the awards of judges 1 and 2 are
                        // stored.
                        cgc.execute(DeviceOperation.GET_AWARDS,new AwardRequest(AwardRequest.Mode.JUDGE,2));
                        assertEquals("AWARD",in[2].readLine());
                        // judge 3 is late: only its pad is stopped, then asked again alone
                        cgc.execute(DeviceOperation.ABORT_AWARDS,cgc.getParams(DeviceOperation.ABORT_AWARDS));
                        assertEquals("STOP",in[2].readLine());
                        cgc.execute(DeviceOperation.GET_AWARDS,new AwardRequest(AwardRequest.Mode.JUDGE,2));
                        assertEquals("AWARD",in[2].readLine());
                        send(pads[2],"AWARD:3:12");
                        await(dive::isDone);
                        assertArrayEquals(new int[]{14,13,12},dive.getAwards());
                        // 51.45 is the diver's total after this dive, written with '.' as the
                        // separator.
                        assertEquals("51.45",ResultNum.toString(cgc.getCurrentDiver().getResult(),'.'));
                        cgc.execute(DeviceOperation.DISPLAY_AWARDS,null);
                        // The result goes to all three pads with comma decimals, and its last
                        // three fields, 7,0, 6,5 and 6,0, carry the awards 14, 13 and 12 just
                        // sent.
                        for ( int j=0; j<3; j++ )
                                assertEquals("RESULT:19,50:29,25:7,0:6,5:6,0",in[j].readLine());
                } finally {
                        // A pad not yet opened when a failure happened is still null, hence the
                        // check.
                        for ( Socket pad: pads )
                                if ( pad!=null )
                                        pad.close();
                        cgc.close();
                }
        }
}
