package jet.rcdsecurity;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.report.JetRptContainer;

/**
 * The record level security of one user: an administrator sees all records, any other user the
 * records that meet all of the user's conditions (the JetSecuFilterInfo children).
 */
public class JetUserInfo extends JetRptContainer {
	private JetString userName = new JetString(this, "UserName");
	/**
	 * A user is not an administrator unless set.
	 */
	private JetBoolean admin = new JetBoolean(this, "IsAdmin", false);

	public JetUserInfo() {
	}

	public JetUserInfo(String userName, boolean admin) {
		this.userName.set(userName);
		this.admin.set(admin);
	}

	public String getUserName() {
		return userName.get();
	}

	public boolean isAdmin() {
		return admin.get();
	}

	public void setAdmin(boolean admin) {
		// RcdSecuStore.convert only ever sets this to true.
		this.admin.set(admin);
	}

	/**
	 * @return the conditions of the user, in order
	 */
	public Vector getFilters() {
		// Builds a new Vector on each call, in child order, so changing it does not alter the
		// user.
		Vector filters = new Vector();
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetSecuFilterInfo)
				filters.addElement(children.elementAt(i));
		}
		return filters;
	}

	public String getInstancePrefix() {
		return "SecuUser";
	}
}
