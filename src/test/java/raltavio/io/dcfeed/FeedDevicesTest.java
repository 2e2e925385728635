package raltavio.io.dcfeed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import raltavio.gui.CompetitionGUICtrl;
import raltavio.io.DeviceOperation;
import raltavio.raltavio.CompetitionCtrl;
import raltavio.raltavio.Raltavio;
import raltavio.raltavio.data.Event;
import raltavio.ruleset.ua2011.UA2011RulesetFactory;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FeedDevicesTest {

	/** The example competition, at the third and last diver's first dive (awarded, with a penalty). */
	static CompetitionGUICtrl host() throws Exception {
		Raltavio.getInstance().addRulesetFactory(new UA2011RulesetFactory());
		File f = new File(FeedDevicesTest.class.getResource("/raltavio/raltavio/example.xml").toURI());
		CompetitionGUICtrl cgc = new CompetitionGUICtrl(null);
		cgc.setCompetition(CompetitionCtrl.load(f, Raltavio.getInstance().listSeriesRules()), f);
		Event event = cgc.getCurrentEvent();
		cgc.setCurrentDive(event.getDivers().get(2).getDives().get(0));
		return cgc;
	}

	/** Adds a TEXT result feed with ETX after each message; @return the file it writes */
	static File addTextFeed(CompetitionGUICtrl cgc, Path dir) throws Exception {
		Properties props = new Properties();
		props.setProperty("format", Format.TEXT.name());
		props.setProperty("endchar", EndChar.ETX.name());
		File out = dir.resolve("feed").toFile();
		cgc.addDevice("Feed", new ResultFeedDriver(), props, out);
		return out;
	}

	static String request(int port, String line) throws Exception {
		try (Socket s = new Socket(InetAddress.getLoopbackAddress(), port)) {
			s.setSoTimeout(5000);
			s.getOutputStream().write((line + " HTTP/1.1\r\nHost: localhost\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
			return new String(s.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	void textFeedOfLastDiversAwardsHoldsTheResults(@TempDir Path dir) throws Exception {
		CompetitionGUICtrl cgc = host();
		File out = addTextFeed(cgc, dir);
		try {
			cgc.execute(DeviceOperation.DISPLAY_AWARDS, null);
			assertEquals("EVENT\nD Girls, 1 m\n\n"
					+ "AWARDS\n3|1\n3|21.70\nShevchuk|Iryna|Kharkiv Diving Club|KHA\n|||\n101A|1|1.4\n|\n"
					+ "5.0|5.5|5.0\n-2.0|\n15.50|21.70\n\n"
					+ "RESULTS\n1|26.65|\nBondar|Olena|Kharkiv Diving Club|KHA\n2|22.20|\nKoval|Anna|Dynamo Kyiv|DYN\n"
					+ "3|21.70|\nShevchuk|Iryna|Kharkiv Diving Club|KHA\n\u0003",
					Files.readString(out.toPath()));
		}
		finally {
			cgc.close();
		}
	}

	@Test
	void textFeedKeepsFieldsOfDiverWithoutTeamAndPresentsTheShownEvent(@TempDir Path dir) throws Exception {
		CompetitionGUICtrl cgc = host();
		cgc.getCurrentDiver().getParticipants()[0].setTeamPk(0);
		File out = addTextFeed(cgc, dir);
		try {
			cgc.execute(DeviceOperation.DISPLAY_AWARDS, null);
			cgc.execute(DeviceOperation.PRESENT_EVENT, null);
			String feed = Files.readString(out.toPath());
			assertTrue(feed.contains("\nShevchuk|Iryna||\n|||\n101A|"), feed);
			assertTrue(feed.endsWith("\u0003EVENT\nD Girls, 1 m\n\n\u0003"), feed);
		}
		finally {
			cgc.close();
		}
	}

	@Test
	void serverGivesFeedUntilNothingIsNewer() throws Exception {
		CompetitionGUICtrl cgc = host();
		int port;
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		Properties props = new Properties();
		props.setProperty("port", Integer.toString(port));
		cgc.addDevice("Server", new ServerDriver(), props, null);
		try {
			cgc.execute(DeviceOperation.DISPLAY_AWARDS, null);
			String json = request(port, "GET /feed.json");
			assertTrue(json.startsWith("HTTP/1.1 200 "), json);
			assertTrue(json.contains("\"type\":\"awards\""), json);
			assertTrue(json.contains("\"awards\":[\"5.0\",\"5.5\",\"5.0\"],\"penalty\":\"2.0\""), json);
			Matcher m = Pattern.compile("\"latestUpdate\":(\\d+)").matcher(json);
			assertTrue(m.find());
			String since = request(port, "GET /feed.json?since=" + m.group(1));
			assertTrue(since.startsWith("HTTP/1.1 200 ") && since.endsWith("\r\n\r\n") && since.contains("Content-Length: 0"), since);
			assertTrue(request(port, "GET /nothing").startsWith("HTTP/1.1 404 "));
			assertTrue(request(port, "DELETE /feed.json").startsWith("HTTP/1.1 501 "));
		}
		finally {
			cgc.close();
		}
	}
}
