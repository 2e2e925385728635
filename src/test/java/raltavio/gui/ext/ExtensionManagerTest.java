/*
 * Builds a module jar from three class files found on the test classpath and points an
 * ExtensionManager at its directory. It checks that the series ruleset and the team-score ruleset
 * in the jar are registered with the shared Raltavio instance. It also checks that a missing
 * directory yields no drivers.
 */
package raltavio.gui.ext;

import static org.junit.jupiter.api.Assertions.assertTrue;

import raltavio.raltavio.Raltavio;
import raltavio.raltavio.Ruleset;
import raltavio.ruleset.len2011.LEN2011Ruleset;
import raltavio.ruleset.len2011.LEN2011RulesetFactory;
import raltavio.ruleset.ua2012.UA2012TeamScoresFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ExtensionManagerTest {

    private static boolean has(List<Ruleset> rulesets, String name) {
        return rulesets.stream().anyMatch(r -> r.getRulesetName().equals(name));
    }

    @Test
    void registersRulesetsOfModuleJar(@TempDir Path dir) throws Exception {
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(dir.resolve("rules.jar").toFile()))) {
            for (Class<?> c : new Class<?>[] {LEN2011RulesetFactory.class, LEN2011Ruleset.class, UA2012TeamScoresFactory.class}) {
                // The class-file resource path is the binary name with dots turned into slashes,
                // plus .class.
                String name = c.getName().replace('.', '/') + ".class";
                jar.putNextEntry(new JarEntry(name));
                try (InputStream in = c.getClassLoader().getResourceAsStream(name)) {
                    in.transferTo(jar);
                }
            }
        }
        ExtensionManager em = new ExtensionManager(dir.toFile());
        // The jar holds rulesets only, so the manager finds no device drivers in it.
        assertTrue(em.getDrivers().isEmpty());
        em.configureRulesets(Raltavio.getInstance());
        assertTrue(has(Raltavio.getInstance().listSeriesRules(), "raltavio.ruleset.len2011"));
        assertTrue(has(Raltavio.getInstance().listTeamscoreRules(), "raltavio.ruleset.ua2012"));
        // no module directory: nothing to register
        assertTrue(new ExtensionManager(new File(dir.toFile(), "none")).getDrivers().isEmpty());
    }
}
