package raltavio.gui;

import java.util.Properties;

/**
 * Brings settings saved by an older version to the keys this version reads.
 */
public class SettingsMigrater {

    /**
     * Holds only static methods, so it is never instantiated.
     */
    private SettingsMigrater() {
    }

    /**
     * Migrate the loaded settings in place. The keys read now are the first settings format,
     * so there is nothing to convert yet.
     */
    public static void migrate(Properties props) {
    }
}
