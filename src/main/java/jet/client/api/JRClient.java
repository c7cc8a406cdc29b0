package jet.client.api;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Authenticator;
import java.net.HttpURLConnection;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;

/**
 * The requests a client makes of the report server: its users, roles and groups, whether a
 * report may be run, and the submitting of tasks.
 */
public class JRClient extends BaseJRClient {
	private JRClient() {
	}

	/** The names of all roles on the server, as the given user sees them. */
	public static Vector getAllRoles(Authenticator auth, String url, String user)
			throws IOException, JRResponseException {
		return getNames(auth, url, "jrs.get_all_roles", user);
	}

	/** The names of the groups the given user belongs to. */
	public static Vector getReferGroups(Authenticator auth, String url, String user)
			throws IOException, JRResponseException {
		return getNames(auth, url, "jrs.get_refer_groups", user);
	}

	/** The names of all users on the server. */
	public static Vector getAllUsers(Authenticator auth, String url, String user)
			throws IOException, JRResponseException {
		return getNames(auth, url, "jrs.get_all_users", user);
	}

	/**
	 * Whether the client's user may run the report; the server refuses with 401 or 403.
	 *
	 * @param server the server's URL, ending with '/'
	 * @param catalog the catalog path
	 * @param report the report name
	 */
	public static boolean hasPermissionOk(Authenticator auth, String server, String catalog, String report)
			throws IOException, JRResponseException {
		StringBuffer qry = new StringBuffer(server).append(catalog);
		if (!catalog.endsWith("/")) {
			qry.append('/');
		}
		qry.append(report).append('?');
		CSUtil.appendQry("jrs.cmd", "jrs.check_permission", qry);
		URLConnection conn = openConnection(auth, qry.toString());
		try {
			int code = APIUtil.getResponseCode(conn);
			// A refusal is an answer, not an error; any other non-2xx status throws
			// JRResponseException below.
			if (code == HttpURLConnection.HTTP_UNAUTHORIZED || code == HttpURLConnection.HTTP_FORBIDDEN) {
				return false;
			}
			APIUtil.checkResponseOK(conn);
			return true;
		} finally {
			close(conn);
		}
	}

	/**
	 * Submits a task for the report at the URL.
	 *
	 * @param props the task's settings (jrs.task_class, jrs.launch_type, ...)
	 * @return the id the server gave the task, or "" when it gave none
	 */
	public static String submitTask(Authenticator auth, String url, Properties props)
			throws IOException, JRResponseException {
		StringBuffer form = new StringBuffer();
		CSUtil.appendQry("jrs.cmd", "jrs.submit_task", form);
		// The settings go in the request body and not in the URL, so a long set of settings is not
		// limited by URL length.
		for (Enumeration e = props.propertyNames(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			CSUtil.appendQry(name, props.getProperty(name), form);
		}
		URLConnection conn = openConnection(auth, url);
		// Setting doOutput makes an HTTP connection send a POST.
		conn.setDoOutput(true);
		conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		// The whole form is written and the stream closed before the status is read; reading the
		// status first would fix the request with no body.
		OutputStream out = conn.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		// The status is checked before the answer is read, so an error page is never parsed for a
		// task id.
		APIUtil.checkResponseOK(conn);
		BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
		try {
			String line = in.readLine();
			// Only the first line is read, and it is parsed as a query string; for example,
			// "jrs.task_id=42" gives "42".
			String taskId = line == null ? null : CSUtil.parseQuery(line).getProperty("jrs.task_id");
			return taskId == null ? "" : taskId;
		} finally {
			in.close();
		}
	}

	/**
	 * Sends a command and reads the names of the answer, one a line.
	 */
	private static Vector getNames(Authenticator auth, String url, String cmd, String user)
			throws IOException, JRResponseException {
		// The result is url?jrs.cmd=<cmd>&jrs.user=<user>.
		StringBuffer qry = new StringBuffer(url).append('?');
		CSUtil.appendQry("jrs.cmd", cmd, qry);
		CSUtil.appendQry("jrs.user", user, qry);
		URLConnection conn = openConnection(auth, qry.toString());
		// A non-2xx answer throws before the body is read.
		APIUtil.checkResponseOK(conn);
		Vector names = new Vector();
		BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
		try {
			String line;
			while ((line = in.readLine()) != null) {
				// Blank lines are dropped and names are trimmed, so "  admin  " is stored as
				// "admin".
				if (line.trim().length() > 0) {
					names.addElement(line.trim());
				}
			}
		} finally {
			in.close();
		}
		return names;
	}
}
