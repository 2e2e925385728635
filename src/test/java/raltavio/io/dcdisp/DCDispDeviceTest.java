/*
 * Loads the example competition into a GUI controller and attaches a display driver that writes to
 * a file, with every property at its default. It checks the lines written when the awards of one
 * dive are shown.
 */
package raltavio.io.dcdisp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import raltavio.gui.CompetitionGUICtrl;
import raltavio.io.DeviceOperation;
import raltavio.io.DriverProperty;
import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.NameFormat;
import raltavio.raltavio.Raltavio;
import raltavio.raltavio.data.Event;
import raltavio.ruleset.ua2011.UA2011RulesetFactory;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DCDispDeviceTest {

    @Test
    void awardsOfADiveGoToTheirLines(@TempDir Path dir) throws Exception {
	Raltavio.getInstance().addRulesetFactory(new UA2011RulesetFactory());
	File f = new File(getClass().getResource("/raltavio/raltavio/example.xml").toURI());
	// no main window here, so no settings' name format
	CompetitionGUICtrl cgc = new CompetitionGUICtrl(null) {
	    @Override
	    public NameFormat getNameFormat() {
		return new NameFormat();
	    }
	};
	cgc.setCompetition(CompetitionCtrl.load(f, Raltavio.getInstance().listSeriesRules()), f);
	DCDispDriver driver = new DCDispDriver();
	Properties props = new Properties();
	// Each property the driver declares is set to the driver's own default value.
	for (DriverProperty prop: driver.getProperties()) {
	    props.setProperty(prop.getId(), driver.getDefaultValue(prop.getId()));
	}
	File out = dir.resolve("display").toFile();
	// The display output goes to a file in the temporary directory, so the test can read back
	// exactly what was written.
	cgc.addDevice("Board", driver, props, out);
	try {
	    // the third diver's first dive: awards 7 7.5 7 less a penalty of 2 points each
	    Event event = cgc.getCurrentEvent();
	    // The current dive is set by hand, not taken from the loaded competition's position.
	    cgc.setCurrentDive(event.getDivers().get(2).getDives().get(0));
	    cgc.execute(DeviceOperation.DISPLAY_AWARDS, null);
	    List<String> lines = Files.readAllLines(out.toPath());
	    // The expected lines each begin with two digits, and 02 and 06 are not written for this
	    // dive. After the code, height and DD come the reduced awards and the penalty, then 15.50
	    // and 21.70; 21.70 is also the total on the last line.
	    assertEquals(Arrays.asList("00\\C",
		    "01 3 Iryna Shevchuk            KHA",
		    "03101A  1m DD 1.4",
		    "045.0 5.5 5.0 ",
		    "05-2.0",
		    "0715.50  21.70",
		    "08RANK: 3. TOTAL: 21.70"), lines);
	}
	finally {
	    // close sits in finally so the device is released even when the assertion fails.
	    cgc.close();
	}
    }
}
