/*
 * Reads the command-line arguments into a new RaltavioGUI, chooses a profile directory and a
 * modules directory, and only then calls app.start(), so every setter runs before startup. main
 * wraps start so that any failure is logged and shown in an error dialog, while start passes its
 * exceptions to the caller.
 */
package raltavio.gui;

import raltavio.raltavio.Version;

import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Main program for the GUI. If startup fails, the error is logged and
 * displayed to the user.
 */
public class Launcher {
  /** Main program for the GUI. */
  public static void main(String[] args) throws Exception {
    // Catching Throwable rather than Exception means errors such as missing classes also reach the
    // log and the dialog.
    try {
      start(args);
    } catch (Throwable ex) {
      Logger.getLogger(Launcher.class.getName()).log(Level.SEVERE,
                                                     "startup failed", ex);
      JOptionPane.showMessageDialog(null, "Raltavio startup failed: "
                                          + ex.toString(), "Raltavio",
                                    JOptionPane.ERROR_MESSAGE);
    }
  }

  /** Starts the GUI. Exceptions are passed on to the caller. */
  public static void start(String[] args) throws Exception {
    // The version banner is printed only when a console is attached, for example when started from
    // a terminal.
    if (System.console() != null) {
      System.out.println("Raltavio " + Version.getVersion());
    }
    RaltavioGUI app = new RaltavioGUI();
    File moduleDir = null;
    File userDir = null;
    // "-modules" and "-profile" take the next argument through ++i. If either one comes last with
    // no value, it falls to the else branch and, being last, is used as the competition file name.
    for (int i = 0; i < args.length; i++) {
      if (args[i].equals("-debug")) {
        app.setDebug(true);
      } else if (args[i].equals("-modules") && i+1 < args.length) {
        moduleDir = new File(args[++i]);
      } else if (args[i].equals("-profile") && i+1 < args.length) {
        userDir = new File(args[++i]);
      } else {
        // Only the final argument can be a competition file. Any other unmatched argument is
        // logged and skipped.
        if (i+1 == args.length) {
          app.setCompetitionFile(args[i]);
        } else {
          Logger.getLogger(Launcher.class.getName()).warning
                (args[i] + ": unrecognized option");
        }
      }
    }
    // On Windows with APPDATA set, the profile goes to APPDATA/Raltavio. In every other case,
    // including Windows without APPDATA, it goes to .raltavio in the user's home directory.
    if (userDir == null) {
      String osType = System.getProperty("os.name").toUpperCase();
      if (osType.contains("WINDOWS")) {
        String ev = System.getenv("APPDATA");
        if (ev != null)
          userDir = new File(ev, "Raltavio");
      }
      if (userDir == null)
        userDir = new File(System.getProperty("user.home"), ".raltavio");
    }
    app.setUserDir(userDir);
    if (moduleDir != null) {
      app.setModuleDir(moduleDir);
    } else {
      // Look for the modules in the working directory, then next to the
      // application, then next to each class path entry.
      if (!(setModuleDir(app, new File(".")) ||
            setModuleDir(app, getAppDir()))) {
        // Stops at the first class path entry whose parent directory qualifies. If none does,
        // setModuleDir is never called on app.
        for (String cpe :
               System.getProperty("java.class.path").split(File.pathSeparator)) {
          if (setModuleDir(app, new File(cpe).getParentFile()))
            break;
        }
      }
    }
    app.start();
  }

  /**
   * Treats the whole sun.java.command value as a path and returns its parent. Returns null when
   * the property is unset or the path has no parent.
   */
  private static File getAppDir() {
    String command = System.getProperty("sun.java.command");
    if (command != null)
      return new File(command).getParentFile();
    return null;
  }

  /**
   * A directory qualifies only if it holds both raltavio-gui.jar and a modules subdirectory. Null,
   * for example a parentless class path entry, is rejected.
   */
  private static boolean setModuleDir(RaltavioGUI app, File dir) {
    if (dir != null &&
        new File(dir, "raltavio-gui.jar").exists() &&
        new File(dir, "modules").isDirectory()) {
      // The app gets the modules subdirectory, not dir itself.
      app.setModuleDir(new File(dir, "modules"));
      return true;
    }
    return false;
  }
}
