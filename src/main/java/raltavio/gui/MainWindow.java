/*
 * Builds and runs the main Swing window of the competition program, holding no competition state
 * of its own beyond the view models: the current competition, event, dive, diver, file and devices
 * all live in the CompetitionGUICtrl, and refresh copies them into the event list, the start list
 * and results tables and the current-dive line. Every menu action goes through bind and run, so it
 * executes with the wait cursor and any RuntimeException is reported instead of propagating.
 * Actions that need a competition stay disabled until loadCompetition has set one, because refresh
 * and most actions dereference the competition controller without a null check. The separate
 * results window is created on first use and rebuilt by applySettings whenever settings change.
 */
package raltavio.gui;

import raltavio.competition.Property;
import raltavio.competition.Result;
import raltavio.competition.Ruleset.DiverCheckResult;
import raltavio.gui.CompetitionGUICtrl.DeviceEntry;
import raltavio.io.DeviceOperation;
import raltavio.io.Driver;
import raltavio.io.DriverProperty;
import raltavio.io.IOType;
import raltavio.io.InvalidConfigurationException;
import raltavio.platform.swing.ActionBuilder;
import raltavio.raltavio.Award;
import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.DiverCtrl;
import raltavio.raltavio.EventCtrl;
import raltavio.raltavio.InvalidRulesetException;
import raltavio.raltavio.JudgeAssign;
import raltavio.raltavio.Raltavio;
import raltavio.raltavio.ResultNum;
import raltavio.raltavio.Ruleset;
import raltavio.raltavio.TeamScoreRules.TeamScore;
import raltavio.raltavio.data.Dive;
import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Event;
import raltavio.raltavio.data.Participant;
import raltavio.swing.ComboBox;
import raltavio.swing.IntField;
import raltavio.swing.ListComponent;
import raltavio.swing.Table;
import raltavio.swing.TableLayout;
import raltavio.swing.TextField;
import raltavio.swing.TransientPopup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.function.Supplier;

import javax.swing.Action;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.swing.table.AbstractTableModel;

/**
 * The main window: the File, Competition and Devices menus, the events of the open competition, the
 * start list and results of the current event with its current diver and dive, and the status line.
 */
public class MainWindow {

    private final RaltavioGUI gui;

    private final JFrame frame;

    /**
     * Created with this window so it can call back, e.g. competitionChanged; every view reads its
     * current event, dive and diver from here.
     */
    private final CompetitionGUICtrl cgc = new CompetitionGUICtrl(this);

    private final ActionBuilder actions = new ActionBuilder(RaltavioGUI.getUIResources(), this);

    /**
     * Actions bound with needsCompetition; setCompetitionActionsEnabled switches them all
     * together, so none works before a competition is loaded.
     */
    private final List<Action> competitionActions = new ArrayList<>();

    /**
     * Column codes: each DiverTableModel maps its columns in order to these codes, and getValueAt
     * switches on them.
     */
    private static final int POS = 0, NAME = 1, TEAM = 2, DIVE = 3, RANK = 4, DD = 5, AWARDS = 6, RESULT = 7, TOTAL = 8;

    /**
     * Starts empty; loadCompetition and startNextPhase replace its contents with the competition's
     * events.
     */
    private final ListComponent eventList = new ListComponent(Collections.emptyList(), 30, null);

    /**
     * The resource string must hold exactly as many comma-separated names as codes given here
     * (eight), since column count comes from the names and values from the codes.
     */
    private final DiverTableModel startList = new DiverTableModel("startlist.columns", POS, NAME, TEAM, DIVE, DD, AWARDS,
            RESULT, TOTAL);

    /**
     * Shares the model with two tables: the one in the main window and resultsWindowTable.
     */
    private final DiverTableModel results = new DiverTableModel("results.columns", RANK, NAME, TEAM, TOTAL);

    private final Table startListTable = new Table(startList, null);

    /**
     * A separate Table over the same results model, so applySettings can change its font and
     * widths without touching the main window's results table.
     */
    private final Table resultsWindowTable = new Table(results, null);

    /**
     * A single space keeps the label's height when no dive is current; an empty JLabel would
     * collapse to zero height.
     */
    private final JLabel current = new JLabel(" ");

    private final JLabel status = new JLabel(" ");

    /**
     * Null until showResultsWindow first opens it.
     */
    private JFrame resultsWindow;

    /**
     * Builds the menus and layout, then shows the frame with all competition actions disabled
     * until a competition is loaded.
     */
    public MainWindow(RaltavioGUI gui) {
        this.gui = gui;
        gui.configureRulesets();
        frame = new JFrame(RaltavioGUI.getString("title"));
        frame.setIconImage(gui.getWindowIcon());
        // Closing the frame does not dispose it; the listener hands the close to quit instead.
        frame.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        frame.addWindowListener(new WindowAdapter() {
            @Override
            public void windowClosing(WindowEvent e) {
                RaltavioGUI.INSTANCE.quit();
            }
        });

        JMenuBar menuBar = new JMenuBar();
        JMenu file = menuBar.add(gui.createMenu("menu.file"));
        file.add(bind("file.open", this::open, false));
        file.add(bind("file.save", this::save, true));
        file.add(bind("file.save_as", this::saveAs, true));
        JMenu recent = (JMenu) file.add(gui.createMenu("menu.recent"));
        // The recent-files submenu is rebuilt each time it opens, so files added since the last
        // opening appear; each item loads through run.
        onSelect(recent, () -> {
            for (RecentFile rf : gui.getRecentFiles())
                recent.add(new JMenuItem(rf.name + " (" + rf.file.getPath() + ")")).addActionListener(
                        ActionFactory.newPlainActionListener(() -> run(() -> loadCompetition(rf.file))));
        });
        file.add(bind("file.settings", this::settings, false));
        file.addSeparator();
        file.add(bind("file.quit", () -> RaltavioGUI.INSTANCE.quit(), false));

        JMenu comp = menuBar.add(gui.createMenu("menu.competition"));
        // These send the operation with its parameters to the devices through the controller,
        // without naming one device, unlike the items in deviceMenu.
        comp.add(bind("comp.present_dive", () -> execute(DeviceOperation.PRESENT_DIVE), true));
        comp.add(bind("comp.get_awards", () -> execute(DeviceOperation.GET_AWARDS), true));
        comp.add(bind("comp.display_awards", () -> execute(DeviceOperation.DISPLAY_AWARDS), true));
        comp.add(bind("comp.next_dive", cgc::nextDive, true));
        comp.add(bind("comp.start_list", () -> execute(DeviceOperation.DISPLAY_START_LIST), true));
        comp.add(bind("comp.results", () -> execute(DeviceOperation.DISPLAY_RESULTS), true));
        comp.add(bind("comp.set_judges", () -> execute(DeviceOperation.SET_JUDGES), true));
        comp.addSeparator();
        comp.add(bind("comp.panel_a", () -> panelSelect(JudgeAssign.Panel.A), true));
        comp.add(bind("comp.panel_b", () -> panelSelect(JudgeAssign.Panel.B), true));
        comp.add(bind("comp.properties", this::eventProperties, true));
        comp.add(bind("comp.check", this::checkEvent, true));
        comp.add(bind("comp.next_phase", this::startNextPhase, true));
        comp.add(bind("comp.team_scores", this::teamScores, true));
        comp.add(bind("comp.results_window", this::showResultsWindow, true));

        JMenu devices = menuBar.add(gui.createMenu("menu.devices"));
        // Rebuilt on each opening so added or removed devices show; bind's duplicate check keeps
        // competitionActions from growing if the builder returns the same Action for the repeated
        // key.
        onSelect(devices, () -> {
            devices.add(bind("dev.add", this::addDevice, true));
            for (DeviceEntry de : cgc.getDevices())
                devices.add(deviceMenu(de));
        });
        frame.setJMenuBar(menuBar);

        // Formatting needs the competition controller; the list is empty until a competition is
        // loaded, so no cell is formatted before then.
        eventList.setListCellFormat(e -> ((Event) e).getName(cgc.getCompetitionCtrl().getEventCtrl()));
        eventList.setSelectAction(e -> run(() -> {
            Event ev = (Event) eventList.getSelectedValue();
            // Ignores a cleared selection and reselection of the current event; refresh selects
            // the current event again, and this comparison stops that from causing another
            // refresh.
            if (ev != null && ev != cgc.getCurrentEvent()) {
                cgc.setCurrentEvent(ev);
                refresh();
            }
        }));
        startListTable.setSelectListener(e -> run(() -> {
            int row = startListTable.getSelectedRow();
            if (row >= 0 && cgc.getCurrentDive() != null) {
                // Picks the same round's dive of the diver in the clicked row: with current dive
                // number 2 and row 4, this takes startList.rows.get(4).getDives().get(2); with no
                // current dive the click changes nothing.
                cgc.setCurrentDive(startList.rows.get(row).getDives().get(cgc.getCurrentDive().getNumber()));
                refresh();
            }
        }));
        startListTable.setColWidth(1, "Firstname Lastname");
        JPanel center = new JPanel();
        center.setLayout(new BoxLayout(center, BoxLayout.Y_AXIS));
        center.add(current);
        center.add(startListTable.createScrollPane(12));
        // A second table for the results in the main window, separate from resultsWindowTable.
        center.add(new Table(results, null).createScrollPane(8));
        frame.add(eventList.createScrollPane(20), BorderLayout.WEST);
        frame.add(center, BorderLayout.CENTER);
        frame.add(status, BorderLayout.SOUTH);
        setCompetitionActionsEnabled(false);
        frame.pack();
        frame.setLocationByPlatform(true);
        frame.setVisible(true);
    }

    /**
     * Empties the menu and refills it each time it is selected, so fill must add every item;
     * anything added elsewhere is lost on the next opening.
     */
    private static void onSelect(JMenu menu, Runnable fill) {
        menu.addMenuListener(new MenuListener() {
            @Override
            public void menuSelected(MenuEvent e) {
                menu.removeAll();
                fill.run();
            }

            @Override
            public void menuDeselected(MenuEvent e) {
            }

            @Override
            public void menuCanceled(MenuEvent e) {
            }
        });
    }

    /** Bind an action key to a task run with the busy cursor; errors are reported. */
    private Action bind(String key, Runnable task, boolean needsCompetition) {
        Action a = actions.bind(key, () -> run(task));
        // Keeps each action once, so enabling and disabling stay correct even when the same key is
        // bound again.
        if (needsCompetition && !competitionActions.contains(a))
            competitionActions.add(a);
        return a;
    }

    /**
     * The wait cursor is set for the whole task and reset in finally even when it fails; a
     * RuntimeException is reported and not rethrown, so one failing action does not unwind the
     * Swing event handler.
     */
    private void run(Runnable task) {
        setBusy(true);
        try {
            task.run();
        } catch (RuntimeException ex) {
            RaltavioGUI.reportError(this, ex);
        } finally {
            setBusy(false);
        }
    }

    private void setCompetitionActionsEnabled(boolean enabled) {
        for (Action a : competitionActions)
            a.setEnabled(enabled);
    }

    private void execute(DeviceOperation op) {
        cgc.execute(op, cgc.getParams(op));
    }

    public JFrame getFrame() {
        return frame;
    }

    public void setBusy(boolean busy) {
        frame.setCursor(Cursor.getPredefinedCursor(busy ? Cursor.WAIT_CURSOR : Cursor.DEFAULT_CURSOR));
    }

    public void showMessage(String msg) {
        // A null foreground makes the label inherit its parent's color again, undoing the red of
        // showErrorMessage.
        status.setForeground(null);
        status.setText(msg);
    }

    public void showErrorMessage(String msg) {
        status.setForeground(Color.RED);
        status.setText(msg);
    }

    public void clearMessage() {
        // Leaves the color as it was; the next showMessage or showErrorMessage sets it.
        status.setText(" ");
    }

    /** @return false if the user cancels quitting to keep unsaved changes */
    public boolean canQuit() {
        // Returns true at once with no unsaved changes; otherwise asks, with option 0 save, 1
        // don't save, 2 cancel; closing the dialog counts as cancel.
        if (!cgc.isModified())
            return true;
        int sel = RaltavioGUI.showWarnOptionDialog("unsaved", new String[] {".save", ".dont_save", "cancel"},
                cgc.getCompetitionCtrl().getCompetition().getName());
        if (sel == 0)
            save();
        // Save counts only if it left nothing modified: a failed save or a cancelled Save As
        // dialog leaves the competition modified, so the result is false and nothing is lost.
        return sel == 1 || sel == 0 && !cgc.isModified();
    }

    public void close() {
        // Closes the controller before disposing the frames; disposes the results window only if
        // it was ever created.
        cgc.close();
        if (resultsWindow != null)
            resultsWindow.dispose();
        frame.dispose();
    }

    /** At JVM exit: the devices are disconnected. */
    public void shutdown() {
        // Closes only the controller and touches no Swing component.
        cgc.close();
    }

    public void loadCompetition(File file) {
        // A loaded competition with unsaved changes is offered for saving first; cancelling keeps
        // it open and loads nothing.
        if (cgc.getCompetitionCtrl() != null && !canQuit())
            return;
        CompetitionCtrl cc;
        try {
            cc = CompetitionCtrl.load(file, gui.getSeriesRulesets());
        } catch (IOException | InvalidRulesetException ex) {
            // On a load failure the current competition stays as it was.
            RaltavioGUI.showErrorDialog("load", file.getPath(), ex.getLocalizedMessage());
            return;
        }
        // Must come before applySettings and refresh, which read the competition controller from
        // cgc.
        cgc.setCompetition(cc, file);
        applySettings();
        String name = cc.getCompetition().getName();
        gui.addRecentFile(new RecentFile(file, name));
        // Falls back to the file name when the competition has no name.
        frame.setTitle(RaltavioGUI.getString("title") + " - " + (name != null ? name : file.getName()));
        eventList.setList(cc.getCompetition().getEvents());
        setCompetitionActionsEnabled(true);
        refresh();
        RaltavioGUI.showMessage("msg.loaded", file.getPath());
    }

    private void applySettings() {
        CompetitionCtrl cc = cgc.getCompetitionCtrl();
        if (cc != null) {
            cc.setFormatLocale(gui.getFormatLocale());
            // Four alternative flight positions, read from keys alt_flightpos.a to
            // alt_flightpos.d: for i = 2, 'a' + 2 gives 'c'.
            String[] alt = new String[4];
            for (int i = 0; i < alt.length; i++)
                alt[i] = RaltavioGUI.getProp("alt_flightpos." + (char) ('a' + i));
            cc.setAltFlightPositions(alt);
        }
        Font font = resultsWindowTable.getFont();
        // The property gives the font size in points, defaulting to the table's current size.
        resultsWindowTable.setFont(font.deriveFont((float) RaltavioGUI.getIntProp("results.window.font_size", font.getSize())));
        // Each of the four results columns is sized to the longer of a sample value and its
        // header, so a header longer than "00" sets the rank column's width itself.
        String[] fit = {"00", "Firstname Lastname", "Firstname Lastname", "000.00"};
        for (int i = 0; i < fit.length; i++)
            resultsWindowTable.setColWidth(i, fit[i].length() > results.getColumnName(i).length() ? fit[i] : results.getColumnName(i));
        // When the window exists, its content gets a fresh scroll pane and is packed so the new
        // font and widths take effect; a window not yet created gets them when showResultsWindow
        // calls this.
        if (resultsWindow != null) {
            resultsWindow.setAlwaysOnTop(RaltavioGUI.getBooleanProp("results.window.on_top"));
            resultsWindow.getContentPane().removeAll();
            resultsWindow.add(resultsWindowTable.createScrollPane(10));
            resultsWindow.pack();
        }
    }

    /**
     * The competition changed (modified) or only its current dive: the views are updated, and a
     * modified competition is saved when autosave is on.
     */
    void competitionChanged(boolean modified) {
        // Autosaves only a modified competition that already has a file; a never-saved one waits
        // for Save As. A save failure is shown in the status line and the views are refreshed
        // anyway.
        if (modified && RaltavioGUI.getBooleanProp("autosave") && cgc.getFile() != null) {
            try {
                cgc.save(cgc.getFile());
            } catch (IOException ex) {
                RaltavioGUI.showErrorMessage("error.save", ex.getLocalizedMessage());
            }
        }
        refresh();
    }

    /**
     * Reloads all views from the controller; it needs a loaded competition, since the event
     * controller is used without a null check.
     */
    private void refresh() {
        Event ev = cgc.getCurrentEvent();
        Dive dive = cgc.getCurrentDive();
        EventCtrl ec = cgc.getCompetitionCtrl().getEventCtrl();
        eventList.setSelectedValue(ev, true);
        eventList.repaint();
        startList.setRows(ev == null ? Collections.emptyList() : ec.getStartList(ev));
        results.setRows(ev == null ? Collections.emptyList() : ec.getResults(ev));
        // When the current diver is not in the start list, indexOf gives -1 and the row selection
        // stays as it is.
        int row = startList.rows.indexOf(cgc.getCurrentDiver());
        if (row >= 0)
            startListTable.setRowSelectionInterval(row, row);
        // Rounds count from one in the text: dive number 0 shows as round 1 of getRounds.
        current.setText(dive == null ? " " : RaltavioGUI.formatString("current", dive.getNumber() + 1, ec.getRounds(ev),
                diverName(cgc.getCurrentDiver()), diveText(ev, dive), dive.getDDString(sep())));
    }

    /**
     * The competition's decimal separator, used for every number shown.
     */
    private char sep() {
        return cgc.getCompetitionCtrl().getDecimalSeparator();
    }

    private String diveText(Event ev, Dive dive) {
        String ds = cgc.getCompetitionCtrl().getDiveCtrl().getDiveString(ev, dive);
        // Gives an empty text when no dive string is known; otherwise the dive string followed by
        // the height.
        return ds == null ? "" : ds + " " + dive.getHeightString(sep());
    }

    private String diverName(Diver d) {
        // Only participants that exist and have a name in the current format are joined, so a pair
        // shows as "first / second" and a diver with no named participant gives an empty string.
        List<String> names = new ArrayList<>();
        for (Participant p : d.getParticipants()) {
            if (p != null && p.getName(cgc.getNameFormat()) != null)
                names.add(p.getName(cgc.getNameFormat()));
        }
        return String.join(" / ", names);
    }

    /** The start list (dives of the current round) or the results of the current event. */
    private final class DiverTableModel extends AbstractTableModel {
        private final String[] columns;
        private final int[] fields;
        /**
         * Replaced as a whole by setRows, which tells the tables the data changed.
         */
        private List<Diver> rows = Collections.emptyList();

        DiverTableModel(String columnsKey, int... fields) {
            this.columns = RaltavioGUI.getString(columnsKey).split(",");
            this.fields = fields;
        }

        void setRows(List<Diver> rows) {
            this.rows = rows;
            fireTableDataChanged();
        }

        @Override
        public int getRowCount() {
            return rows.size();
        }

        @Override
        public int getColumnCount() {
            return columns.length;
        }

        @Override
        public String getColumnName(int col) {
            return columns[col];
        }

        @Override
        public Object getValueAt(int row, int col) {
            Diver d = rows.get(row);
            Event ev = cgc.getCurrentEvent();
            CompetitionCtrl cc = cgc.getCompetitionCtrl();
            DiverCtrl dc = cc.getDiverCtrl();
            // The round shown is the current dive's number, or 0 without a current dive; a diver
            // with fewer dives than that has no dive for the round.
            int round = cgc.getCurrentDive() != null ? cgc.getCurrentDive().getNumber() : 0;
            Dive dive = round < d.getDives().size() ? d.getDives().get(round) : null;
            // Without a dive for the round only position, name and rank are shown; every other
            // cell, the total included, stays empty.
            if (dive == null && fields[col] != POS && fields[col] != NAME && fields[col] != RANK)
                return null;
            switch (fields[col]) {
            case POS: return d.getPosition();
            case NAME: return diverName(d);
            case TEAM: return dc.getTeamName(d, dive, ev, 30, false);
            case DIVE: return diveText(ev, dive);
            // Rank 0 shows as an empty cell.
            case RANK: return d.getRank() == 0 ? null : d.getRank();
            case DD: return dive.getDDString(sep());
            case AWARDS:
                StringBuilder buf = new StringBuilder();
                // An award of 255 shows as "-"; each award is followed by a space, so the text
                // ends with one.
                for (int aw : dive.getAwards())
                    buf.append(aw == 255 ? "-" : Award.toString(aw, sep())).append(' ');
                return buf.toString();
            // A dive's result shows only once the dive is done.
            case RESULT: return dive.isDone() ? ResultNum.toString(dive.getResult(), sep()) : null;
            // Reached only by TOTAL: the diver's overall result.
            default: return ResultNum.toString(d.getResult(), sep());
            }
        }
    }

    private void open() {
        // A null file means the dialog was cancelled.
        File f = RaltavioGUI.getFileLoad("file.open.title", "dir.competitions", "xml", null);
        if (f != null)
            loadCompetition(f);
    }

    private void save() {
        // A competition without a file goes through Save As instead.
        if (cgc.getFile() == null) {
            saveAs();
            return;
        }
        try {
            cgc.save(cgc.getFile());
            RaltavioGUI.showMessage("msg.saved", cgc.getFile().getPath());
        } catch (IOException ex) {
            RaltavioGUI.showErrorDialog("save_error", cgc.getFile().getPath(), ex.getLocalizedMessage());
        }
    }

    private void saveAs() {
        // The chooser starts at the current file; a successful save is added to the recent files.
        File f = RaltavioGUI.getFileSave("file.save_as.title", "dir.competitions", "xml", null, cgc.getFile());
        if (f != null) {
            try {
                cgc.save(f);
                gui.addRecentFile(new RecentFile(f, cgc.getCompetitionCtrl().getCompetition().getName()));
                RaltavioGUI.showMessage("msg.saved", f.getPath());
            } catch (IOException ex) {
                RaltavioGUI.showErrorDialog("save_error", f.getPath(), ex.getLocalizedMessage());
            }
        }
    }

    private void settings() {
        // Settings are saved and applied however the dialog is closed; refresh runs only with a
        // competition loaded, since it needs one.
        JOptionPane.showMessageDialog(frame, new SettingsPane(), RaltavioGUI.getString("settings.title"),
                JOptionPane.PLAIN_MESSAGE);
        gui.saveSettings();
        applySettings();
        if (cgc.getCompetitionCtrl() != null)
            refresh();
    }

    private void panelSelect(JudgeAssign.Panel panel) {
        Event ev = cgc.getCurrentEvent();
        EventCtrl ec = cgc.getCompetitionCtrl().getEventCtrl();
        if (ev == null)
            return;
        // The popup opens at the start list table; choosing a value closes it and sets the judges
        // with the event's counts for panels A and B kept, and the chosen value as the panel
        // selection.
        PanelSelectPopup popup = new PanelSelectPopup(cgc, ev.getPanelSelect(), panel, ec.getRounds(ev));
        popup.addActionListener(e -> run(() -> {
            popup.closePopup();
            ec.setJudges(ev, ev.getJudgeCountA(), ev.getJudgeCountB(), (Integer) popup.getValue());
            cgc.changed(true);
        }));
        new TransientPopup(startListTable, popup);
    }

    private void eventProperties() {
        Event ev = cgc.getCurrentEvent();
        EventCtrl ec = cgc.getCompetitionCtrl().getEventCtrl();
        if (ev == null)
            return;
        List<Property> props = ec.getEventProperties(ev);
        JPanel panel = new JPanel();
        // At least one row, so the layout is valid when the event has no properties.
        TableLayout layout = new TableLayout(panel, Math.max(1, props.size()), 2);
        List<TextField> fields = new ArrayList<>();
        for (int i = 0; i < props.size(); i++) {
            Property p = props.get(i);
            layout.addComponent(new JLabel(p.getName()), i, 0);
            TextField tf = layout.addComponent(
                    new TextField(null, p.getValue() != null ? p.getValue().toString() : null, 12, 0, null), i, 1);
            tf.setEditable(p.isEditable());
            fields.add(tf);
        }
        // Cancel returns with nothing changed.
        if (JOptionPane.showConfirmDialog(frame, panel, ec.getSeriesName(ev), JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
            return;
        // Editable properties are applied in order; the first NumberFormatException stops the loop
        // with earlier values kept, and the competition is still marked changed.
        try {
            for (int i = 0; i < props.size(); i++) {
                Property p = props.get(i);
                if (p.isEditable())
                    ec.setPropertyValue(ev, p.getId(), parseValue(p.getValue(), fields.get(i).getText()));
            }
        } catch (NumberFormatException ex) {
            RaltavioGUI.showErrorMessage("error.invalid_value", ex.getLocalizedMessage());
        }
        cgc.changed(true);
    }

    /** @return the text as a value of the kind the property has: Integer, Boolean, Result or String */
    private static Object parseValue(Object old, String text) {
        if (text == null)
            return null;
        text = text.trim();
        if (old instanceof Integer)
            return Integer.valueOf(text);
        if (old instanceof Boolean)
            return Boolean.valueOf(text);
        if (old instanceof Result) {
            // A comma counts as the decimal point and the value is held in hundredths: "12,5"
            // becomes 1250 and then Result(12, 50). More than two decimals make intValueExact
            // throw ArithmeticException, which is not a NumberFormatException.
            int h = new BigDecimal(text.replace(',', '.')).movePointRight(2).intValueExact();
            return new Result(h / 100, h % 100);
        }
        return text;
    }

    private void checkEvent() {
        Event ev = cgc.getCurrentEvent();
        CompetitionCtrl cc = cgc.getCompetitionCtrl();
        if (ev == null)
            return;
        // One line for failed judge checks, then one per diver whose check fails; an empty buffer
        // shows the OK text instead.
        StringBuilder buf = new StringBuilder();
        if (!cc.getEventCtrl().checkJudges(ev))
            buf.append(RaltavioGUI.getString("check.judges")).append('\n');
        for (Diver d : cc.getEventCtrl().getDivers(ev)) {
            DiverCheckResult r = cc.getDiverCtrl().checkDiver(ev, d);
            if (!r.isOK())
                buf.append(RaltavioGUI.formatString("check.diver", diverName(d),
                        RaltavioGUI.getString("check.status." + r.getStatus()), r.getPosition(),
                        r.getMessage() != null ? r.getMessage() : "")).append('\n');
        }
        JOptionPane.showMessageDialog(frame, buf.length() > 0 ? buf.toString() : RaltavioGUI.getString("check.ok"),
                RaltavioGUI.getString("check.title"), JOptionPane.INFORMATION_MESSAGE);
    }

    private void startNextPhase() {
        Event ev = cgc.getCurrentEvent();
        if (ev == null)
            return;
        // Returns the events of the next phase; the event list is reloaded since the competition's
        // events now include them, and the first becomes current.
        List<Event> events = cgc.getCompetitionCtrl().getEventCtrl().startNextPhase(ev);
        if (events.isEmpty()) {
            RaltavioGUI.showMessage("msg.no_next_phase");
            return;
        }
        eventList.setList(cgc.getCompetitionCtrl().getCompetition().getEvents());
        cgc.setCurrentEvent(events.get(0));
        cgc.changed(true);
    }

    /** Choose the competition's team-score rules (registered, or a user ruleset) and show the scores they give. */
    private void teamScores() {
        // Registered team-score rulesets plus the user's series rulesets that are not among the
        // built-in series rules.
        List<Ruleset> rulesets = new ArrayList<>(gui.getTeamscoreRulesets());
        List<Ruleset> userRulesets = gui.getSeriesRulesets(cgc);
        userRulesets.removeAll(Raltavio.getInstance().listSeriesRules());
        rulesets.addAll(userRulesets);
        if (rulesets.isEmpty()) {
            RaltavioGUI.showMessage("msg.no_team_scores");
            return;
        }
        CompetitionCtrl cc = cgc.getCompetitionCtrl();
        // The ruleset named in the competition's setting; with several matches the last wins, and
        // none leaves it null.
        Ruleset cur = null;
        for (Ruleset r : rulesets)
            if (r.getRulesetName().equals(cc.getCompetition().getTeamScoreRules()))
                cur = r;
        // Offers display names; a cancelled dialog gives null, which matches no ruleset, so
        // nothing changes.
        Object sel = JOptionPane.showInputDialog(frame, RaltavioGUI.getString("teamscores.msg"),
                RaltavioGUI.getString("teamscores.title"), JOptionPane.QUESTION_MESSAGE, null,
                rulesets.stream().map(Ruleset::getRulesetDisplayName).toArray(), cur != null ? cur.getRulesetDisplayName() : null);
        for (Ruleset r : rulesets) {
            if (r.getRulesetDisplayName().equals(sel)) {
                // Stores the choice and marks the competition changed only when it differs from
                // the current setting.
                if (r != cur) {
                    cc.getCompetition().setTeamScoreRules(r.getRulesetName());
                    cgc.changed(true);
                }
                StringBuilder buf = new StringBuilder();
                try {
                    // One line per score: the team's name, or the participant's name when there is
                    // no team, then the score and an optional type.
                    for (TeamScore ts : r.getTeamScoreRules(cc).getTeamScores())
                        buf.append(ts.team != null ? ts.team.getName() : ts.ptcpn.getName(cgc.getNameFormat())).append(": ")
                                .append(ts.score).append(ts.type != null ? " " + ts.type : "").append('\n');
                } catch (InvalidRulesetException ex) {
                    RaltavioGUI.showErrorMsgDialog("teamscores.title", ex.getMessage());
                    return;
                }
                JOptionPane.showMessageDialog(frame, buf.toString(), r.getRulesetDisplayName(), JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }

    private void showResultsWindow() {
        // Created on first use; applySettings then fills and packs it.
        if (resultsWindow == null) {
            resultsWindow = new JFrame(RaltavioGUI.getString("results.title"));
            applySettings();
        }
        resultsWindow.setVisible(true);
    }

    private JMenu deviceMenu(DeviceEntry de) {
        JMenu menu = new JMenu(de.name);
        for (DeviceOperation op : DeviceOperation.values()) {
            // One item per supported operation, labeled from key "op." plus the lowercased name,
            // e.g. PRESENT_DIVE gives "op.present_dive".
            if (de.driver.isOperationSupported(op))
                menu.add(new JMenuItem(RaltavioGUI.getString("op." + op.name().toLowerCase()))).addActionListener(
                        ActionFactory.newPlainActionListener(() -> run(() -> cgc.execute(de, op, cgc.getParams(op)))));
        }
        menu.addSeparator();
        menu.add(new JMenuItem(RaltavioGUI.getString("dev.remove"))).addActionListener(
                ActionFactory.newPlainActionListener(() -> run(() -> {
                    try {
                        cgc.removeDevice(de);
                    } catch (IOException ex) {
                        // A failed removal is shown in the status line.
                        RaltavioGUI.showErrorMessage("error.device", de.name, ex.getLocalizedMessage());
                    }
                })));
        return menu;
    }

    /** The Add device dialog: name, driver, the driver's properties and the path of a STREAM device. */
    private void addDevice() {
        List<Driver> drivers = gui.getExtensionManager().getDrivers();
        if (drivers.isEmpty()) {
            RaltavioGUI.showErrorMessage("error.no_drivers");
            return;
        }
        JPanel panel = new JPanel(new BorderLayout());
        JPanel top = new JPanel();
        // Three rows for name, path and driver; the chosen driver's property editors go in the
        // CENTER of panel.
        TableLayout layout = new TableLayout(top, 3, 2);
        TextField name = layout.addComponent(new TextField("dev.name", null, 20, 0, null), 0, 1);
        layout.addComponent(new Label(name), 0, 0);
        TextField path = layout.addComponent(new TextField("dev.path", null, 20, 0, null), 1, 1);
        layout.addComponent(new Label(path), 1, 0);
        // Filled by propertyPanel with one reader per driver property, in the order of
        // getProperties.
        List<Supplier<String>> values = new ArrayList<>();
        ComboBox driver = layout.addComponent(new ComboBox("dev.driver", drivers.toArray(), null, null), 2, 1);
        layout.addComponent(new Label(driver), 2, 0);
        driver.addActionListener(e -> {
            Driver d = (Driver) driver.getSelectedItem();
            // Replaces the property panel with the new driver's; path is enabled only for a STREAM
            // driver and the name is reset to the driver's name.
            panel.remove(((BorderLayout) panel.getLayout()).getLayoutComponent(BorderLayout.CENTER));
            panel.add(propertyPanel(d, values), BorderLayout.CENTER);
            path.setEnabled(d.getIOType() == IOType.STREAM);
            name.setText(d.getName());
            panel.revalidate();
            // Before the dialog shows there is no top-level window, so nothing is packed.
            if (panel.getTopLevelAncestor() != null)
                ((java.awt.Window) panel.getTopLevelAncestor()).pack();
        });
        panel.add(top, BorderLayout.NORTH);
        // A placeholder CENTER must exist before the driver selection, since the listener removes
        // the CENTER component before adding the driver's panel.
        panel.add(new JPanel(), BorderLayout.CENTER);
        driver.setSelectedIndex(0);
        if (JOptionPane.showConfirmDialog(frame, panel, RaltavioGUI.getString("dev.add.title"),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION)
            return;
        Driver d = (Driver) driver.getSelectedItem();
        Properties props = new Properties();
        DriverProperty[] dps = d.getProperties();
        for (int i = 0; i < dps.length; i++) {
            // values.get(i) reads the editor of dps[i]; a null value leaves that property out of
            // props.
            String value = values.get(i).get();
            if (value != null)
                props.setProperty(dps[i].getId(), value);
        }
        // When the name field gives null, the driver's name is used.
        String devName = name.getText() != null ? name.getText() : d.getName();
        try {
            // A null path gives File(""), as for a device with no path.
            cgc.addDevice(devName, d, props, new File(path.getText() != null ? path.getText() : ""));
            RaltavioGUI.showMessage("msg.device_added", devName);
        } catch (InvalidConfigurationException | IOException ex) {
            RaltavioGUI.showErrorMessage("error.device", devName, ex.getLocalizedMessage());
        }
    }

    /** @return editors for the driver's properties, with their defaults; values gets their readers */
    private static JPanel propertyPanel(Driver d, List<Supplier<String>> values) {
        // Cleared first so the readers match the given driver's properties by index.
        values.clear();
        JPanel panel = new JPanel();
        DriverProperty[] dps = d.getProperties();
        TableLayout layout = new TableLayout(panel, Math.max(1, dps.length), 2);
        for (int i = 0; i < dps.length; i++) {
            DriverProperty dp = dps[i];
            String def = d.getDefaultValue(dp.getId());
            layout.addComponent(new JLabel(d.getPropertyName(dp)), i, 0);
            if (dp.getType() == Integer.class) {
                int v;
                try {
                    // A default that is no number falls back to the minimum, and the value is
                    // clamped to the range: with min 1 and max 8, a default of "12" gives 8 and
                    // "x" gives 1.
                    v = Integer.parseInt(def);
                } catch (NumberFormatException ex) {
                    v = dp.getMin();
                }
                IntField f = layout.addComponent(new IntField(dp.getId(), Math.max(dp.getMin(), Math.min(dp.getMax(), v)),
                        dp.getMin(), dp.getMax(), 1, null), i, 1);
                values.add(() -> f.getValue().toString());
            } else if (dp.getType().isEnum()) {
                Object[] constants = dp.getType().getEnumConstants();
                // The constant whose name equals the default is preselected, else the first
                // constant; the value read back is the constant's name.
                Object sel = constants[0];
                for (Object c : constants) {
                    if (((Enum<?>) c).name().equals(def))
                        sel = c;
                }
                ComboBox f = layout.addComponent(new ComboBox(dp.getId(), constants, sel, null), i, 1);
                values.add(() -> ((Enum<?>) f.getSelectedItem()).name());
            } else {
                TextField f = layout.addComponent(new TextField(dp.getId(), def, 20, 0, null), i, 1);
                values.add(f::getText);
            }
        }
        return panel;
    }
}
