package jet.rcdsecurity;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.report.JetRptObject;

/**
 * One row of a record security table as it is edited: a user, whether the user is an
 * administrator, and one condition (column, operator, value); a row with no column gives the user
 * no condition.
 */
public class SecuRowInfo extends JetRptObject {
	private JetString userName = new JetString(this, "UserName");
	private JetBoolean admin = new JetBoolean(this, "IsAdmin", false);
	/**
	 * A null or blank column makes the row give no condition, whatever the operator and value say.
	 */
	private JetString column = new JetString(this, "Column");
	private JetString operator = new JetString(this, "Operator");
	private JetString value = new JetString(this, "Value");

	/**
	 * Leaves every field unset; IsAdmin starts false.
	 */
	public SecuRowInfo() {
	}

	/**
	 * A row holds one condition, so a user with several conditions takes several rows.
	 */
	public SecuRowInfo(String userName, boolean admin, String column, String operator, String value) {
		this.userName.set(userName);
		this.admin.set(admin);
		this.column.set(column);
		this.operator.set(operator);
		this.value.set(value);
	}

	public String getUserName() {
		return userName.get();
	}

	public boolean isAdmin() {
		return admin.get();
	}

	public String getColumn() {
		return column.get();
	}

	public String getOperator() {
		return operator.get();
	}

	public String getValue() {
		return value.get();
	}

	public String getInstancePrefix() {
		return "SecuRow";
	}
}
