package jet.universe;

import jet.connect.DbColDesc;

/**
 * A column of a table or view of a JDBC connection.
 */
public class JetUField extends JetUDBField {

	public JetUField() {
		super();
	}

	public JetUField(String resourceName, String desc, DbColDesc col, int index) {
		super(resourceName, desc, col, index);
	}

	public String getInstancePrefix() {
		return "Field";
	}
}
