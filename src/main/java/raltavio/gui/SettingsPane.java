/*
 * Builds a two-column settings form with labels in column 0 and editors in column 1. It covers
 * language, formatting locale, name format, four alternative flight positions, results font size,
 * results on top, autosave, update checks and look-and-feel. Each editor starts from the current
 * value in RaltavioGUI and has a listener that writes changes back at once. Most listeners store
 * string properties through setProp. Language, format locale and name format go through their own
 * RaltavioGUI calls instead, and a name format change alters the shared NameFormat object in
 * place.
 */
package raltavio.gui;

import raltavio.raltavio.NameFormat;
import raltavio.raltavio.ResultNum;
import raltavio.swing.CheckBox;
import raltavio.swing.ComboBox;
import raltavio.swing.IntField;
import raltavio.swing.ListCellFormat;
import raltavio.swing.TableLayout;
import raltavio.swing.TextField;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.JPanel;
import javax.swing.UIManager;

/** Panel for setting various application settings. */
public class SettingsPane extends JPanel {
  /**
   * Six presets in the same order as the labels settings.namefmt.1 to .6, so a combo box index
   * picks a preset. Index 0 keeps the defaults, 1 capitalizes the last name, 2 puts the last name
   * first, 3 combines 1 and 2, 4 puts the last name first with a comma, and 5 sets all three
   * flags.
   */
  private static final NameFormat[] NAME_FORMATS;
  /**
   * Kept as a field because FormatLocaleListener reads its selection.
   */
  private final ComboBox formatLocale;
  static {
    NAME_FORMATS = new NameFormat[] { new NameFormat(), new NameFormat(),
                                      new NameFormat(), new NameFormat(),
                                      new NameFormat(), new NameFormat() };
    NAME_FORMATS[1].setCapitalLastName(true);
    NAME_FORMATS[2].setLastNameFirst(true);
    NAME_FORMATS[3].setLastNameFirst(true);
    NAME_FORMATS[3].setCapitalLastName(true);
    NAME_FORMATS[4].setLastNameFirst(true);
    NAME_FORMATS[4].setSeparateWithComma(true);
    NAME_FORMATS[5].setLastNameFirst(true);
    NAME_FORMATS[5].setCapitalLastName(true);
    NAME_FORMATS[5].setSeparateWithComma(true);
  }

  SettingsPane() {
    TableLayout layout = new TableLayout(this, 12, 2);
    ComboBox langChoice = layout.addComponent(
      new ComboBox("settings.language", RaltavioGUI.getAvailableLocales(),
                   RaltavioGUI.getCurrentLocale(), new LangListener()), 0, 1);
    layout.addComponent(new Label(langChoice), 0, 0);
    List<Locale> locales = new ArrayList<Locale>();
    // The null entry stands for the system locale. FmtLocaleCmp sorts null before every real
    // locale, so it stays at the top of the list.
    locales.add(null);
    locales.addAll(Arrays.asList(DateFormat.getAvailableLocales()));
    // Sorts by the same label the list shows, name plus sample date and number, ignoring case.
    Collections.sort(locales, new FmtLocaleCmp());
    Object[] fmtlocales = locales.toArray();
    // The listener is a Runnable that ActionFactory adapts into an ActionListener.
    formatLocale = layout.addComponent(new ComboBox(
        "settings.formatlocale", fmtlocales,
        RaltavioGUI.INSTANCE.getFormatLocaleSetting(), 30,
        ActionFactory.newPlainActionListener(new FormatLocaleListener())), 1,
        1);
    formatLocale.setListCellFormat(new FmtLocaleFormatter());
    layout.addComponent(new Label(formatLocale), 1, 0);

    String[] nameFmts =
      new String[] { RaltavioGUI.getString("settings.namefmt.1"),
                     RaltavioGUI.getString("settings.namefmt.2"),
                     RaltavioGUI.getString("settings.namefmt.3"),
                     RaltavioGUI.getString("settings.namefmt.4"),
                     RaltavioGUI.getString("settings.namefmt.5"),
                     RaltavioGUI.getString("settings.namefmt.6") };
    // Stays null if the current name format equals none of the six presets.
    String curNameFmt = null;
    for (int i = 0; i < NAME_FORMATS.length; i++) {
      if (NAME_FORMATS[i].equals(RaltavioGUI.INSTANCE.getNameFormat())) {
        curNameFmt = nameFmts[i];
        break;
      }
    }
    ComboBox nfChoice = layout.addComponent(
      new ComboBox("settings.namefmt", nameFmts, curNameFmt,
                   new NameFmtListener()), 2, 1);
    layout.addComponent(new Label(nfChoice), 2, 0);

    TextField altfp = layout.addComponent(new TextField(
                        "settings.alt_flightpos_a", RaltavioGUI.getProp("alt_flightpos.a"),
                        3, 1, new AltFPListener("alt_flightpos.a")), 3, 1);
    layout.addComponent(new Label(altfp), 3, 0);

    altfp = layout.addComponent(new TextField(
                "settings.alt_flightpos_b",
                RaltavioGUI.getProp("alt_flightpos.b"),
                3, 1, new AltFPListener("alt_flightpos.b")), 4, 1);
    layout.addComponent(new Label(altfp), 4, 0);

    altfp = layout.addComponent(new TextField(
                "settings.alt_flightpos_c",
                RaltavioGUI.getProp("alt_flightpos.c"),
                3, 1, new AltFPListener("alt_flightpos.c")), 5, 1);
    layout.addComponent(new Label(altfp), 5, 0);

    altfp = layout.addComponent(new TextField(
                "settings.alt_flightpos_d",
                RaltavioGUI.getProp("alt_flightpos.d"),
                3, 1, new AltFPListener("alt_flightpos.d")), 6, 1);
    layout.addComponent(new Label(altfp), 6, 0);

    // When the property is unset, the default is this panel's own font size. Accepted values run
    // from 1 to Integer.MAX_VALUE.
    IntField resFontSize = layout.addComponent(
        new IntField("settings.results_font_size",
                     RaltavioGUI.getIntProp("results.window.font_size",
                                            getFont().getSize()),
                     1, Integer.MAX_VALUE, 1, new ResFontSizeListener()),
        7, 1);
    layout.addComponent(new Label(resFontSize), 7, 0);

    CheckBox cb = layout.addComponent(
        new CheckBox(RaltavioGUI.getBooleanProp("results.window.on_top"),
                     new ResDisOnTopListener(), "settings.results_on_top"),
        8, 1);
    layout.addComponent(new Label(cb), 8, 0);

    cb = layout.addComponent(
           new CheckBox(RaltavioGUI.getBooleanProp("autosave"),
                        new AutoSaveListener(), "settings.autosave"),
           9, 1);
    layout.addComponent(new Label(cb), 9, 0);

    cb = layout.addComponent(
           new CheckBox(RaltavioGUI.getBooleanProp("updates.check"),
                        new CheckUpdatesListener(), "settings.check_updates"),
           10, 1);
    layout.addComponent(new Label(cb), 10, 0);

    // Look-and-feel
    String[] lafChoices = new String[UIManager.getInstalledLookAndFeels().length + 2];
    int c = 0;
    // i walks the installed list while c walks the choices, and c moves two further ahead after
    // Nimbus. Example: Metal, Nimbus, Motif gives Metal, Nimbus, Nimbus dark, Nimbus light dark,
    // Motif.
    for (int i = 0; i < lafChoices.length-2; i++) {
      lafChoices[c++] = UIManager.getInstalledLookAndFeels()[i].getName();
      if (lafChoices[c-1].equals("Nimbus")) {
        lafChoices[c++] = "Nimbus dark";
        lafChoices[c++] = "Nimbus light dark";
      }
    }
    String currentLaf = RaltavioGUI.getProp("laf");
    // With no saved choice, the name of the active look-and-feel is shown, or "Nimbus" if none is
    // active.
    if (currentLaf == null) {
      currentLaf = (UIManager.getLookAndFeel() != null ?
                    UIManager.getLookAndFeel().getName() :
                    // default to Nimbus
                    "Nimbus");
    }
    ComboBox lafChoice =
      layout.addComponent(
        new ComboBox("settings.laf", lafChoices, currentLaf, new LafListener()),
        11, 1);
    layout.addComponent(new Label(lafChoice), 11, 0);
  }

  private final class LangListener implements ActionListener {
    public void actionPerformed(ActionEvent action) {
      // Items in this combo box are LocaleChoice objects. A null selection changes nothing.
      LocaleChoice lc =
        (LocaleChoice)((ComboBox)action.getSource()).getSelectedItem();
      if (lc != null) {
        RaltavioGUI.setLocale(lc.locale);
      }
    }
  }

  private final class NameFmtListener implements ActionListener {
    public void actionPerformed(ActionEvent action) {
      // Relies on NAME_FORMATS and nameFmts sharing one order.
      NameFormat nf = NAME_FORMATS[((ComboBox)action.getSource()).getSelectedIndex()];
      NameFormat actual = RaltavioGUI.INSTANCE.getNameFormat();
      // Copies the flags into the existing object instead of replacing it, so every holder of that
      // reference sees the change.
      actual.setLastNameFirst(nf.getLastNameFirst());
      actual.setCapitalLastName(nf.getCapitalLastName());
      actual.setSeparateWithComma(nf.getSeparateWithComma());
    }
  }

  private final class AltFPListener implements ActionListener {
    private final String prop;

    AltFPListener(String prop) {
        this.prop = prop;
    }

    public void actionPerformed(ActionEvent action) {
      String text = ((TextField)action.getSource()).getText();
      // Null text deletes the property. Any other text, including an empty string, is stored.
      if (text != null) RaltavioGUI.setProp(this.prop, text); else RaltavioGUI.delProp(this.prop);
    }
  }

  private final class AutoSaveListener implements ActionListener {
    public void actionPerformed(ActionEvent action) {
      // Boolean settings are stored as the strings "true" and "false", as in the two listeners
      // below.
      RaltavioGUI.setProp("autosave",
                          ((CheckBox)action.getSource()).isSelected() ?
                            "true" : "false");
    }
  }

  private final class ResDisOnTopListener implements ActionListener {
    public void actionPerformed(ActionEvent action) {
      RaltavioGUI.setProp("results.window.on_top",
                          ((CheckBox)action.getSource()).isSelected() ?
                            "true" : "false");
    }
  }

  private final class ResFontSizeListener implements ActionListener {
    public void actionPerformed(ActionEvent action) {
      // The field's value is stored as its decimal string.
      RaltavioGUI.setProp("results.window.font_size",
                          ((IntField)action.getSource()).getValue().toString());
    }
  }

  private final class CheckUpdatesListener implements ActionListener {
    public void actionPerformed(ActionEvent action) {
      RaltavioGUI.setProp("updates.check",
                          ((CheckBox)action.getSource()).isSelected() ?
                            "true" : "false");
    }
  }

  /**
   * Builds each locale label as its name, then a short date-time for a fixed instant, then the
   * number 100 as ResultNum renders it in that locale. Null gets the localized system-locale
   * label, with the sample values formatted in the system locale. A blank display name falls back
   * to locale.toString().
   */
  private final class FmtLocaleFormatter implements ListCellFormat {
    /**
     * Created once per formatter, so every label from this formatter shows the same instant.
     */
    private final Date date = new Date();

    public Object formatCell(Object value) {
      Locale locale = (Locale)value;
      String name;
      if (locale == null) {
        name = RaltavioGUI.getString("settings.system_locale");
        locale = RaltavioGUI.INSTANCE.getSystemLocale();
      } else {
        name = locale.getDisplayName(Locale.getDefault());
      }
      if (name == null || name.trim().isEmpty())
        name = locale.toString();
      DateFormat dateFmt =
        DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT,
                                       locale);
      String date = dateFmt.format(this.date);
      String result = ResultNum.toString(100, locale);
      return name + " (" + date + "; " + result + ")";
    }
  }

  /**
   * Null sorts first. Two real locales are compared by their formatted labels, ignoring case,
   * using a private formatter instance.
   */
  private final class FmtLocaleCmp implements Comparator<Locale> {
    private final FmtLocaleFormatter fmt = new FmtLocaleFormatter();

    public int compare(Locale a, Locale b) {
      if (a == null && b == null)
        return 0;
      if (a == null)
        return -1;
      if (b == null)
        return 1;
      String afmt = (String)fmt.formatCell(a);
      String bfmt = (String)fmt.formatCell(b);
      return afmt.compareToIgnoreCase(bfmt);
    }
  }

  private final class FormatLocaleListener implements Runnable {
    public void run() {
      // The leading null item, the system-locale choice, is passed on as null.
      RaltavioGUI.INSTANCE.setFormatLocale((Locale)formatLocale.getSelectedItem());
    }
  }

  private final class LafListener implements ActionListener {
    public void actionPerformed(ActionEvent action) {
      ComboBox lafChooser = (ComboBox)action.getSource();
      // With no selection, nothing is stored.
      if (lafChooser.getSelectedIndex() < 0)
        return;
      // Stores the display name, including the "Nimbus dark" and "Nimbus light dark" entries added
      // above.
      String laf = lafChooser.getItemAt(lafChooser.getSelectedIndex()).toString();
      RaltavioGUI.setProp("laf", laf);
    }
  }
} // class SettingsPane
