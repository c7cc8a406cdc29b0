package jet.acl;

import jet.controls.JetObject;

/**
 * A user, role or group of a catalog's access control, with the source it comes from: the
 * catalog itself (0) or the report server (1).
 */
public abstract class JetPrincipal extends JetObject {
	/**
	 * Indexed by source type, 0 catalog and 1 server; both lookups below rely on this order.
	 */
	private static final String[] SOURCE_NAMES = { "Catalog", "Server" };

	/**
	 * @return the name of a source type, or "" for an unknown type
	 */
	protected String getSourceName(int sourceType) {
		// A negative or too large type gives "" rather than failing.
		return sourceType >= 0 && sourceType < SOURCE_NAMES.length ? SOURCE_NAMES[sourceType] : "";
	}

	/**
	 * @return the type of a source name, or -1 for an unknown name
	 */
	protected int getSourceType(String sourceName) {
		for (int i = 0; i < SOURCE_NAMES.length; i++) {
			// Matched exactly with case counting, so "server" gives -1.
			if (SOURCE_NAMES[i].equals(sourceName)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Whether the sample is the same principal with the same settings.
	 */
	public abstract boolean equalsTo(JetPrincipal sample);
}
