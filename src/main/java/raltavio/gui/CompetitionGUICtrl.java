package raltavio.gui;

import raltavio.io.AwardRequest;
import raltavio.io.AwardResponse;
import raltavio.io.Device;
import raltavio.io.DeviceHost;
import raltavio.io.DeviceOperation;
import raltavio.io.Driver;
import raltavio.io.IOChannel;
import raltavio.io.IOType;
import raltavio.io.InvalidConfigurationException;
import raltavio.io.NextDiveRequest;
import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.NameFormat;
import raltavio.raltavio.data.Dive;
import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Event;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import javax.swing.SwingUtilities;

/**
 * The open competition as the main window runs it: the current event, diver and dive, and the
 * devices the user added. It is the devices' host; changes made here are reported to the main window.
 */
public class CompetitionGUICtrl implements DeviceHost {

    private static final Logger logger = Logger.getLogger(CompetitionGUICtrl.class.getName());

    /** A device the user added. */
    public static final class DeviceEntry {
        public final String name;
        public final Driver driver;
        public final Device device;

        DeviceEntry(String name, Driver driver, Device device) {
            this.name = name;
            this.driver = driver;
            this.device = device;
        }
    }

    private final MainWindow mainWin;

    /**
     * Device callbacks may come from other threads. Iteration sees a snapshot, so entries can be
     * removed while looping, as close does.
     */
    private final List<DeviceEntry> devices = new CopyOnWriteArrayList<>();

    private CompetitionCtrl cc;

    private File file;

    private boolean modified;

    private Event event;

    private Diver diver;

    private Dive dive;

    /**
     * @param mainWin the window to report changes and messages to, or null
     */
    public CompetitionGUICtrl(MainWindow mainWin) {
        this.mainWin = mainWin;
    }

    /**
     * Open a competition; the first event becomes current.
     *
     * @param file the file it was loaded from, or null
     */
    public void setCompetition(CompetitionCtrl cc, File file) {
        this.cc = cc;
        this.file = file;
        // A newly set competition starts unmodified.
        this.modified = false;
        List<Event> events = cc.getCompetition().getEvents();
        // No events leaves no current event, diver or dive.
        setCurrentEvent(events.isEmpty() ? null : events.get(0));
    }

    public File getFile() {
        return file;
    }

    public boolean isModified() {
        return modified;
    }

    public void save(File file) throws IOException {
        cc.save(file);
        this.file = file;
        this.modified = false;
    }

    @Override
    public CompetitionCtrl getCompetitionCtrl() {
        return cc;
    }

    @Override
    public Event getCurrentEvent() {
        return event;
    }

    @Override
    public Diver getCurrentDiver() {
        return diver;
    }

    @Override
    public Dive getCurrentDive() {
        return dive;
    }

    /**
     * Make an event current, at its first dive without a result (the last dive if all are done).
     */
    public void setCurrentEvent(Event event) {
        this.event = event;
        List<Dive> order = event != null ? diveOrder() : new ArrayList<>();
        Dive d = null;
        // Ends at the first undone dive, else at the last; d stays null for an empty order.
        for (Dive o : order) {
            d = o;
            if (!o.isDone())
                break;
        }
        setCurrentDive(d);
    }

    /**
     * Make a dive of the current event current, with its diver.
     */
    public void setCurrentDive(Dive dive) {
        this.dive = dive;
        this.diver = null;
        if (dive != null) {
            // No break: if several divers hold the dive, the last one wins. A dive outside the
            // event leaves diver null.
            for (Diver d : event.getDivers()) {
                if (d.getDives().contains(dive))
                    this.diver = d;
            }
        }
    }

    /** @return the dives of the current event in diving order: by round, in start order; competing divers only */
    private List<Dive> diveOrder() {
        List<Dive> order = new ArrayList<>();
        List<Diver> startList = cc.getEventCtrl().getStartList(event);
        for (int round = 0; round < cc.getEventCtrl().getRounds(event); round++) {
            for (Diver d : startList) {
                // A diver with fewer dives than the round is skipped in that round.
                if (d.isCompeting() && round < d.getDives().size())
                    order.add(d.getDives().get(round));
            }
        }
        return order;
    }

    /** @return the dive after the current one, its diver and event; a null diver and dive if there is none */
    public NextDiveRequest getNextDive() {
        List<Dive> order = event != null ? diveOrder() : new ArrayList<>();
        // indexOf gives -1 for a current dive not in the order, so i is 0 and there is no next
        // dive.
        int i = order.indexOf(dive) + 1;
        if (i == 0 || i == order.size())
            return new NextDiveRequest(event, null, null);
        Dive next = order.get(i);
        for (Diver d : event.getDivers()) {
            if (d.getDives().contains(next))
                return new NextDiveRequest(event, d, next);
        }
        // Reached only if the next dive belongs to none of the event's divers.
        throw new IllegalStateException();
    }

    /**
     * Present the next dive on the devices and make it current.
     */
    public void nextDive() {
        NextDiveRequest next = getNextDive();
        // Devices get the request even when there is no next dive; the current dive moves only
        // when there is one.
        execute(DeviceOperation.PRESENT_NEXT_DIVE, next);
        if (next.dive != null) {
            setCurrentDive(next.dive);
            // false: only the current dive changed, not the competition data.
            changed(false);
        }
    }

    /**
     * @return the parameters of an operation on the current dive: the next dive, a request for all the
     *         judges' awards, or the main window for a control window
     */
    public Object getParams(DeviceOperation op) {
        switch (op) {
        case PRESENT_NEXT_DIVE:
            return getNextDive();
        case GET_AWARDS:
        case ABORT_AWARDS:
            return new AwardRequest(AwardRequest.Mode.ALL, 0);
        case OPEN_CONTROL:
            return getHostWindow();
        default:
            return null;
        }
    }

    @Override
    public NameFormat getNameFormat() {
        return RaltavioGUI.INSTANCE.getNameFormat();
    }

    @Override
    public int getJudgeCount() {
        // One judge per award slot of the current dive.
        return dive != null ? dive.getAwards().length : 0;
    }

    @Override
    public Window getHostWindow() {
        return mainWin != null ? mainWin.getFrame() : null;
    }

    @Override
    public void log(Device device, String msg) {
        logger.info(getName(device) + ": " + msg);
        showMessage(getName(device) + ": " + msg, false);
    }

    @Override
    public void logError(Device device, String msg) {
        logger.warning(getName(device) + ": " + msg);
        showMessage(getName(device) + ": " + msg, true);
    }

    private void showMessage(String msg, boolean error) {
        if (mainWin != null) {
            // Device messages may come from other threads; the window is updated on the Swing
            // thread.
            SwingUtilities.invokeLater(() -> {
                if (error)
                    mainWin.showErrorMessage(msg);
                else
                    mainWin.showMessage(msg);
            });
        }
    }

    private String getName(Device device) {
        for (DeviceEntry de : devices) {
            if (de.device == device)
                return de.name;
        }
        // A device not yet in the list shows by its own string, e.g. when it logs while connect
        // runs in addDevice.
        return String.valueOf(device);
    }

    /**
     * The judges' awards of the current dive arrive; they are set on the Swing thread.
     */
    @Override
    public void updateAwards(Device device, AwardRequest req, boolean finished, AwardResponse[] awards) {
        SwingUtilities.invokeLater(() -> {
            // Checked on the Swing thread, since the current dive may have changed or gone since
            // the awards arrived. The awards go to the dive that is current at that time.
            if (dive == null)
                return;
            // Working on a copy keeps the awards of judges not in this response.
            int[] aw = dive.getAwards().clone();
            for (AwardResponse ar : awards) {
                // Responses that are not a judge's, or that name a judge beyond the panel, are
                // dropped.
                if (ar.type == AwardResponse.Type.JUDGE && ar.judge < aw.length)
                    aw[ar.judge] = ar.award;
            }
            cc.getDiveCtrl().setAwards(event, dive, aw);
            changed(true);
        });
    }

    /**
     * Report a change: the competition data changed (modified) or only the current dive.
     */
    public void changed(boolean modified) {
        // Once set, modified stays set until a save or a new competition.
        this.modified |= modified;
        if (mainWin != null)
            mainWin.competitionChanged(modified);
    }

    /**
     * Add a device and connect it.
     *
     * @param path the file or device path a STREAM driver writes to
     */
    public DeviceEntry addDevice(String name, Driver driver, Properties props, File path)
            throws InvalidConfigurationException, IOException {
        // The caller's properties are changed: the name goes in before the device is made.
        props.setProperty("raltavio.name", name);
        Device device = driver.newDevice(this, props,
                driver.getIOType() == IOType.STREAM ? new IOChannel(path) : null);
        // If connect throws, the device is not added.
        device.connect();
        DeviceEntry de = new DeviceEntry(name, driver, device);
        devices.add(de);
        return de;
    }

    public void removeDevice(DeviceEntry de) throws IOException {
        // Removed before disconnect, so it is gone from the list even if disconnect throws.
        devices.remove(de);
        de.device.disconnect();
    }

    public List<DeviceEntry> getDevices() {
        return devices;
    }

    /**
     * Run an operation on every connected device whose driver supports it.
     *
     * @param params the operation's parameters, see {@link Device#execute}
     */
    public void execute(DeviceOperation op, Object params) {
        for (DeviceEntry de : devices) {
            if (de.device.isConnected() && de.driver.isOperationSupported(op))
                execute(de, op, params);
        }
    }

    /**
     * Run an operation on one device; a failure is logged as the device's error.
     */
    public void execute(DeviceEntry de, DeviceOperation op, Object params) {
        try {
            de.device.execute(op, params);
        } catch (IOException ex) {
            // A failure does not stop the operation on the other devices.
            logError(de.device, ex.getLocalizedMessage());
        }
    }

    /**
     * Disconnect every device.
     */
    public void close() {
        for (DeviceEntry de : devices) {
            try {
                // One failed disconnect does not stop the others.
                removeDevice(de);
            } catch (IOException ex) {
                logger.warning(de.name + ": " + ex);
            }
        }
    }
}
