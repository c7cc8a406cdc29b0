package jet.rcdsecurity;

import java.util.Vector;

import jet.report.JetRptContainer;

/**
 * The record security table of a data set as it is edited: SecuRowInfo rows, several of which
 * may name the same user. convert() turns it into the JetRecordSecurity the data set is secured
 * by.
 */
public class RcdSecuStore extends JetRptContainer {

	/**
	 * @return true when it holds no row
	 */
	public boolean isEmpty() {
		return getRows().isEmpty();
	}

	/**
	 * Gathers the rows by user, in the order the users first appear: a user is an administrator
	 * when any of the user's rows says so, and gets the condition of each row that names a column.
	 */
	public JetRecordSecurity convert() {
		// Builds a new object on each call from the rows as they are now; later edits to the table
		// do not reach it.
		JetRecordSecurity security = new JetRecordSecurity();
		Vector rows = getRows();
		for (int i = 0; i < rows.size(); i++) {
			SecuRowInfo row = (SecuRowInfo) rows.elementAt(i);
			// The lookup ignores case, so rows for Bob and BOB merge into one user, named as in
			// the first row. A row with a null user name never matches, so each such row makes a
			// user of its own.
			JetUserInfo user = security.getUserInfo(row.getUserName());
			if (user == null) {
				user = new JetUserInfo(row.getUserName(), row.isAdmin());
				security.add(user);
			} else if (row.isAdmin()) {
				user.setAdmin(true);
			}
			// A row with a null or blank column adds no condition but still creates the user, so a
			// user can end up with none.
			if (row.getColumn() != null && row.getColumn().trim().length() > 0)
				user.add(new JetSecuFilterInfo(row.getColumn(), row.getOperator(), row.getValue()));
		}
		return security;
	}

	private Vector getRows() {
		Vector rows = new Vector();
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof SecuRowInfo)
				rows.addElement(children.elementAt(i));
		}
		return rows;
	}

	public String getInstancePrefix() {
		return "RcdSecuStore";
	}
}
