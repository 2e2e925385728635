package raltavio.gui;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

/**
 * Loader to start Raltavio.
 * <p>
 * Locates the application directory and builds a class loader over the
 * application jars found there, preceded by the translation strings jar
 * from the user's home directory when that jar exists.  If no application
 * directory can be found the system class loader is used instead.
 * <p>
 * The class loader is then used to start the "real"
 * <code>Launcher</code>.
 */
public class Loader {
	public static void main(String[] args) {
		try {
			start(args);
		} catch (Throwable ex) {
			// Reports the cause thrown by Launcher.main rather than the reflective wrapper.
			if (ex instanceof InvocationTargetException) ex = ex.getCause();
			Logger.getLogger(Loader.class.getName()).log(Level.SEVERE, "startup failed", ex);
			JOptionPane.showMessageDialog(null, 
				"Raltavio startup failed: "+ex.getMessage(), 
				"Raltavio", JOptionPane.ERROR_MESSAGE);
		}
	}
	private static void start(String[] args) throws Exception {
		File appDir = resolveAppDir();
		ClassLoader loader;
		if (appDir!=null) {
			File homeDir = new File(System.getProperty("user.home"));
			File translationJAR = new File(homeDir, "raltavio-translator-strings.jar");
			int cpi = 0;
			URL[] classPath;
			// the translation jar, when present, comes first on the class path
			if (translationJAR.exists()) {
				// One slot more for the translation jar. The sizes must match the number of
				// addClassPath calls below.
				classPath = new URL[6];
				classPath[cpi++] = translationJAR.toURI().toURL();
			} else {
				classPath = new URL[5];
			}
			addClassPath(classPath, cpi++, new File(appDir, "raltavio-gui.jar"));
			addClassPath(classPath, cpi++, new File(appDir, "raltavio.jar"));
			addClassPath(classPath, cpi++, new File(appDir, "raltavio-io.jar"));
			addClassPath(classPath, cpi++, new File(appDir, "raltavio-swing.jar"));
			addClassPath(classPath, cpi++, new File(appDir, "raltavio-report.jar"));
			loader = new URLClassLoader(classPath);
		} else {
			// Without an application directory, Launcher must already be on the class path.
			loader = ClassLoader.getSystemClassLoader();
		}
		Class<?> clazz = loader.loadClass("raltavio.gui.Launcher");
		Method mainMethod = clazz.getMethod("main", String[].class);
		mainMethod.invoke(null, new Object[] {args});
	}

	private static void addClassPath(URL[] classPath, int cpi, File file) throws MalformedURLException {
		// A missing or unreadable jar stops startup, and its path appears in the error dialog.
		if (!file.exists()) throw new IllegalStateException(file.getPath()+" not found");
		if (!file.canRead()) throw new IllegalStateException(file.getPath()+" not readable");
		classPath[cpi]= file.toURI().toURL();
	}


	/**
	 * Looks first in the directory of the launch command, then in each class path entry's
	 * directory, then in the working directory.
	 */
	private static File resolveAppDir() {
		final String command = System.getProperty("sun.java.command");
		if (command != null) {
			File commandDir = new File(command).getParentFile();
			if (isAppDir(commandDir)) {
				return commandDir;
			}
		}
		for (String cpe : System.getProperty("java.class.path").split(File.pathSeparator)) {
			File cpeDir = new File(cpe).getParentFile();
			if (isAppDir(cpeDir)) {
				return cpeDir;
			}
		}
		if (isAppDir(new File("."))) {
			return new File(".");
		}
		return null;
	}

	private static boolean isAppDir(File dir) {
		// A directory counts as the application directory when it holds raltavio-gui.jar.
		return dir!=null && new File(dir, "raltavio-gui.jar").exists();
	}
}
