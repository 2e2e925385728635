/*
 * Finds extension classes in the jars of a module directory, creates them and hands them to the
 * core. The constructor builds one shared class loader over all the jars, then scans each jar's
 * entries and passes every class name to register, which puts the instances into three lists.
 * configureRulesets and getDrivers only read those lists afterwards. A class that implements
 * several of the interfaces is added to each matching list as the same instance.
 */
package raltavio.gui.ext;

import raltavio.competition.RulesetFactory;
import raltavio.competition.TeamScoresFactory;
import raltavio.io.Driver;
import raltavio.raltavio.Raltavio;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.logging.Logger;

/**
 * Loads the extension modules: every jar in the module directory is opened in one class loader, and
 * each public concrete class with a public no-argument constructor that is a ruleset factory, a
 * team-score factory or a device driver is made and kept.
 */
public class ExtensionManager {

    private static final Logger logger = Logger.getLogger(ExtensionManager.class.getName());

    private final List<RulesetFactory> rulesetFactories = new ArrayList<>();

    private final List<TeamScoresFactory> teamScoresFactories = new ArrayList<>();

    private final List<Driver> drivers = new ArrayList<>();

    public ExtensionManager(File moduleDir) {
        File[] jars = moduleDir.listFiles((dir, name) -> name.endsWith(".jar"));
        // listFiles returns null when the path is not a readable directory; the manager then stays
        // empty instead of failing.
        if (jars == null) {
            logger.warning(moduleDir + ": no module directory");
            return;
        }
        // Sorting makes the class path order and the registration order the same on every run.
        Arrays.sort(jars);
        URL[] urls = new URL[jars.length];
        try {
            for (int i = 0; i < jars.length; i++) {
                urls[i] = jars[i].toURI().toURL();
            }
        } catch (IOException ex) {
            throw new IllegalStateException(ex);
        }
        // One loader lets a class in one jar refer to classes in another. Its parent is the
        // application's loader, so the core interfaces resolve to the same types the
        // isAssignableFrom checks use.
        ClassLoader loader = new URLClassLoader(urls, ExtensionManager.class.getClassLoader());
        for (File jar : jars) {
            try (JarFile jf = new JarFile(jar)) {
                for (Enumeration<JarEntry> en = jf.entries(); en.hasMoreElements();) {
                    String name = en.nextElement().getName();
                    if (name.endsWith(".class") && !name.endsWith("module-info.class")) {
                        // Turns an entry path into a binary class name by dropping the
                        // six-character ".class" suffix: a/b/C.class becomes a.b.C.
                        register(loader, name.substring(0, name.length() - 6).replace('/', '.'));
                    }
                }
            } catch (IOException ex) {
                logger.severe(jar + ": " + ex);
            }
        }
    }

    private void register(ClassLoader loader, String className) {
        try {
            // Passing false loads the class without initializing it, so a rejected class never
            // runs its static initializer.
            Class<?> c = Class.forName(className, false, loader);
            if (!Modifier.isPublic(c.getModifiers()) || Modifier.isAbstract(c.getModifiers())
                    || !(RulesetFactory.class.isAssignableFrom(c) || TeamScoresFactory.class.isAssignableFrom(c)
                            || Driver.class.isAssignableFrom(c))) {
                return;
            }
            // Creating the instance runs the class's initializer and constructor. A failure there
            // is logged by the catch below, so one bad class does not stop the scan.
            Object o = c.getConstructor().newInstance();
            logger.config("module class " + className);
            if (o instanceof RulesetFactory) {
                rulesetFactories.add((RulesetFactory) o);
            }
            if (o instanceof TeamScoresFactory) {
                teamScoresFactories.add((TeamScoresFactory) o);
            }
            if (o instanceof Driver) {
                drivers.add((Driver) o);
            }
        } catch (NoSuchMethodException ex) {
            // not an extension: no public no-argument constructor
        } catch (ReflectiveOperationException | LinkageError | RuntimeException ex) {
            logger.severe(className + ": " + ex);
        }
    }

    /**
     * Register the rulesets of the modules with the core.
     */
    public void configureRulesets(Raltavio raltavio) {
        for (RulesetFactory f : rulesetFactories) {
            raltavio.addRulesetFactory(f);
        }
        for (TeamScoresFactory f : teamScoresFactories) {
            raltavio.addTeamScoresFactory(f);
        }
    }

    /**
     * @return the device drivers of the modules
     */
    public List<Driver> getDrivers() {
        // The live list is returned, not a copy.
        return drivers;
    }
}
