package jet.client.ui;

import java.util.Properties;

/**
 * The options of the client's user interface, set by the program that hosts the client.
 */
public class UiKit {
	/** Option "true" when results on a server are exported on the client's machine. */
	public static final String OPT_PROP_EXPORT_LOCAL = "export_local";

	/** The client's options. */
	public static final Properties options = new Properties();

	/**
	 * There are no instances; only the static members are used.
	 */
	private UiKit() {
	}
}
