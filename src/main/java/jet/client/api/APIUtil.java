package jet.client.api;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLConnection;

/**
 * Reads the status of the report server's answers.
 */
public class APIUtil {
	private APIUtil() {
	}

	/**
	 * The HTTP status of the answer; a connection that is not HTTP (a local file) counts as OK.
	 */
	public static int getResponseCode(URLConnection conn) throws IOException {
		if (conn instanceof HttpURLConnection) {
			return ((HttpURLConnection) conn).getResponseCode();
		}
		// A non-HTTP connection, such as a file: URL, has no status, so it passes every check
		// here.
		return HttpURLConnection.HTTP_OK;
	}

	/**
	 * Whether the answer has a success status (2xx).
	 */
	public static boolean isResponseOK(URLConnection conn) throws IOException {
		int code = getResponseCode(conn);
		// For example, 200 and 204 pass, while 304, 404 and 500 fail.
		return code >= 200 && code < 300;
	}

	/**
	 * Throws JRResponseException unless the answer has a success status.
	 */
	public static void checkResponseOK(URLConnection conn) throws IOException, JRResponseException {
		if (!isResponseOK(conn)) {
			// This cast is reached only for HTTP connections, since any other connection always
			// counts as OK.
			HttpURLConnection http = (HttpURLConnection) conn;
			// String.valueOf turns a null message into "null", so the exception message is never
			// built from a null.
			throw new JRResponseException(http.getResponseCode(), String.valueOf(http.getResponseMessage()));
		}
	}
}
