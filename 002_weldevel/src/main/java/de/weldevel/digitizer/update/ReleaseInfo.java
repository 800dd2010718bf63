package de.weldevel.digitizer.update;

/**
 * A program version major.minor.patch, as read from the update description or from the running
 * program's version text.
 */
public class ReleaseInfo {
	public int major;
	public int minor;
	public int patch;

	public ReleaseInfo() {
	}

	/**
	 * Reads a version text such as "2.5.1"; each part counts by its leading digits, and missing
	 * or non-numeric parts become 0, e.g. "3.1" gives 3.1.0.
	 */
	public static ReleaseInfo forVersion(String version) {
		ReleaseInfo r = new ReleaseInfo();
		// split takes a regular expression, so the dot is escaped. trim lets " 2.5 " read as
		// 2.5.0, and a null version throws.
		String[] parts = version.trim().split("\\.");
		r.major = parsePart(parts, 0);
		r.minor = parsePart(parts, 1);
		r.patch = parsePart(parts, 2);
		return r;
	}

	private static int parsePart(String[] parts, int index) {
		if (index >= parts.length) {
			return 0;
		}
		String p = parts[index];
		int end = 0;
		// Only leading digits count: "1rc2" reads as 1.
		while (end < p.length() && Character.isDigit(p.charAt(end))) {
			end++;
		}
		try {
			// A part without leading digits, such as "rc", and a number beyond int range both make
			// parseInt throw, so both give 0.
			return Integer.parseInt(p.substring(0, end));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * Compares major, then minor, then patch.
	 */
	public boolean isNewerThan(ReleaseInfo other) {
		if (major != other.major) {
			return major > other.major;
		}
		if (minor != other.minor) {
			return minor > other.minor;
		}
		// Equal versions are not newer.
		return patch > other.patch;
	}

	public String getVersion() {
		return major + "." + minor + "." + patch;
	}
}
