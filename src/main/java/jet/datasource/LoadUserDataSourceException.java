package jet.datasource;

/**
 * Thrown when a user data source can not be loaded. The type tells why: 0 the driver string is
 * malformed, 1 the class is not found, 2 it can not be instantiated, 3 it can not be accessed or
 * its parameters can not be loaded.
 */
public class LoadUserDataSourceException extends Exception {
	private static final String[] REASONS = { "Malformed user data source driver",
			"User data source class not found", "User data source class can not be instantiated",
			"User data source can not be loaded" };

	public LoadUserDataSourceException(int type, String detail) {
		// A type outside 0 to 3 gets a general reason. A null or empty detail adds nothing;
		// otherwise it follows after a colon, e.g. type 1 with detail "x" gives "User data source
		// class not found: x".
		super((type >= 0 && type < REASONS.length ? REASONS[type] : "User data source error")
				+ (detail == null || detail.length() == 0 ? "" : ": " + detail));
	}
}
