/*
 * Converts a competition between its XML file and the in-memory Competition with its
 * CompetitionCtrl. read builds teams, participants, judges, groups and user rulesets before the
 * events, because events refer to them by id. write emits the elements in that same order. Both
 * sides omit attributes that hold their default (0, null, a maximum award of 20, panels -1), and
 * read restores those defaults. Awards and penalties are half points in memory and decimal points
 * in the file, e.g. 15 is "7.5". Parse and format failures are reported as IOException naming the
 * file.
 */
package raltavio.raltavio;

import raltavio.competition.DiveNumber;
import raltavio.competition.Result;
import raltavio.competition.Series;
import raltavio.competition.fina.FINA2013;
import raltavio.raltavio.compapi.ContextImpl;
import raltavio.raltavio.compapi.EventImpl;
import raltavio.raltavio.compapi.SyncroDiveImpl;
import raltavio.raltavio.data.Competition;
import raltavio.raltavio.data.Dive;
import raltavio.raltavio.data.DiveDescr;
import raltavio.raltavio.data.Diver;
import raltavio.raltavio.data.Event;
import raltavio.raltavio.data.EventGroup;
import raltavio.raltavio.data.Judge;
import raltavio.raltavio.data.Participant;
import raltavio.raltavio.data.SyncroDive;
import raltavio.raltavio.data.Team;
import raltavio.raltavio.userrules.XMLParser;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

/** Reads and writes competition files (UTF-8 XML; the format is documented in the README). */
final class CompetitionFile {
	private CompetitionFile() {}

	static CompetitionCtrl read(File file, List<Ruleset> rulesets) throws IOException {
		final Element root;
		try {
			final DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// A file carrying a DOCTYPE is rejected by the parser, so it cannot declare entities;
			// that failure surfaces as the IOException below.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			root = dbf.newDocumentBuilder().parse(file).getDocumentElement();
		} catch (SAXException | ParserConfigurationException ex) {
			throw new IOException(file + ": " + ex.getMessage(), ex); }
		if (!root.getTagName().equals("competition")) throw new IOException(file + ": not a competition file");
		final Competition c = new Competition();
		final CompetitionCtrl cc = new CompetitionCtrl(c, rulesets);
		try {
			c.setName(text(root, "name"));
			c.setPlace(text(root, "place"));
			c.setTeamScoreRules(text(root, "teamscores"));
			// The date is an ISO local date taken as midnight in the system time zone, the same
			// zone write uses.
			if (root.hasAttribute("date")) c.setDate(Date.from(LocalDate.parse(root.getAttribute("date")).atStartOfDay(ZoneId.systemDefault()).toInstant()));
			for (Element e : children(root, "team")) {
				final Team t = new Team(pk(c, e));
				t.setName(text(e, "name"));
				t.setShortName(text(e, "short"));
				c.getTeams().add(t); }
			for (Element e : children(root, "participant")) {
				final Participant p = new Participant(pk(c, e));
				p.setFirstName(text(e, "first"));
				p.setLastName(text(e, "last"));
				if (e.hasAttribute("gender")) p.setGender(raltavio.competition.Participant.Gender.valueOf(e.getAttribute("gender")));
				p.setBirthYear(integer(e, "born", 0));
				p.setTeamPk(integer(e, "team", 0));
				c.getParticipants().add(p); }
			for (Element e : children(root, "judge")) {
				final Judge j = new Judge(pk(c, e));
				j.setFirstName(text(e, "first"));
				j.setLastName(text(e, "last"));
				c.getJudges().add(j); }
			for (Element e : children(root, "group")) {
				final EventGroup g = new EventGroup(pk(c, e));
				g.setName(text(e, "name"));
				c.getEventGroups().add(g); }
			// Each rulesets element replaces the previous one, so only the last one counts.
			for (Element e : children(root, "rulesets")) cc.setUserRulesets(XMLParser.parse(e), e);
			// Events come last: readEvent looks up groups and participants by the ids read above.
			for (Element e : children(root, "event")) readEvent(cc, e);
		} catch (IllegalArgumentException | DateTimeParseException ex) {
			throw new IOException(file + ": " + ex.getMessage(), ex); }
		return cc; }

	private static void readEvent(CompetitionCtrl cc, Element e) {
		final Competition c = cc.getCompetition();
		final String ruleset = e.getAttribute("ruleset");
		// Resolving the ruleset first makes an unknown name fail before any part of the event is
		// built.
		cc.getRules(ruleset);
		final Series s;
		try {
			s = new Series(e.hasAttribute("type") ? Series.Type.valueOf(e.getAttribute("type")) : Series.Type.NORMAL);
			if (e.hasAttribute("age")) s.setAgeGroup(Series.AgeGroup.valueOf(e.getAttribute("age")));
			if (e.hasAttribute("gender")) s.setGender(Series.Gender.valueOf(e.getAttribute("gender")));
			if (e.hasAttribute("board")) s.setHeight(Series.Height.valueOf(e.getAttribute("board")));
			if (e.hasAttribute("specific")) s.setRulesetSpecific(true, integer(e, "specific", 0));
			s.setSystemId(integer(e, "system", 0));
			s.setPhaseId(integer(e, "phase", 0));
		} catch (IllegalArgumentException ex) {
			throw new InvalidRulesetException(ruleset + ": unknown series: " + ex.getMessage()); }
		final Event ev = new Event(pk(c, e), ruleset, s);
		ev.setCupType(integer(e, "cup", 0));
		// Without a group attribute the id is 0, and the event joins only a group whose pk is 0.
		for (EventGroup g : c.getEventGroups()) if (g.getPk() == integer(e, "group", 0)) ev.setGroup(g);
		ev.setJudgeCounts(integer(e, "judgesA", 0), integer(e, "judgesB", 0));
		// -1 means the attribute was absent; writeEvent omits it for -1.
		ev.setPanelSelect(integer(e, "panels", -1));
		if (e.hasAttribute("start")) ev.setStartTime(Date.from(LocalDateTime.parse(e.getAttribute("start")).atZone(ZoneId.systemDefault()).toInstant()));
		for (Element a : children(e, "seat"))
			ev.getJudges().add(new JudgeAssign(integer(a, "judge", 0), JudgeAssign.Panel.valueOf(a.getAttribute("panel")), integer(a, "pos", 0)));
		for (Element p : children(e, "property")) ev.getProperties().put(integer(p, "id", 0), property(p));
		cc.getEventCtrl().addEvent(ev);
		for (Element d : children(e, "diver")) {
			// ptcpn lists participant ids separated by spaces, with 0 for an empty slot: "12 0 15"
			// gives three slots, the middle one null.
			final String[] ids = d.getAttribute("ptcpn").trim().split("\\s+");
			final Participant[] ptcpns = new Participant[ids.length];
			for (int i = 0; i < ids.length; i++) ptcpns[i] = ids[i].equals("0") ? null : participant(c, Integer.parseInt(ids[i]));
			final Diver diver = new Diver(ptcpns);
			diver.setPosition(integer(d, "pos", 0));
			diver.setAborted(d.hasAttribute("aborted"));
			diver.setDisqualified(d.hasAttribute("disqualified"));
			diver.setQualified(d.hasAttribute("qualified"));
			// Each dive gets the count read so far as its index, so dives are numbered 0, 1, 2 in
			// file order.
			for (Element de : children(d, "dive")) diver.getDives().add(readDive(cc, ev, de, diver.getDives().size()));
			ev.getDivers().add(diver); }
		// Runs once all divers and dives are in place.
		cc.getEventCtrl().refresh(ev); }

	private static Dive readDive(CompetitionCtrl cc, Event ev, Element e, int n) {
		final Dive d = new Dive(n, 0, ev.isSyncro());
		d.setDiveDescr(dive(cc, ev, text(e, "code")));
		d.setDiveHeight(height(text(e, "height")));
		if (e.hasAttribute("awards")) {
			// Each award is "-" for none (255) or points doubled: "7.5" becomes 15 and "10"
			// becomes 20.
			final String[] aw = e.getAttribute("awards").trim().split("\\s+");
			final int[] awards = new int[aw.length];
			for (int i = 0; i < aw.length; i++) awards[i] = aw[i].equals("-") ? 0xff : halfPoints(aw[i], 0);
			d.setAwards(awards); }
		// An absent penalty reads as 0 and an absent max as 20 (10 points); these are the defaults
		// writeDive leaves out.
		d.setAwPenalty(halfPoints(text(e, "penalty"), 0));
		d.setAwMaxAward(halfPoints(text(e, "max"), 20));
		d.setPtcpn1(integer(e, "diver", 0));
		// diver2 is written only for team synchro dives, so its presence alone sets that flag.
		if (e.hasAttribute("diver2")) {
			d.setPtcpn2(integer(e, "diver2", 0));
			d.setTeamSyncro(true); }
		final SyncroDive sd = d.getSyncroDive();
		// Partner fields are read only when the dive was created as a synchro dive, i.e. the event
		// is synchro.
		if (sd != null) {
			sd.setDiveDescr2(dive(cc, ev, text(e, "code2")));
			sd.setDiveHeight2(height(text(e, "height2")));
			sd.setAwPenalty2(halfPoints(text(e, "penalty2"), 0));
			sd.setAwMaxAward2(halfPoints(text(e, "max2"), 20)); }
		return d; }

	private static DiveDescr dive(CompetitionCtrl cc, Event ev, String code) {
		// A missing code means no dive; a code the ruleset cannot parse throws, and read reports
		// it as an IOException.
		final DiveDescr rv = code == null ? null : cc.getDiveCtrl().parse(ev, code);
		if (rv == null && code != null) throw new IllegalArgumentException(code + ": unknown dive");
		return rv; }

	private static DiveHeight height(String text) {
		final DiveHeight rv = text == null ? null : DiveHeight.parse(text);
		if (rv == null && text != null) throw new IllegalArgumentException(text + ": unknown height");
		return rv; }

	private static Participant participant(Competition c, int pk) {
		// Linear search by pk; participants must already be loaded, which read's order ensures.
		for (Participant p : c.getParticipants()) if (p.getPk() == pk) return p;
		throw new IllegalArgumentException(pk + ": unknown participant"); }

	private static Object property(Element p) {
		if (p.hasAttribute("int")) return Integer.valueOf(p.getAttribute("int"));
		if (p.hasAttribute("bool")) return Boolean.valueOf(p.getAttribute("bool"));
		if (p.hasAttribute("result")) {
			// The decimal is rounded to hundredths and split: "12.35" gives 1235, which is
			// Result(12, 35).
			final long h = Math.round(Double.parseDouble(p.getAttribute("result")) * 100);
			return new Result((int) h / 100, (int) h % 100); }
		// Any property without an int, bool or result attribute is taken as text.
		return p.getAttribute("text"); }

	/**
	 * Returns null when the attribute is absent, which plain getAttribute cannot tell apart from
	 * an empty value.
	 */
	private static String text(Element e, String attr) { return e.hasAttribute(attr) ? e.getAttribute(attr) : null; }

	private static int integer(Element e, String attr, int dflt) { return e.hasAttribute(attr) ? Integer.parseInt(e.getAttribute(attr)) : dflt; }

	/**
	 * Doubles and rounds: "7.5" gives 15, "7.4" gives 14.8 and rounds to 15.
	 */
	private static int halfPoints(String points, int dflt) { return points == null ? dflt : (int) Math.round(Double.parseDouble(points) * 2); }

	private static int pk(Competition c, Element e) {
		final int pk = integer(e, "id", 0);
		c.usePk(pk);
		return pk; }

	private static List<Element> children(Element parent, String tag) {
		final List<Element> rv = new ArrayList<>();
		// Scans only direct children, not deeper descendants, and keeps their document order.
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element && ((Element) n).getTagName().equals(tag)) rv.add((Element) n);
		return rv; }

	static void write(CompetitionCtrl cc, File file) throws IOException {
		final Competition c = cc.getCompetition();
		try {
			final Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			doc.setXmlStandalone(true);
			// Null values are dropped by add; the date is written as an ISO local date in the
			// system zone, matching read.
			final Element root = add(doc, doc, "competition", "name", c.getName(), "place", c.getPlace(), "date",
					c.getDate() == null ? null : LocalDate.ofInstant(c.getDate().toInstant(), ZoneId.systemDefault()), "teamscores", c.getTeamScoreRules());
			for (Team t : c.getTeams()) add(doc, root, "team", "id", t.getPk(), "name", t.getName(), "short", t.getShortName());
			for (Participant p : c.getParticipants())
				add(doc, root, "participant", "id", p.getPk(), "first", p.getFirstName(), "last", p.getLastName(), "gender", p.getGender(),
						"born", nz(p.getBirthYear()), "team", nz(p.getTeamPk()));
			for (Judge j : c.getJudges()) add(doc, root, "judge", "id", j.getPk(), "first", j.getFirstName(), "last", j.getLastName());
			for (EventGroup g : c.getEventGroups()) add(doc, root, "group", "id", g.getPk(), "name", g.getName());
			// The element belongs to the document it was parsed from, so it must be imported
			// before it can be appended; it is copied deep and unchanged.
			if (cc.getUserRulesetsElement() != null) root.appendChild(doc.importNode(cc.getUserRulesetsElement(), true));
			for (Event ev : c.getEvents()) writeEvent(cc, doc, root, ev);
			final Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			// Asks transformers that honour this output property for a two-space indent.
			t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
			t.transform(new DOMSource(doc), new StreamResult(file));
		} catch (ParserConfigurationException | TransformerException ex) {
			throw new IOException(file + ": " + ex.getMessage(), ex); } }

	private static void writeEvent(CompetitionCtrl cc, Document doc, Element root, Event ev) {
		final Series s = ev.getRulesetSeries();
		// judgesA is always written, while other numbers go through nz; start is cut to whole
		// minutes.
		final Element e = add(doc, root, "event", "id", ev.getPk(), "ruleset", ev.getRuleset(), "type", s.getType(), "age", s.getAgeGroup(),
				"gender", s.getGender(), "board", s.getHeight(), "specific", s.isRulesetSpecific() ? s.getRulesetSpecificId() : null,
				"system", nz(s.getSystemId()), "phase", nz(s.getPhaseId()), "cup", nz(ev.getCupType()),
				"group", ev.getGroup() == null ? null : ev.getGroup().getPk(), "judgesA", ev.getJudgeCountA(), "judgesB", nz(ev.getJudgeCountB()),
				"panels", ev.getPanelSelect() == -1 ? null : ev.getPanelSelect(),
				"start", ev.getStartTime() == null ? null : LocalDateTime.ofInstant(ev.getStartTime().toInstant(), ZoneId.systemDefault()).truncatedTo(ChronoUnit.MINUTES));
		for (JudgeAssign a : ev.getJudges()) add(doc, e, "seat", "judge", a.judgePk, "panel", a.panel, "pos", a.pos);
		for (Map.Entry<Integer, Object> p : ev.getProperties().entrySet()) {
			final Object v = p.getValue();
			// The attribute name records the value's type for property() on read; any value that
			// is not an Integer, Boolean or Result goes out under text.
			add(doc, e, "property", "id", p.getKey(), v instanceof Integer ? "int" : v instanceof Boolean ? "bool" : v instanceof Result ? "result" : "text", v); }
		for (Diver d : ev.getDivers()) {
			final StringBuilder ids = new StringBuilder();
			// Empty slots are written as 0, which read turns back into null.
			for (Participant p : d.getParticipants()) ids.append(ids.length() > 0 ? " " : "").append(p == null ? 0 : p.getPk());
			// Flags are written as empty attributes, since read checks only whether they are
			// present.
			final Element de = add(doc, e, "diver", "pos", nz(d.getPosition()), "ptcpn", ids, "aborted", d.isAborted() ? "" : null,
					"disqualified", d.isDisqualified() ? "" : null, "qualified", d.isQualified() ? "" : null);
			for (Dive dive : d.getDives()) writeDive(cc, doc, de, ev, dive); } }

	private static void writeDive(CompetitionCtrl cc, Document doc, Element parent, Event ev, Dive d) {
		final StringBuilder aw = new StringBuilder();
		boolean awarded = false;
		// Awards [14, 255, 15] become "7.0 - 7.5"; always '.' whatever the format locale, because
		// read parses with Double.parseDouble.
		for (int a : d.getAwards()) {
			aw.append(aw.length() > 0 ? " " : "").append(a == 0xff ? "-" : Award.toString(a, '.'));
			awarded |= a != 0xff; }
		final SyncroDive sd = d.getSyncroDive();
		// When no award is given, awarded stays false and the awards attribute is omitted.
		add(doc, parent, "dive", "code", code(cc, ev, d, d.getDiveDescr(), false), "height", height(d.getDiveHeight()),
				"code2", sd == null ? null : code(cc, ev, d, sd.getDiveDescr2(), true), "height2", sd == null ? null : height(sd.getDiveHeight2()),
				"awards", awarded ? aw : null, "penalty", d.getAwPenalty() == 0 ? null : Award.toString(d.getAwPenalty(), '.'),
				"max", d.getAwMaxAward() == 20 ? null : Award.toString(d.getAwMaxAward(), '.'),
				"penalty2", sd == null || sd.getAwPenalty2() == 0 ? null : Award.toString(sd.getAwPenalty2(), '.'),
				"max2", sd == null || sd.getAwMaxAward2() == 20 ? null : Award.toString(sd.getAwMaxAward2(), '.'),
				"diver", nz(d.getPtcpn1()), "diver2", d.isTeamSyncro() ? d.getPtcpn2() : null); }

	//the dive as the file keeps it: a standard dive with the FINA letters, else as the ruleset writes it
	private static String code(CompetitionCtrl cc, Event ev, Dive d, DiveDescr descr, boolean partner) {
		if (descr == null) return null;
		final DiveNumber dn = descr.toDiveNumber();
		if (dn.isStandard()) return FINA2013.toString(dn);
		// partner selects the SyncroDiveImpl, so the ruleset writes the second diver's dive
		// instead of the first's.
		return partner ? cc.getRules(ev).diveToString(new EventImpl(cc, ev), new SyncroDiveImpl(d)) : cc.getRules(ev).diveToString(new EventImpl(cc, ev), ContextImpl.dive(d)); }

	private static String height(DiveHeight h) { return h == null ? null : h.toString('.'); }

	/**
	 * Turns 0 into null so add leaves the attribute out; read's default of 0 restores it.
	 */
	private static Integer nz(int v) { return v == 0 ? null : v; }

	//adds an element with the attributes (name, value pairs) whose values are not null
	private static Element add(Document doc, Node parent, String tag, Object... attrs) {
		final Element e = doc.createElement(tag);
		// attrs alternate name and value; each non-null value is written with its toString.
		for (int i = 0; i < attrs.length; i += 2) if (attrs[i + 1] != null) e.setAttribute((String) attrs[i], attrs[i + 1].toString());
		parent.appendChild(e);
		return e; }
}
