package raltavio.gui;

import java.util.Locale;

/**
 * A user interface language, shown by its name in that language.
 */
public class LocaleChoice {

    final Locale locale;

    public LocaleChoice(Locale locale) {
        this.locale = locale;
    }

    @Override
    public String toString() {
        // Each locale names itself, e.g. German shows as "Deutsch".
        return locale.getDisplayName(locale);
    }
}
