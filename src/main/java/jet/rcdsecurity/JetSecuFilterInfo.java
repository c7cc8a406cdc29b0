package jet.rcdsecurity;

import com.mirevo.interfaces.query.SecurityFilterInfo;

import jet.controls.JetString;
import jet.report.JetRptObject;

/**
 * One condition of record level security: the column, the operator (such as "=" or "IN") and the
 * value, or for IN the list of values, the column is compared with.
 */
public class JetSecuFilterInfo extends JetRptObject implements SecurityFilterInfo {
	private JetString column = new JetString(this, "Column");
	private JetString operator = new JetString(this, "Operator");
	private JetString value = new JetString(this, "Value");

	/**
	 * Leaves column, operator and value unset, for objects that are filled in afterwards.
	 */
	public JetSecuFilterInfo() {
	}

	/**
	 * Stored as given, without checking the operator or parsing the value.
	 */
	public JetSecuFilterInfo(String column, String operator, String value) {
		this.column.set(column);
		this.operator.set(operator);
		this.value.set(value);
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
		return "SecuFilter";
	}
}
