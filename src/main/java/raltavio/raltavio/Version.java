package raltavio.raltavio;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

/** Version and build date of the program, from the version.properties the build writes. */
public final class Version {
	private static final Properties PROPS = new Properties();

	static {
		// Resolved relative to this class's package.
		try (InputStream in = Version.class.getResourceAsStream("version.properties")) {
			// Without the resource the properties stay empty: version "dev", no build date.
			if (in != null) PROPS.load(in);
		} catch (IOException ex) {
			// A read error fails initialization of the class, so every later use of Version fails.
			throw new UncheckedIOException(ex); }
	}

	private Version() {}

	/** @return the version, "dev" if the build did not give one */
	public static String getVersion() {
		final String v = get("version");
		return v == null ? "dev" : v; }

	/** @return the build date as yyyyMMddHHmm, or null */
	public static String getBuildDate() { return get("builddate"); }

	private static String get(String key) {
		final String v = PROPS.getProperty(key);
		// A value still in "${...}" form was never filled in by the build and counts as unset.
		return v == null || v.startsWith("${") ? null : v; }
}
