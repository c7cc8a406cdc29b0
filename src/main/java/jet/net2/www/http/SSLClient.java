package jet.net2.www.http;

/**
 * The client's HTTP connections. isInApplet is set by an applet that hosts the client: inside
 * an applet the browser handles the server's errors, so the client only tests the answers.
 */
public class SSLClient {
	/**
	 * One value for the whole JVM, shared by every connection. It stays false outside an applet.
	 */
	public static boolean isInApplet = false;

	private SSLClient() {
	}
}
