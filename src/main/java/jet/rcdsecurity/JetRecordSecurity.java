package jet.rcdsecurity;

import java.util.Vector;

import com.mirevo.interfaces.query.RecordSecurity;

import jet.report.JetRptContainer;

/**
 * The record level security of a data set, as the report keeps it: one JetUserInfo child for
 * each user it names. User names match ignoring case.
 */
public class JetRecordSecurity extends JetRptContainer implements RecordSecurity {

	/**
	 * @return true when it names no user, so it secures nothing
	 */
	public boolean isEmpty() {
		// Only JetUserInfo children count; other children do not make it non-empty.
		return getUsers().isEmpty();
	}

	public boolean isAdmin(String user) {
		JetUserInfo info = getUserInfo(user);
		// An unknown user is not an administrator.
		return info != null && info.isAdmin();
	}

	/**
	 * @return the conditions of the user, or null when it names no such user
	 */
	public Vector getSecuByUser(String user) {
		JetUserInfo info = getUserInfo(user);
		// Gives null rather than an empty Vector for an unknown user, so callers can tell "no
		// entry" from "no conditions".
		return info == null ? null : info.getFilters();
	}

	/**
	 * @return the information of the user, or null
	 */
	public JetUserInfo getUserInfo(String user) {
		Vector users = getUsers();
		for (int i = 0; i < users.size(); i++) {
			JetUserInfo info = (JetUserInfo) users.elementAt(i);
			// Children with no user name are skipped, and a null user matches nothing. When names
			// repeat, the first child wins.
			if (info.getUserName() != null && info.getUserName().equalsIgnoreCase(user))
				return info;
		}
		return null;
	}

	private Vector getUsers() {
		// Builds a new Vector on each call, so changing it does not touch the children; each
		// lookup scans all the children.
		Vector users = new Vector();
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetUserInfo)
				users.addElement(children.elementAt(i));
		}
		return users;
	}

	public String getInstancePrefix() {
		return "RecordSecurity";
	}
}
