package jet.client.api;

import java.io.IOException;
import java.io.InputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Base64;

import jet.cs.CSUtil;

/**
 * The connection to the report server over HTTP: the account the requests are made with, and
 * the opening and closing of connections. The server's commands are sent as a query string
 * (jrs.cmd and its parameters).
 */
public class BaseJRClient {
	/**
	 * These settings are static: one account and one set of flags serve every request in the
	 * process.
	 */
	private static String user = null;
	private static String password = null;
	private static boolean keepAlive = false;
	private static boolean ssl = false;

	protected BaseJRClient() {
	}

	/** Sets the user the requests are made as (HTTP basic authentication). */
	public static void setUser(String newUser) {
		user = newUser;
	}

	public static void setPassword(String newPassword) {
		password = newPassword;
	}

	/** Whether connections are kept open for later requests. */
	public static void setKeepAlive(boolean keep) {
		keepAlive = keep;
	}

	/** Whether requests go over HTTPS, whatever protocol the URLs name. */
	public static void setSSL(boolean useSSL) {
		ssl = useSSL;
	}

	/**
	 * Opens a connection to the URL.
	 *
	 * @param auth asked for the credentials when the server demands them; null uses the user and
	 *            password set on the client
	 */
	public static URLConnection openConnection(Authenticator auth, String url) throws IOException {
		return openConnection(auth, new URL(url));
	}

	/**
	 * Opens a connection to the URL.
	 *
	 * @param auth asked for the credentials when the server demands them; null uses the user and
	 *            password set on the client
	 */
	public static URLConnection openConnection(Authenticator auth, URL url) throws IOException {
		if (ssl && "http".equalsIgnoreCase(url.getProtocol())) {
			url = new URL("https" + url.toExternalForm().substring(url.getProtocol().length()));
		}
		URLConnection conn = url.openConnection();
		// Caches are turned off so that each command reaches the server and is not answered from a
		// cache.
		conn.setUseCaches(false);
		if (conn instanceof HttpURLConnection) {
			HttpURLConnection http = (HttpURLConnection) conn;
			if (auth != null) {
				// A given Authenticator takes the place of the stored user, and no Authorization
				// header is then set.
				http.setAuthenticator(auth);
			} else if (user != null) {
				// A null password sends "user:", an empty one.
				String account = user + ":" + (password == null ? "" : password);
				// The credentials go with the first request, without waiting for the server to ask
				// for them.
				http.setRequestProperty("Authorization",
						"Basic " + Base64.getEncoder().encodeToString(account.getBytes("UTF-8")));
			}
			// The header follows setKeepAlive, and it is set again on every new connection.
			http.setRequestProperty("Connection", keepAlive ? "keep-alive" : "close");
		}
		return conn;
	}

	/**
	 * Reads what is left of the answer and lets the connection go.
	 */
	public static void close(URLConnection conn) throws IOException {
		if (conn == null) {
			return;
		}
		if (conn instanceof HttpURLConnection) {
			HttpURLConnection http = (HttpURLConnection) conn;
			// For a status of 400 or above getInputStream throws, so the body has to be read from
			// the error stream.
			InputStream in = http.getResponseCode() < 400 ? http.getInputStream() : http.getErrorStream();
			if (in != null) {
				byte[] buf = new byte[1024];
				// The body is read to its end so that a kept-alive connection can be used again by
				// the next request.
				while (in.read(buf) > 0) {
				}
				in.close();
			}
			if (!keepAlive) {
				// With keep-alive on, the connection is left open for reuse.
				http.disconnect();
			}
		} else {
			// A non-HTTP connection is only opened and closed; nothing is left to read.
			conn.getInputStream().close();
		}
	}

	/**
	 * Asks the server to delete a result it keeps for the client.
	 *
	 * @param report the URL of the report the result belongs to
	 * @param tempFile the server's name of the result
	 * @return whether the server deleted it
	 */
	public static boolean deleteTempResult(Authenticator auth, String report, String tempFile) {
		// The URL is built as report?jrs.cmd=jrs.remove_temp_result&jrs.file=... by
		// CSUtil.appendQry.
		StringBuffer qry = new StringBuffer(report).append('?');
		CSUtil.appendQry("jrs.cmd", "jrs.remove_temp_result", qry);
		CSUtil.appendQry("jrs.file", tempFile, qry);
		try {
			URLConnection conn = openConnection(auth, qry.toString());
			try {
				return APIUtil.isResponseOK(conn);
			} finally {
				// The connection is closed even when the status check throws.
				close(conn);
			}
		} catch (IOException e) {
			// Network failures are reported as false, the same as a refusal by the server.
			return false;
		}
	}
}
