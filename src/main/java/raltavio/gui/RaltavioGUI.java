/*
 * Runs the desktop application as a single instance and gives the rest of the GUI static access to
 * settings, localized strings, messages, dialogs and ruleset lists. `start` runs on a non-Swing
 * thread. It loads the config file and logging from the user directory, applies locale,
 * name-format, recent-file and update settings, builds the main window on the event thread, and
 * then blocks until `quit` signals it. Settings live in one `Properties` object. Every `setProp`
 * or `delProp` marks it dirty, and `saveSettings` writes it back only when something changed.
 * Update checks are fetched on the starting thread and handled on the event thread.
 */
package raltavio.gui;

import raltavio.StringUtils;
import raltavio.raltavio.Raltavio;
import raltavio.raltavio.NameFormat;
import raltavio.raltavio.Ruleset;
import raltavio.raltavio.userrules.UserRuleset;
import raltavio.raltavio.userrules.UserRulesets;
import raltavio.raltavio.userrules.XMLParser;
import raltavio.gui.ext.ExtensionManager;
import raltavio.gui.logging.FileHandler;
import raltavio.gui.logging.SimpleFormatter;
import raltavio.gui.util.ExceptionReportFormatter;
import raltavio.platform.ui.DefaultUIResources;
import raltavio.platform.ui.PrefixedUIResources;
import raltavio.platform.ui.UIResources;

import java.awt.Desktop;
import java.awt.FileDialog;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ColorUIResource;

/**
 * Raltavio GUI entry point, global functions, properties, and resource management.
 */
public class RaltavioGUI implements ClipboardOwner {

    /**
     * Page opened in the browser, or quoted in the status message, whenever a newer build is
     * reported.
     */
    private static final String updateSite = "http://software.example/dc/download.html";

    private static final Logger logger = Logger.getLogger(RaltavioGUI.class.getName());

    /**
     * Default location of the update properties. It is null if the literal URL cannot be parsed;
     * the `updates.address` property can replace it at check time.
     */
    private static final URL UPDATE_ADDRESS;
    static {
        // The checked `MalformedURLException` is caught here, so the final static field can be
        // assigned exactly once in either branch.
        URL u;
        try {
            u = new URL("http://software.example:81/dc/update.properties");
        } catch (MalformedURLException ex) {
            u = null;
        }
        UPDATE_ADDRESS = u;
    }

    /**
     * Set once by the constructor; every static accessor below dereferences it, so they all
     * require a constructed instance.
     */
    public static RaltavioGUI INSTANCE;

    private final Raltavio raltavio;

    private File userDir;
    private File competitionFile;
    private File moduleDir;
    private ExtensionManager extensionManager;
    private Thread rootThread;
    /**
     * Starts true and is cleared only by `startUI` once the main window exists. `start` waits on
     * this object while it is false, and `quit` sets it back and notifies. It is volatile because
     * it is written on the event thread and read on the root thread.
     */
    private volatile boolean quit = true;
    private ResourceBundle strings;
    private ResourceBundle raltavioStrings;
    private UIResources uiResources;
    private MainWindow mainWin;

    private final Properties properties = new Properties();
    /**
     * Dirty flag for `properties`. `saveSettings` skips the file write while it is false and
     * clears it after writing.
     */
    private boolean propertiesChanged;

    private final NameFormat nameFormat = new NameFormat();

    /**
     * Built from the default locale at construction time, before `start` may replace the default
     * with the configured language.
     */
    private final DateFormat msgTimeFormat;

    private BufferedImage windowIcon;

    private String currentVer;
    private boolean checkUpdates;
    private boolean updateAvailable;
    private String updateChecked;
    private String updateStatus;
    /**
     * Level used for the startup banner lines. It is parsed from the `logging.level` property and
     * stays FINE if that value is not a valid level name.
     */
    private Level userLoggingLevel = Level.FINE;

    private boolean debug;

    /**
     * Ring buffer of up to ten recent files. Slots can be null after a duplicate is removed or
     * before the buffer fills.
     */
    private final RecentFile[] recentFiles = new RecentFile[10];

    /**
     * Slot of the newest entry in `recentFiles`; -1 means nothing has been added yet.
     */
    private int latestRecentFilePos = -1;

    /**
     * Ordered oldest to newest; `addRecentTeamName` moves a repeated team to the end.
     */
    private List<RecentTeam> recentTeamNames = new ArrayList<>();

    private UserRulesets userRulesets;

    private String logFileName;

    /**
     * Captured before `start` can call `Locale.setDefault`, so it keeps the platform locale that
     * `setFormatLocale(null)` falls back to.
     */
    private final Locale systemLocale = Locale.getDefault();
    private Locale formatLocale = Locale.getDefault();
    /**
     * Explicit format locale chosen by the user, or null when formatting follows the system
     * locale.
     */
    private Locale formatLocaleSetting;

    /**
     * Enforces a single instance: a second construction throws before `INSTANCE` is overwritten.
     * The module directory defaults to `modules` relative to the working directory.
     */
    public RaltavioGUI() {
        this.raltavio = Raltavio.getInstance();
        msgTimeFormat = DateFormat.getTimeInstance(DateFormat.MEDIUM);
        if (INSTANCE != null)
            throw new IllegalStateException("already executed");
        INSTANCE = this;
        moduleDir = new File("modules");
    }

    public void setModuleDir(File moduleDir) {
        // The module directory is only read when the extension manager is first created, so
        // changing it afterwards would have no effect; hence the exception.
        if (this.extensionManager != null)
            throw new IllegalStateException("extension manager already configured");
        this.moduleDir = moduleDir;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setCompetitionFile(File competitionFile) {
        this.competitionFile = competitionFile;
    }

    public void setCompetitionFile(String competitionFile) {
        this.competitionFile = new File(competitionFile);
    }

    public void setUserDir(File dir) {
        this.userDir = dir;
    }

    public void setUserDir(String dir) {
        if (dir != null) {
            this.userDir = new File(dir);
        } else {
            this.userDir = null;
        }
    }

    public Properties getProperties() {
        return properties;
    }

    public ExtensionManager getExtensionManager() {
        // Created lazily on first use, from whatever `moduleDir` holds at that moment.
        if (this.extensionManager == null) {
            logger.config("create extension manager");
            this.extensionManager = new ExtensionManager(moduleDir);
        }
        return extensionManager;
    }

    public void configureRulesets() {
        getExtensionManager().configureRulesets(this.raltavio);
    }

    public static String getProp(String prop) {
        return INSTANCE.properties.getProperty(prop);
    }

    public static String getProp(String prop, String defaultValue) {
        return INSTANCE.properties.getProperty(prop, defaultValue);
    }

    /**
     * Only the exact string `true` counts; a missing key, `TRUE` or `yes` all give false.
     */
    public static boolean getBooleanProp(String prop) {
        return "true".equals(INSTANCE.properties.getProperty(prop));
    }

    /**
     * Falls back to the default both when the key is absent and when the value is not a decimal
     * int, e.g. `abc` or `3.5`.
     */
    public static int getIntProp(String prop, int defaultValue) {
        String value = INSTANCE.properties.getProperty(prop);
        if (value == null)
            return defaultValue;
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException ex) {
            return defaultValue;
        }
    }

    /**
     * Any call marks the settings dirty, even if the value is unchanged; use `changeProp` to avoid
     * needless saves.
     */
    public static void setProp(String prop, String value) {
        INSTANCE.properties.setProperty(prop, value);
        INSTANCE.propertiesChanged = true;
    }

    public static void delProp(String prop) {
        INSTANCE.properties.remove(prop);
        INSTANCE.propertiesChanged = true;
    }

    @Override
    public void lostOwnership(Clipboard clipboard, Transferable contents) {
        // do not store the clipboard.
    }

    /**
     * Get the directory for user data files.
     * @return user data directory
     */
    public File getUserDir() {
        // Defaults to `.raltavio` under the user's home. The field keeps the resolved path even
        // when the checks below fail and null is returned.
        if (userDir == null) {
            userDir = new File(new File(System.getProperty("user.home")), ".raltavio");
        }
        if (userDir.exists()) {
            // A plain file already occupying the path makes the directory unusable rather than
            // being replaced.
            if (!userDir.isDirectory()) {
                logger.severe("Raltavio user data directory " + userDir.getPath() + " can not be used, because it is in use already");
                return null;
            }
        } else {
            if (!userDir.mkdirs()) {
                logger.severe("Raltavio user data directory " + userDir.getPath() + " could not be created");
                return null;
            }
        }
        return userDir;
    }

    public NameFormat getNameFormat() {
        return nameFormat;
    }

    private void changeProp(String prop, boolean value) {
        changeProp(prop, value ? "true" : "false");
    }

    /**
     * Writes only when the value differs, so syncing unchanged state into the properties does not
     * set the dirty flag. A null value would throw here.
     */
    private void changeProp(String prop, String value) {
        String curValue = properties.getProperty(prop);
        if (!value.equals(curValue)) {
            setProp(prop, value);
        }
    }

    private void removeProp(String prop) {
        // Unlike `delProp`, it marks the settings dirty only when the key was actually present.
        if (properties.containsKey(prop)) {
            properties.remove(prop);
            propertiesChanged = true;
        }
    }

    /**
     * Copies the four name-format flags as `true`/`false` strings, which is the form
     * `getBooleanProp` reads back in `start`.
     */
    private void nameFormatToProperties() {
        changeProp("nameFormat.lastNameFirst", nameFormat.getLastNameFirst());
        changeProp("nameFormat.capitalLastName", nameFormat.getCapitalLastName());
        changeProp("nameFormat.separateWithComma", nameFormat.getSeparateWithComma());
        changeProp("nameFormat.shortFirstName", nameFormat.getShortFirstName());
    }

    /**
     * Start the Raltavio GUI.
     */
    public void start() throws Exception {
        // `start` blocks its thread until quit and uses `invokeAndWait`, which cannot be called
        // from the event thread.
        if (SwingUtilities.isEventDispatchThread())
            throw new IllegalStateException("must not be executed from swing");
        rootThread = Thread.currentThread();
        File userDir = getUserDir();
        if (userDir != null) {
            // The log handler is attached before settings load, so problems reading the config are
            // already written to the log file.
            setupLogHandler(userDir);
            loadSettings(userDir);
        } else {
            logger.severe("user dir not set: no config available");
        }
        // Runs after `loadSettings`, because the `logging.debug` property can switch `debug` on
        // there.
        setupLoggers(debug);
        logger.config("user dir " + userDir);
        if (properties.containsKey("locale.language")) {
            String lang = properties.getProperty("locale.language");
            String country = properties.getProperty("locale.country");
            Locale locale;
            if (country != null) {
                // An empty `locale.country` keeps the language but borrows the current default
                // country. For example, `fi` with an empty country on a US system gives `fi_US`.
                if (country.length() == 0) {
                    locale = new Locale(lang, Locale.getDefault().getCountry());
                } else {
                    locale = new Locale(lang, country);
                }
            } else {
                locale = new Locale(lang);
            }
            Locale.setDefault(locale);
        }
        if (properties.containsKey("fmtlocale")) {
            // Stored as `language;country;variant` with trailing parts optional. `String.split`
            // drops trailing empty strings, so `fi;FI;` yields two parts and the two-argument
            // branch.
            String[] fmtlocale = properties.getProperty("fmtlocale").split(";");
            Locale locale;
            if (fmtlocale.length == 1)
                locale = new Locale(fmtlocale[0]);
            else if (fmtlocale.length == 2)
                locale = new Locale(fmtlocale[0], fmtlocale[1]);
            else
                locale = new Locale(fmtlocale[0], fmtlocale[1], fmtlocale[2]);
            formatLocale = locale;
            formatLocaleSetting = locale;
        }
        nameFormat.setLastNameFirst(getBooleanProp("nameFormat.lastNameFirst"));
        nameFormat.setCapitalLastName(getBooleanProp("nameFormat.capitalLastName"));
        nameFormat.setSeparateWithComma(getBooleanProp("nameFormat.separateWithComma"));
        nameFormat.setShortFirstName(getBooleanProp("nameFormat.shortFirstName"));
        // Reads slots from 10 down to 1, so the newest saved entry (slot 1) is added last and
        // becomes the newest again. Files that no longer exist are dropped.
        for (int i = recentFiles.length; i > 0; --i) {
            String path = getProp("recent." + i + ".file");
            if (path != null) {
                String name = getProp("recent." + i + ".name");
                RecentFile rf = new RecentFile(new File(path), name);
                if (rf.file.exists())
                    addRecentFile(rf);
            }
        }
        // The saved value alternates name and short name separated by tabs; a trailing unpaired
        // element is ignored by the `i + 1` bound.
        String[] recentTeamNames = StringUtils.split(getProp("recent.teams", ""), '\t');
        for (int i = 0; i + 1 < recentTeamNames.length; i += 2) {
            addRecentTeamName(recentTeamNames[i], recentTeamNames[i + 1]);
        }
        // Loaded after `Locale.setDefault` above, so the bundles follow the configured language.
        strings = ResourceBundle.getBundle("raltavio.gui.strings");
        raltavioStrings = Raltavio.getStrings(Locale.getDefault());
        uiResources = new DefaultUIResources(strings);
        // A first run with no `updates.check` key turns checking on and persists that choice.
        // Otherwise the last check time and last reported build are restored for `checkUpdate` and
        // the comparison below.
        if (!properties.containsKey("updates.check")) {
            setProp("updates.check", "true");
            this.checkUpdates = true;
        } else {
            this.checkUpdates = "true".equals(getProp("updates.check"));
            this.updateChecked = getProp("updates.last_check");
            this.updateStatus = getProp("updates.status");
        }
        try {
            userLoggingLevel = Level.parse(getProp("logging.level", "FINE"));
        } catch (IllegalArgumentException ex) {
            logger.severe(getProp("logging.level") + ": invalid logging.level");
        }
        logger.log(userLoggingLevel, "Raltavio " + this.raltavio.getVersion());
        logger.log(userLoggingLevel, "Java " + System.getProperty("java.version"));
        logger.log(userLoggingLevel, "Max memory " + Runtime.getRuntime().maxMemory());
        // The first eight characters of the build date form the version string compared as plain
        // text against the reported update status.
        currentVer = raltavio.getBuildDate();
        if (currentVer != null) {
            currentVer = currentVer.substring(0, 8);
        } else {
            currentVer = "00000000";
        }
        if (this.debug) {
            raltavio.enableManagement(true);
        }
        if (userDir != null) {
            // Try to load user rulesets from user's raltavio directory. Ignore any errors.
            File urFile = new File(userDir, "rules.xml");
            if (urFile.exists()) {
                logger.config("loading user rules");
                FileInputStream input = null;
                try {
                    try {
                        // The assignment inside the call lets the inner finally close the stream
                        // whenever it was opened. The outer catch only logs, so a broken rules
                        // file leaves `userRulesets` null.
                        userRulesets = (UserRulesets) XMLParser.parse(input = new FileInputStream(urFile));
                    } finally {
                        if (input != null) input.close();
                    }
                } catch (Exception ex) {
                    logger.severe("could not load user rulesets: " + ex); // ignore
                }
                logger.config("user rules loaded");
            }
        }
        // Blocks until the main window is built, which also clears `quit`. If window creation
        // fails, `quit` stays true and the wait loop below ends at once.
        SwingUtilities.invokeAndWait(this::startUI);
        // Registered only after the window exists and removed after a normal quit, so it only acts
        // when the JVM exits some other way.
        ShutdownHook shutdownHook = new ShutdownHook();
        Runtime.getRuntime().addShutdownHook(shutdownHook);
        if (competitionFile != null) {
            SwingUtilities.invokeLater(this::loadCompetition);
        }
        // A status remembered from an earlier check that is newer than this build shows the notice
        // again and skips a fresh network check.
        if (this.updateStatus != null && this.updateStatus.compareTo(currentVer) > 0) {
            SwingUtilities.invokeLater(this::showUpdatedMessage);
            this.updateAvailable = true;
        }
        if (checkUpdates && !updateAvailable) {
            checkUpdate();
        }
        // Waits on this object's monitor until `quit` flips the flag and calls `notify`. The loop
        // re-checks the flag, so interrupts and spurious wakeups are ignored.
        synchronized (this) {
            while (!this.quit) {
                try {
                    this.wait();
                } catch (InterruptedException ex) {
                    // ignore
                }
            }
        }
        Runtime.getRuntime().removeShutdownHook(shutdownHook);
    }

    /**
     * Quit Raltavio.
     */
    public void quit() {
        // User rulesets are saved before the window can veto quitting, so they are written even
        // when `canQuit` returns false.
        saveUserRulesets();
        if (mainWin != null) {
            if (!mainWin.canQuit())
                return;
            mainWin.close();
            mainWin = null;
        }
        saveSettings();
        synchronized (this) {
            // Guards against notifying twice. After this, `start` leaves its wait loop and removes
            // the shutdown hook.
            if (!quit) {
                this.quit = true;
                notify();
            }
        }
    }

    private final class ShutdownHook extends Thread {

        @Override
        public void run() {
            // Runs on the JVM's shutdown thread when the process ends without going through
            // `quit`.
            mainWin.shutdown();
            saveSettings();
        }
    }

    /**
     * A missing config file gets defaults and the dirty flag, so the first `saveSettings` creates
     * the file. An existing file keeps its values, gains any missing logging keys, and is passed
     * through the migration step; failures there are logged and ignored.
     */
    private void loadSettings(File userDir) {
        File settingsFile = new File(userDir, "raltavio.config");
        if (settingsFile.exists()) {
            try {
                FileInputStream in = null;
                try {
                    in = new FileInputStream(settingsFile);
                    properties.load(in);
                } finally {
                    if (in != null) {
                        in.close();
                    }
                }
            } catch (IOException ex) {
                logger.severe("could not load settings: " + ex.toString());
            }
            if (!properties.containsKey("logging.debug")) {
                setProp("logging.debug", "false");
            }
            if (!properties.containsKey("logging.level")) {
                setProp("logging.level", "FINE");
            }
            try {
                SettingsMigrater.migrate(properties);
            } catch (Exception ex) {
                logger.severe("Settings migration failed: " + ex);
            }
        } else {
            setProp("autosave", "true");
            setProp("logging.debug", "false");
            setProp("logging.level", "FINE");
        }
        // A debug flag already set by the caller wins; otherwise the stored `logging.debug` value
        // decides.
        if (!debug) {
            this.debug = "true".equals(getProp("logging.debug"));
        }
    }

    public void saveSettings() {
        if (userDir == null)
            return;
        // The name format, recent files and recent teams are copied into the properties first,
        // because they are held outside them while running. The dirty check must come after this
        // copy.
        nameFormatToProperties();
        recentFilesToProperties();
        recentTeamsToProperties();
        if (!propertiesChanged)
            return;
        File settingsFile = new File(userDir, "raltavio.config");
        try {
            // The temporary file is created in the same directory and only replaces the config
            // after a complete write, so a failed write leaves the previous file in place.
            File settingsTmpFile = File.createTempFile("config", null, userDir);
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(settingsTmpFile);
                properties.store(out, null);
            } finally {
                if (out != null) {
                    out.close();
                }
            }
            settingsFile.delete();
            settingsTmpFile.renameTo(settingsFile);
        } catch (IOException ex) {
            logger.severe(ex.toString());
        }
        propertiesChanged = false;
    }

    void setupLogHandler(File dir) {
        // The cutoff is 90 days before now: 90 × 24 × 3600 × 1000 = 7,776,000,000 ms, which
        // overflows int, hence the long literals. Older log files are deleted.
        long keepLogTime = System.currentTimeMillis() - 90L * 24L * 3600L * 1000L;
        for (File file : dir.listFiles()) {
            if (file.getName().startsWith("raltavio_log.")) {
                if (file.lastModified() < keepLogTime) {
                    file.delete();
                }
            }
        }
        try {
            FileHandler fileLogger = new FileHandler(dir, "raltavio_log", new SimpleFormatter());
            logFileName = fileLogger.getLogFileName();
            fileLogger.setLevel(Level.ALL);
            fileLogger.setFilter(null);
            // Attached to the root logger so records from every named logger reach the file, at
            // any level the loggers pass through.
            Logger.getLogger("").addHandler(fileLogger);
        } catch (Exception ex) {
            logger.severe("log handler setup failed: " + ex.toString());
        }
    }

    void setupLoggers(boolean debug) {
        if (debug) {
            // Debug opens both logger trees and every root handler to ALL. Otherwise the
            // `raltavio` logger gets FINE only if nothing has set its level already.
            Logger.getLogger("dcdb").setLevel(Level.ALL);
            Logger.getLogger("raltavio").setLevel(Level.ALL);
            for (Handler h : Logger.getLogger("").getHandlers()) {
                h.setLevel(Level.ALL);
            }
        } else {
            Logger raltavioLogger = Logger.getLogger("raltavio");
            if (raltavioLogger.getLevel() == null) {
                raltavioLogger.setLevel(Level.FINE);
            }
        }
    }

    private void startUI() {
        if (!SwingUtilities.isEventDispatchThread())
            throw new IllegalStateException("must be executed in swing");
        String laf = getProp("laf");
        boolean darkNimbus = false;
        boolean darkLightNimbus = false;
        try {
            // The stored names `Nimbus dark` and `Nimbus light dark` are not installed
            // look-and-feels. Both map to Nimbus plus a flag that picks a color set below, and a
            // missing setting also means Nimbus.
            if (laf == null) {
                // Nimbus is the default LAF.
                laf = "Nimbus";
            } else if (laf.equals("Nimbus dark")) {
                // dark variant of Nimbus, colors are set below.
                laf = "Nimbus";
                darkNimbus = true;
            } else if (laf.equals("Nimbus light dark")) {
                // lighter dark variant of Nimbus, colors are set below.
                laf = "Nimbus";
                darkLightNimbus = true;
            }
            for (UIManager.LookAndFeelInfo lafi : UIManager.getInstalledLookAndFeels()) {
                // An unknown name matches nothing, so the platform's current look-and-feel stays
                // in effect.
                if (laf.equals(lafi.getName())) {
                    UIManager.setLookAndFeel(lafi.getClassName());
                }
            }
        } catch (Exception ex) {
            logger.warning("LAF change failed: " + ex);
        }
        // The colors are put into the UI defaults after the look-and-feel is installed and before
        // any window is built, so the main window picks them up.
        if (darkNimbus) {
            UIManager.put("control", new ColorUIResource(32, 33, 36));
            UIManager.put("nimbusBase", new ColorUIResource(32, 33, 36));
            UIManager.put("nimbusBlueGrey", new ColorUIResource(48, 49, 52));
            UIManager.put("nimbusBorder", new ColorUIResource(48, 49, 52));
            UIManager.put("controlShadow", new ColorUIResource(26, 27, 21));
            UIManager.put("nimbusFocus", new ColorUIResource(48, 49, 52));
            UIManager.put("nimbusLightBackground", new ColorUIResource(64, 64, 64));
            UIManager.put("text", new ColorUIResource(255, 255, 255));
            UIManager.put("nimbusDisabledText", new ColorUIResource(158, 158, 158));
            UIManager.put("background", new ColorUIResource(26, 27, 21));
            UIManager.put("controlHighlight", new ColorUIResource(26, 27, 21));
        } else if (darkLightNimbus) {
            UIManager.put("control", new ColorUIResource(96, 97, 100));
            UIManager.put("nimbusBase", new ColorUIResource(96, 97, 100));
            UIManager.put("nimbusBlueGrey", new ColorUIResource(112, 113, 116));
            UIManager.put("nimbusBorder", new ColorUIResource(112, 113, 116));
            UIManager.put("controlShadow", new ColorUIResource(90, 91, 85));
            UIManager.put("nimbusFocus", new ColorUIResource(112, 113, 180));
            UIManager.put("nimbusLightBackground", new ColorUIResource(160, 160, 160));
            UIManager.put("text", new ColorUIResource(0, 0, 0));
            UIManager.put("nimbusDisabledText", new ColorUIResource(110, 110, 110));
            UIManager.put("background", new ColorUIResource(90, 91, 85));
            UIManager.put("controlHighlight", new ColorUIResource(90, 91, 85));
        }
        mainWin = new MainWindow(this);
        // Clearing the flag here is what lets `start` enter its wait loop.
        this.quit = false;
    }

    private void loadCompetition() {
        mainWin.loadCompetition(this.competitionFile);
    }

    private void showUpdatedMessage() {
        showMessage("msg.update_available", updateSite);
    }

    /**
     * Applies fetched update properties on the event thread. A response without an `updated` key
     * is ignored and is not even recorded as a check. A reported build equal to the remembered one
     * records the check time but shows nothing.
     */
    private final class HandleUpdateProps implements Runnable {

        private final Properties props;

        HandleUpdateProps(Properties props) {
            this.props = props;
        }

        @Override
        public void run() {
            String updated = props.getProperty("updated");
            if (updated == null) {
                return;
            }
            setProp("updates.last_check", Long.toString(System.currentTimeMillis()));
            if (!updated.equals(updateStatus)) {
                updateStatus = updated;
                setProp("updates.status", updated);
                // Builds are compared as strings, so newer means lexicographically greater.
                if (updated.compareTo(currentVer) > 0) {
                    updateAvailable = true;
                    // Option 0 is `.download`, which matches `YES_OPTION` (0). `.ok` and closing
                    // the dialog fall through to the status-line message.
                    int sel = showOptionDialog("update", new String[] {".download", ".ok"}, JOptionPane.INFORMATION_MESSAGE, (Object[])null);
                    if (sel == JOptionPane.YES_OPTION) {
                        try {
                            Desktop.getDesktop().browse(new URI(updateSite));
                        } catch (Exception ex) {
                            showMessage("msg.update_available", updateSite);
                        }
                    } else {
                        showMessage("msg.update_available", updateSite);
                    }
                }
            }
        }
    }

    public static boolean isUpdateAvailable() {
        return INSTANCE.updateAvailable;
    }

    public static String getUpdateSite() {
        return updateSite;
    }

    /**
     * A missing key gives null instead of throwing.
     */
    public static final String getRaltavioString(String key) {
        try {
            return INSTANCE.raltavioStrings.getString(key);
        } catch (MissingResourceException ex) {
            return null;
        }
    }

    public static final String getString(String key) {
        try {
            return INSTANCE.strings.getString(key);
        } catch (MissingResourceException ex) {
            return null;
        }
    }

    public static final ResourceBundle getStrings() {
        return INSTANCE.strings;
    }

    public static final UIResources getUIResources() {
        return INSTANCE.uiResources;
    }

    public static final UIResources getUIResources(String prefix) {
        return new PrefixedUIResources(prefix, getUIResources());
    }

    public JMenu createMenu(String menuKey) {
        JMenu menu = new JMenu(getString(menuKey));
        // The mnemonic is stored as a key name and resolved through the matching `KeyEvent`
        // constant, so `F` becomes `VK_F`. Unknown names are ignored and the menu simply has no
        // mnemonic.
        String mnemonicName = getString(menuKey + ".mnemonic");
        if (mnemonicName != null && mnemonicName.length() > 0) {
            try {
                Field f = KeyEvent.class.getField("VK_" + mnemonicName);
                menu.setMnemonic(f.getInt(null));
            } catch (Exception ex) {
                // ignore
            }
        }
        return menu;
    }

    public static MainWindow getMainWindow() {
        return INSTANCE.mainWin;
    }

    /**
     * A missing key is logged and shown as `?key` in the main window, and null is returned.
     * `String.format` runs only when parameters are given, so parameterless messages may contain a
     * literal `%`.
     */
    public static String formatString(String msgKey, Object... params) {
        String msg = getString(msgKey);
        if (msg == null) {
            logger.severe(msgKey + ": no such message");
            INSTANCE.mainWin.showErrorMessage("?" + msgKey);
            return null;
        }
        if (params == null || params.length == 0) {
            return msg;
        } else {
            return String.format(msg, params);
        }
    }

    private static String formatMsg(String msgKey, Object... params) {
        String msg = formatString(msgKey, params);
        if (msg == null) {
            return null;
        }
        // Prefixes the current time in the format fixed at construction, e.g. `14:05:32: message`.
        return INSTANCE.msgTimeFormat.format(new Date()) + ": " + msg;
    }

    public static void showErrorMessage(String msgKey, Object... params) {
        Toolkit.getDefaultToolkit().beep();
        INSTANCE.mainWin.showErrorMessage(formatMsg(msgKey, params));
    }

    public static void clearMessage() {
        INSTANCE.mainWin.clearMessage();
    }

    public static void showMessage(String msgKey, Object... params) {
        INSTANCE.mainWin.showMessage(formatMsg(msgKey, params));
    }

    /**
     * Option entries starting with a dot are resolved under the dialog's own keys, e.g. dialog
     * `update` with `.download` uses `dialog.update.option.download`; other entries are full keys.
     * The caller's array is overwritten with the resolved labels. The result is the chosen index
     * or `CLOSED_OPTION`.
     */
    static int showOptionDialog(String dialog, String[] options, int dialogType, Object... params) {
        String msg = formatString("dialog." + dialog + ".msg", params);
        String title = getString("dialog." + dialog + ".title");
        for (int i = 0; i < options.length; ++i) {
            if (options[i].startsWith(".")) {
                options[i] = getString("dialog." + dialog + ".option" + options[i]);
            } else {
                options[i] = getString(options[i]);
            }
        }
        return JOptionPane.showOptionDialog(INSTANCE.mainWin.getFrame(), msg, title, JOptionPane.DEFAULT_OPTION, dialogType, null, options, options[0]);
    }

    public static int showOptionDialog(String dialog, String[] options, Object... params) {
        return showOptionDialog(dialog, options, JOptionPane.QUESTION_MESSAGE, params);
    }

    public static int showWarnOptionDialog(String dialog, String[] options, Object... params) {
        return showOptionDialog(dialog, options, JOptionPane.WARNING_MESSAGE, params);
    }

    public static void showErrorMsgDialog(String titleKey, String msg) {
        String title = getString(titleKey);
        JOptionPane.showMessageDialog(INSTANCE.mainWin.getFrame(), msg, title, JOptionPane.ERROR_MESSAGE);
    }

    public static void showErrorDialog(String dialog, Object... params) {
        String msg = formatString("dialog." + dialog + ".msg", params);
        String title = getString("dialog." + dialog + ".title");
        JOptionPane.showMessageDialog(INSTANCE.mainWin.getFrame(), msg, title, JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Confirm delete operation.
     *
     * @return true if delete is confirmed, false otherwise
     */
    public static boolean confirmDelete(String msgKey, Object... params) {
        String msg = formatString(msgKey, params);
        String[] choices = new String[2];
        choices[0] = getString("dialog.delete.option.delete");
        choices[1] = getString("dialog.delete.option.dont_delete");
        // The default button is "don't delete", so pressing Enter does not delete.
        int sel = JOptionPane.showOptionDialog(
                INSTANCE.mainWin.getFrame(), msg, getString("dialog.delete.title"), JOptionPane.DEFAULT_OPTION, JOptionPane.WARNING_MESSAGE,
                null, choices, choices[1]);
        if (sel == 0)
            return true;
        // Any result other than the two buttons or closing the window is reported and treated as
        // not confirmed.
        if (sel == 1 || sel == JOptionPane.CLOSED_OPTION)
            return false;
        showErrorMessage("error.no_delete_dialog");
        return false;
    }

    /**
     * `logged` lets callers that already logged the throwable avoid a duplicate record. Otherwise
     * it is logged under the source's class name. The dialog falls back to no parent when the main
     * window is absent.
     */
    public static void reportError(Object source, Throwable cause, boolean logged) {
        if (!logged) {
            final Logger l;
            if (source != null)
                l = Logger.getLogger(source.getClass().getName());
            else
                l = logger;
            l.log(Level.SEVERE, "Program error", cause);
        }
        String msg = formatString("dialog.error.msg",
                source != null ? source.getClass().getName() : "?",
                new ExceptionReportFormatter().formatException(cause));
        JOptionPane.showMessageDialog(
                INSTANCE.mainWin != null ? INSTANCE.mainWin.getFrame() : null, msg, getString("dialog.error.title"), JOptionPane.ERROR_MESSAGE);
    }

    public static void reportError(Throwable cause) {
        reportError(null, cause, false);
    }

    public static void reportError(Object source, Throwable cause) {
        reportError(source, cause, false);
    }

    public static void setBusy(boolean busy) {
        INSTANCE.mainWin.setBusy(busy);
    }

    public static Level getUserLoggingLevel() {
        return INSTANCE.userLoggingLevel;
    }

    public BufferedImage getWindowIcon() {
        // Loaded lazily from the class's own package. After a read failure the field stays null,
        // so the next call tries again.
        if (windowIcon == null) {
            try {
                windowIcon = ImageIO.read(getClass().getResourceAsStream("raltavio-sq.png"));
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return windowIcon;
    }

    private void checkUpdate() {
        // Skips the network when the last recorded check is less than four days old: 4 × 24 × 3600
        // × 1000 = 345,600,000 ms. An unparsable timestamp counts as 0, so the check runs.
        if (updateChecked != null) {
            long updateChecked;
            try {
                updateChecked = Long.parseLong(this.updateChecked);
            } catch (NumberFormatException ex) {
                updateChecked = 0;
            }
            if (System.currentTimeMillis() - updateChecked < 4l * 24l * 3600l * 1000l) {
                return;
            }
        }
        if (UPDATE_ADDRESS == null) {
            logger.severe("no update address");
        }
        Properties updateProps = new Properties();
        try {
            // `updates.address` overrides the built-in location. Both connect and read timeouts
            // are 2.5 seconds because this runs on the root thread before it starts waiting.
            URLConnection conn = new URL(getProp("updates.address", UPDATE_ADDRESS.toString())).openConnection();
            conn.setConnectTimeout(2500);
            conn.setReadTimeout(2500);
            conn.setDoInput(true);
            conn.setDoOutput(false);
            conn.connect();
            try (InputStream in = conn.getInputStream()) {
                updateProps.load(in);
            }
        } catch (IOException ex) {
            logger.severe("update load failed: " + ex.toString());
            return;
        }
        // The network work stays off the event thread; only dialog and property changes are handed
        // to it.
        SwingUtilities.invokeLater(new HandleUpdateProps(updateProps));
    }


    /**
     * Orders rulesets alphabetically by display name, using `String.compareTo` and so
     * case-sensitively.
     */
    private static final class RulesetCmp implements Comparator<Ruleset> {

        @Override
        public int compare(Ruleset r1, Ruleset r2) {
            return r1.getRulesetDisplayName().compareTo(r2.getRulesetDisplayName());
        }
    }

    /**
     * Rebuilds the full list on each call and returns the first ruleset whose internal name
     * matches exactly; null for a null or unknown name.
     */
    public Ruleset getSeriesRules(String ruleset, CompetitionGUICtrl cgc) {
        if (ruleset == null) {
            return null;
        }
        for (Ruleset rs : getSeriesRulesets(cgc)) {
            if (rs.getRulesetName().equals(ruleset)) {
                return rs;
            }
        }
        return null;
    }

    public List<Ruleset> getSeriesRulesets() {
        return getSeriesRulesets(null);
    }

    /**
     * Competition-specific user rulesets are added first and their names recorded, so a global
     * user ruleset with the same name is left out and the competition's version wins. Deprecation
     * marking runs before the final sort by display name.
     */
    public List<Ruleset> getSeriesRulesets(CompetitionGUICtrl cgc) {
        List<Ruleset> rulesets = this.raltavio.listSeriesRules();
        Set<String> seenUserRules = new HashSet<>();
        if (cgc != null) {
            if (cgc.getCompetitionCtrl().getUserRulesets() != null) {
                for (UserRuleset r : cgc.getCompetitionCtrl().getUserRulesets().getRulesets()) {
                    Ruleset r2 = r.getRuleset();
                    rulesets.add(r2);
                    seenUserRules.add(r2.getRulesetName());
                }
            }
        }
        if (userRulesets != null) {
            for (UserRuleset r : userRulesets.getRulesets()) {
                if (!seenUserRules.contains(r.getRuleset().getRulesetName())) {
                    rulesets.add(r.getRuleset());
                }
            }
        }
        this.raltavio.deprecateRulesets(rulesets);
        Collections.sort(rulesets, new RulesetCmp());
        return rulesets;
    }

    public Ruleset getTeamScoreRules(String ruleset) {
        if (ruleset == null) {
            return null;
        }
        for (Ruleset rs : getTeamscoreRulesets()) {
            if (rs.getRulesetName().equals(ruleset)) {
                return rs;
            }
        }
        return null;
    }

    /**
     * Computed and sorted once, then the same list is returned on every call.
     */
    public List<Ruleset> getTeamscoreRulesets() {
        if (teamscoreRulesets == null) {
            teamscoreRulesets = this.raltavio.listTeamscoreRules();
            Collections.sort(this.teamscoreRulesets, new RulesetCmp());
        }
        return teamscoreRulesets;
    }

    private List<Ruleset> teamscoreRulesets;

    /**
     * A default file takes priority over the remembered directory. The chosen file's parent is
     * stored back under `dirProp`. If a name lacks the extension and neither it nor the extended
     * name exists, the extension is added: `results` with `pdf` becomes `results.pdf`. An existing
     * file triggers an overwrite prompt where option 0 (don't overwrite) reopens the dialog,
     * closing the prompt cancels, and option 1 returns the file.
     */
    public static File getFileSave(String titleKey, String dirProp, String ext, String extKey, File defaultFile) {
        FileDialog chooser = new FileDialog(INSTANCE.getMainWindow().getFrame());
        if (titleKey != null) {
            chooser.setTitle(getString(titleKey));
        }
        if (defaultFile != null) {
            chooser.setFile(defaultFile.getPath());
        } else if (dirProp != null) {
            String dir = getProp(dirProp);
            if (dir != null) {
                chooser.setDirectory(dir);
            }
        }
        chooser.setMode(FileDialog.SAVE);
        chooser.setMultipleMode(false);
        File f;
        do {
            chooser.show();
            if (chooser.getFile() == null) {
                return null;
            }
            f = chooser.getFiles()[0];
            if (f == null) {
                // error
                return f;
            }
            if (dirProp != null) {
                setProp(dirProp, f.getParent());
            }
            if (ext != null && !f.exists() && !f.getName().endsWith("." + ext)) {
                File f2 = new File(f.getPath() + "." + ext);
                if (!f2.exists()) {
                    f = f2;
                }
            }
            if (!f.exists()) {
                return f;
            }
            int sel = showWarnOptionDialog("overwrite", new String[] {".dont_overwrite", ".overwrite"}, f.getPath());
            if (sel == JOptionPane.CLOSED_OPTION) {
                return null;
            }
            if (sel != 0) {
                // overwritten
                return f;
            }
            // not overwritten, repeat file selection
        } while (true);
    }

    /**
     * Single-selection open dialog. Cancelling returns null; a chosen file's parent directory is
     * remembered under `dirProp` when given.
     */
    public static File getFileLoad(String titleKey, String dirProp, String ext, String extKey) {
        FileDialog chooser = new FileDialog(INSTANCE.getMainWindow().getFrame());
        if (titleKey != null) {
            chooser.setTitle(getString(titleKey));
        }
        if (dirProp != null) {
            String dir = getProp(dirProp);
            if (dir != null) {
                chooser.setDirectory(dir);
            }
        }
        chooser.setMode(FileDialog.LOAD);
        chooser.setMultipleMode(false);
        chooser.show();
        if (chooser.getFile() != null) {
            File f = chooser.getFiles()[0];
            if (dirProp != null && f != null) {
                setProp(dirProp, f.getParent());
            }
            return f;
        } else {
            return null;
        }
    }

    private static LocaleChoice[] languages;

    /**
     * Built once and cached in the static field. The five built-in languages come first, so index
     * 0 is English, which `getDefaultLocaleChoice` relies on.
     */
    public static LocaleChoice[] getAvailableLocales() {
        if (languages == null) {
            languages = new LocaleChoice[5];
            languages[0] = new LocaleChoice(new Locale("en"));
            languages[1] = new LocaleChoice(new Locale("fi", "FI"));
            languages[2] = new LocaleChoice(new Locale("no"));
            languages[3] = new LocaleChoice(new Locale("it"));
            languages[4] = new LocaleChoice(new Locale("ru"));
            // Additional translations from a translator strings jar in the user's home directory.
            File stringsFile = new File(System.getProperty("user.home"), "raltavio-translator-strings.jar");
            if (stringsFile.exists()) {
                try {
                    ZipFile zf = new ZipFile(stringsFile);
                    Enumeration<? extends ZipEntry> entries = zf.entries();
                    while (entries.hasMoreElements()) {
                        ZipEntry ze = entries.nextElement();
                        String name = ze.getName();
                        String fileName = new File(name).getName();
                        // A file name such as `strings_pt_BR.properties` is cut to `pt_BR` and
                        // split on underscores to give `Locale("pt","BR")`. Names with more than
                        // three parts yield null and are skipped, as are locales already in the
                        // list.
                        if (fileName.matches("strings_.*\\.properties")) {
                            // Found new strings here.
                            String[] locName = fileName
                                    .substring("strings_".length(), fileName.length() - ".properties".length())
                                    .split("_");
                            Locale l;
                            if (locName.length == 3) {
                                l = new Locale(locName[0], locName[1], locName[2]);
                            } else if (locName.length == 2) {
                                l = new Locale(locName[0], locName[1]);
                            } else if (locName.length == 1) {
                                l = new Locale(locName[0]);
                            } else {
                                l = null;
                            }
                            if (l != null) {
                                for (LocaleChoice lc : languages) {
                                    if (lc.locale.equals(l)) {
                                        l = null;
                                        break;
                                    }
                                }
                                if (l != null) {
                                    // The array grows by one per new locale, so entries keep their
                                    // discovery order after the built-ins.
                                    languages = Arrays.copyOf(languages, languages.length + 1);
                                    languages[languages.length - 1] = new LocaleChoice(l);
                                }
                            }
                        }
                    }
                    zf.close();
                } catch (IOException ex) {
                    RaltavioGUI.reportError(null, ex, false);
                }
            }
        }
        return languages;
    }

    public static LocaleChoice getDefaultLocaleChoice() {
        return getAvailableLocales()[0];
    }

    /**
     * Prefers an exact locale match, then any choice with the same language; for example, `fi_SE`
     * matches the `fi_FI` choice. Returns null if no language matches.
     */
    public static LocaleChoice getCurrentLocale() {
        LocaleChoice[] languages = getAvailableLocales();
        Locale loc = Locale.getDefault();
        for (LocaleChoice lang: languages) {
            if (lang.locale.equals(loc))
                return lang;
        }
        for (LocaleChoice lang: languages) {
            if (lang.locale.getLanguage().equals(loc.getLanguage()))
                return lang;
        }
        return null;
    }

    /**
     * Only stores the choice; it takes effect through the property reading in `start` on the next
     * launch.
     */
    public static void setLocale(Locale locale) {
        if (locale.getCountry() != null) {
            setProp("locale.country", locale.getCountry());
        } else {
            delProp("locale.country");
        }
        setProp("locale.language", locale.getLanguage());
    }

    public static Raltavio getRaltavio() {
        return INSTANCE.raltavio;
    }

    /**
     * Newest first: walks back from the latest slot to 0, then from the last slot down to just
     * after the latest, skipping nulls. After twelve adds the latest slot is 1, so the order is
     * slots 1, 0, 9, 8 … 2.
     */
    public List<RecentFile> getRecentFiles() {
        List<RecentFile> rv = new ArrayList<>(recentFiles.length);
        for (int i = latestRecentFilePos; i >= 0; --i) {
            RecentFile rf = recentFiles[i];
            if (rf != null) {
                rv.add(rf);
            }
        }
        for (int i = recentFiles.length - 1; i > latestRecentFilePos; --i) {
            RecentFile rf = recentFiles[i];
            if (rf != null) {
                rv.add(rf);
            }
        }
        return rv;
    }

    /**
     * A file already in the list has its old slot cleared, so it appears only once. The new entry
     * goes into the slot after the latest, wrapping from 9 to 0 and overwriting the oldest.
     */
    public void addRecentFile(RecentFile rf) {
        for (int i = 0; i < recentFiles.length; ++i) {
            if (rf.equals(recentFiles[i])) {
                recentFiles[i] = null;
                break;
            }
        }
        int pos = latestRecentFilePos + 1;
        if (pos == recentFiles.length) {
            pos = 0;
        }
        recentFiles[pos] = rf;
        latestRecentFilePos = pos;
    }

    /**
     * Writes positions from 1 upward in newest-first order, matching the reverse read in `start`.
     */
    private void recentFilesToProperties() {
        int pos = 1;
        for (RecentFile rf : getRecentFiles()) {
            changeProp("recent." + pos + ".file", rf.file.getPath());
            changeProp("recent." + pos + ".name", rf.name);
            ++pos;
        }
    }

    private void recentTeamsToProperties() {
        StringBuilder buf = new StringBuilder();
        // Only the 20 most recently added teams are saved. Each contributes a name and a short
        // name separated by tabs, with an empty short name when none is set, so the pairs stay
        // aligned on reload.
        for (int i = Math.max(0, recentTeamNames.size() - 20); i < recentTeamNames.size(); ++i) {
            RecentTeam rt = recentTeamNames.get(i);
            if (buf.length() > 0) {
                buf.append('\t');
            }
            buf.append(rt.getName());
            buf.append('\t');
            if (rt.getShortName() != null) {
                buf.append(rt.getShortName());
            }
        }
        changeProp("recent.teams", buf.toString());
    }

    public void addRecentTeamName(String name, String shortName) {
        if (name != null) {
            RecentTeam rt = new RecentTeam(name, shortName);
            // Removes an equal existing entry first, so re-adding a team moves it to the newest
            // end.
            recentTeamNames.remove(rt);
            recentTeamNames.add(new RecentTeam(name, shortName));
        }
    }

    public List<RecentTeam> getRecentTeamNames() {
        return recentTeamNames;
    }

    /**
     * Created empty on demand, so callers never get null even when no rules file was loaded.
     */
    public UserRulesets getUserRulesets() {
        if (userRulesets == null) {
            userRulesets = new UserRulesets();
        }
        return userRulesets;
    }

    public void saveUserRulesets() {
        File userDir = getUserDir();
        if (userDir != null) {
            File urFile = new File(userDir, "rules.xml");
            try {
                // The XML is built in memory first, so an export failure throws before the
                // existing rules file is opened and truncated.
                StringWriter buf = new StringWriter(2000);
                getUserRulesets().exportXML(buf, "UTF-8");
                try (FileOutputStream output = new FileOutputStream(urFile)) {
                    output.write(buf.toString().getBytes(StandardCharsets.UTF_8));
                }
            } catch (RuntimeException ex) {
                throw ex;
            } catch (Exception ex) {
                showErrorDialog("userrules.saveError", ex.getLocalizedMessage());
            }
        } else {
            throw new RuntimeException("no user dir");
        }
    }

    public String getLogFileName() {
        return logFileName;
    }

    /**
     * A null locale switches formatting back to the locale captured at construction and removes
     * the stored setting. Otherwise the choice is stored as semicolon-separated parts, the form
     * `start` splits apart.
     */
    public void setFormatLocale(Locale locale) {
        this.formatLocaleSetting = locale;
        if (locale == null) {
            this.formatLocale = systemLocale;
            delProp("fmtlocale");
        } else {
            this.formatLocale = locale;
            String setting;
            // `Locale` getters return empty strings, not null, so this branch is the one taken.
            // `fi_FI` is stored as `fi;FI;`, which reads back as two parts once the trailing empty
            // part is dropped.
            if (locale.getVariant() != null && locale.getCountry() != null) {
                setting = locale.getLanguage() + ";" + locale.getCountry() + ";" + locale.getVariant();
            } else if (locale.getCountry() != null) {
                setting = locale.getLanguage() + ";" + locale.getCountry();
            } else {
                setting = locale.getLanguage();
            }
            setProp("fmtlocale", setting);
        }
    }

    public Locale getFormatLocale() {
        return formatLocale;
    }

    public Locale getFormatLocaleSetting() {
        return formatLocaleSetting;
    }

    public Locale getSystemLocale() {
        return systemLocale;
    }

}
