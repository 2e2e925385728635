/*
 * Looks up a LEN ruleset text by key in the strings bundle for the locale given.
 */
package raltavio.ruleset.len;

import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Texts of the LEN rulesets.
 */
public class Resources {

    public static String getText(String key, Locale locale) {
        return ResourceBundle.getBundle("raltavio.ruleset.len.strings", locale).getString(key);
    }
}
