/*
 * Starts the full program once on its own thread, with a temporary profile, a module directory and
 * a competition file. Four tests then run in their Order against that one instance: the event list
 * and title, the bit mask of the panel-selection popup, team scores from the file's script
 * ruleset, and settings written back on quit. The last test quits the program, so the order
 * matters, and all of them share the static state set in start. find and optionPane walk the live
 * Swing component tree to reach controls the test holds no reference to.
 */
package raltavio.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import raltavio.raltavio.JudgeAssign;
import raltavio.swing.Button;
import raltavio.swing.CheckBox;
import raltavio.swing.ListComponent;
import raltavio.swing.TextField;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/** The program run from Launcher with a temporary profile and a competition file. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class MainWindowTest {

    /**
     * One temporary directory serves the whole class, because the program started once keeps using
     * the profile inside it.
     */
    @TempDir
    static Path dir;

    static File profile;

    static File oldLog;

    static Thread program;

    @BeforeAll
    static void start() throws Exception {
        profile = dir.resolve("profile").toFile();
        File modules = dir.resolve("modules").toFile();
        profile.mkdir();
        modules.mkdir();
        // no update check and no "save changes?" question on quit
        Files.writeString(new File(profile, "raltavio.config").toPath(),
                "updates.check=false\nautosave=false\nalt_flightpos.a=X\n");
        // A log file named like the program's own and aged 100 days; the first test expects
        // start-up to have deleted it.
        oldLog = new File(profile, "raltavio_log.20000101-000000.txt");
        oldLog.createNewFile();
        // 100L keeps the product a long, because 100 × 24 × 3600 × 1000 = 8,640,000,000 ms would
        // overflow an int.
        oldLog.setLastModified(System.currentTimeMillis() - 100L * 24 * 3600 * 1000);
        String file = CompetitionGUICtrlTest.writeCompetition(dir).getPath();
        // Launcher.start runs on its own thread because it only returns after the program quits,
        // as the last test checks.
        program = new Thread(() -> {
            try {
                Launcher.start(new String[] {"-profile", profile.getPath(), "-modules", modules.getPath(), file});
            } catch (Exception ex) {
                // Runnable cannot throw checked exceptions, so a failure is rethrown unchecked and
                // ends this thread.
                throw new RuntimeException(ex);
            }
        });
        program.start();
        // Polls at most 200 times, 100 ms apart, which is about 20 s. It stops once the GUI
        // instance, its main window and a filled event list all exist, which later tests rely on.
        for (int i = 0; i < 200 && (RaltavioGUI.INSTANCE == null || RaltavioGUI.getMainWindow() == null || eventList().getModel().getSize() == 0); i++) {
            Thread.sleep(100);
        }
    }

    /**
     * Searches depth-first and adds each match before searching its children, so get(0) is the
     * first match in component order. The list is passed in and returned so that calls can be
     * chained.
     */
    static <T extends Component> List<T> find(Container c, Class<T> type, List<T> found) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child))
                found.add(type.cast(child));
            if (child instanceof Container)
                find((Container) child, type, found);
        }
        return found;
    }

    static ListComponent eventList() {
        // The first ListComponent found in the content pane is taken to be the event list.
        return find(RaltavioGUI.getMainWindow().getFrame().getContentPane(), ListComponent.class, new ArrayList<>()).get(0);
    }

    @Test
    @Order(1)
    void showsEventsOfCompetition() throws Exception {
        // Runs on the Swing thread, which owns the components read here.
        SwingUtilities.invokeAndWait(() -> {
            assertEquals(1, eventList().getModel().getSize());
            assertTrue(RaltavioGUI.getMainWindow().getFrame().getTitle().contains("Spring Cup"));
        });
        assertFalse(oldLog.exists(), "old log files are removed");
        assertTrue(new File(RaltavioGUI.INSTANCE.getLogFileName()).getName().startsWith("raltavio_log."));
    }

    @Test
    @Order(2)
    void panelSelectPopupReturnsRoundsChosen() throws Exception {
        // Holds values set inside the lambdas, which can only capture effectively final locals.
        int[] value = new int[2];
        SwingUtilities.invokeAndWait(() -> {
            // panel A: rounds 1 and 3 chosen (bit set = panel A)
            PanelSelectPopup a = new PanelSelectPopup(null, 0, JudgeAssign.Panel.A, 4);
            a.addActionListener(e -> value[0] = (Integer) a.getValue());
            List<CheckBox> rounds = find(a, CheckBox.class, new ArrayList<>());
            assertEquals(4, rounds.size());
            // Boxes 0 and 2 map to bits 0 and 2, which gives the 0b0101 expected below.
            rounds.get(0).doClick();
            rounds.get(2).doClick();
            // The first Button found is the one that fires the listener reading the value.
            find(a, Button.class, new ArrayList<>()).get(0).doClick();
            // panel B: round 2 unchosen, the others stay panel B
            PanelSelectPopup b = new PanelSelectPopup(null, 0b0010, JudgeAssign.Panel.B, 4);
            b.addActionListener(e -> value[1] = (Integer) b.getValue());
            rounds = find(b, CheckBox.class, new ArrayList<>());
            // Bit 1 of 0b0010 puts round 2 on panel A, so its box in this panel B popup starts
            // cleared. Clicking box 0 moves round 1 off panel B, setting bit 0 and giving 0b0011.
            assertFalse(rounds.get(1).isSelected());
            rounds.get(0).doClick();
            find(b, Button.class, new ArrayList<>()).get(0).doClick();
        });
        assertEquals(0b0101, value[0]);
        assertEquals(0b0011, value[1]);
    }

    /** The option pane of a dialog on screen, other than the one given. */
    static JOptionPane optionPane(JOptionPane other) throws Exception {
        // Up to 100 tries, 100 ms apart, which is about 10 s before the test fails.
        for (int i = 0; i < 100; i++) {
            for (Window w : Window.getWindows()) {
                List<JOptionPane> panes = w instanceof JDialog && w.isShowing()
                        ? find(((JDialog) w).getContentPane(), JOptionPane.class, new ArrayList<>()) : List.of();
                // Skipping the given pane lets the caller wait for the dialog that follows one
                // still on screen.
                if (!panes.isEmpty() && panes.get(0) != other)
                    return panes.get(0);
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no dialog");
    }

    @Test
    @Order(3)
    void teamScoresComeFromTheFilesUserRuleset() throws Exception {
        JMenuBar bar = RaltavioGUI.getMainWindow().getFrame().getJMenuBar();
        for (int i = 0; i < bar.getMenuCount(); i++) {
            for (Component c : bar.getMenu(i).getMenuComponents()) {
                if (c instanceof JMenuItem && RaltavioGUI.getString("comp.team_scores.label").equals(((JMenuItem) c).getText()))
                    SwingUtilities.invokeLater(((JMenuItem) c)::doClick);
            }
        }
        JOptionPane choose = optionPane(null);
        assertEquals("comp.medals", choose.getInitialSelectionValue(), "the file's teamscores is preselected");
        SwingUtilities.invokeAndWait(() -> find(choose, JButton.class, new ArrayList<>()).stream()
                .filter(b -> b.getText().equals(UIManager.getString("OptionPane.okButtonText"))).findFirst().get().doClick());
        JOptionPane scores = optionPane(choose);
        // 22.20 is the leading result, Anna's from the file, since no dive is judged in this run;
        // the script credits it to Dynamo.
        assertEquals("Dynamo: 22.20\n", scores.getMessage());
        SwingUtilities.invokeAndWait(() -> find(scores, JButton.class, new ArrayList<>()).get(0).doClick());
    }

    @Test
    @Order(4)
    void settingChangeIsSavedOnQuit() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            SettingsPane pane = new SettingsPane();
            for (CheckBox cb : find(pane, CheckBox.class, new ArrayList<>())) {
                // autosave is false in the config written by start, so one click turns it on.
                if ("settings.autosave".equals(cb.getName()))
                    cb.doClick();
            }
            for (TextField tf : find(pane, TextField.class, new ArrayList<>())) {
                if ("settings.alt_flightpos_a".equals(tf.getName())) {
                    tf.setText("");
                    // postActionEvent makes the field commit its emptied text, as pressing Enter
                    // would.
                    tf.postActionEvent();
                }
            }
            RaltavioGUI.INSTANCE.quit();
        });
        // Waits up to 10 s for the launcher thread to end.
        program.join(10000);
        assertFalse(program.isAlive(), "start() returns after quit");
        Properties props = new Properties();
        // The config is read back from disk after quit to see what was saved.
        try (FileInputStream in = new FileInputStream(new File(profile, "raltavio.config"))) {
            props.load(in);
        }
        assertEquals("true", props.getProperty("autosave"));
        assertNull(props.getProperty("alt_flightpos.a"), "an emptied flight-position letter is removed");
    }
}
