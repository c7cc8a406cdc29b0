/*
 * Describes one group filter condition: a Not flag, a database field, an aggregate function, two
 * expressions joined by an operator, a More value, and two business-layer column names. Both
 * constructors call initFields first, since the setters and getFunIndex work on the controls it
 * creates.
 */
package jet.report;

import jet.JResource;

public class JetRptGroupFilter extends jet.report.JRObjectTemplate {
	/**
	 * Function labels are localized messages loaded at class initialization, so getFunIndex
	 * compares against the resource strings, not fixed text.
	 */
	static public String MIN = JResource.getMessage("AFGROUP_ROW_FUNCMIN");
	static public String MAX = JResource.getMessage("AFGROUP_ROW_FUNCMAX");
	static public String EXIST = JResource.getMessage("AFGROUP_ROW_FUNCEXIST");

	public jet.controls.JetString dbField;
	public jet.controls.JetString func;
	public jet.controls.JetString exp1;
	public jet.controls.JetString oper;
	public jet.controls.JetString exp2;
	public jet.controls.JetString more;
	public jet.controls.JetBoolean not;

	// Add For BLValue
	public jet.controls.JetBLColumnName blDBField;
	public jet.controls.JetBLColumnName blExp1;

	public JetRptGroupFilter() {
		initFields();
		setObjectType(1024);
	}

	public JetRptGroupFilter(boolean isNot, String dbFieldName, String funcName,
			String exp1Value, String operValue, String exp2Value,
			String moreValue) {

		initFields();

		this.not.set(isNot);

		this.dbField.set(dbFieldName);

		this.func.set(funcName);

		this.exp1.set(exp1Value);

		this.oper.set(operValue);

		this.exp2.set(exp2Value);

		this.more.set(moreValue);

		setObjectType(1024);
	}

	/**
	 * Maps the function label to 0 for MIN, 1 for MAX and 2 for EXIST; any other label also yields
	 * 0, the same as MIN.
	 */
	public int getFunIndex() {
		String sfun = func.get();
		if (sfun.equals(MIN))
			return 0;
		else if (sfun.equals(MAX))
			return 1;
		else if (sfun.equals(EXIST))
			return 2;
		else
			return 0;
	}

	public String getInstancePrefix() {
		return "GroupFilter";
	}

	public String getPrefix() {
		// getInstancePrefix returns a fixed name, while this prefix is looked up as a localized
		// message.
		return JResource.getMessage("GroupFilter");
	}

	private static java.util.HashMap indecialMapCache = null;

	public java.util.HashMap getIndecialMap() {

		// Copies the parent indices and appends nine names; with 20 parent entries Expression1
		// gets 20 and More 28.
		if (indecialMapCache == null) {

			synchronized (getClass()) {

				if (indecialMapCache == null) {

					java.util.HashMap m = new java.util.HashMap();

					java.util.HashMap parentIndexs = super.getIndecialMap();

					m.putAll(parentIndexs);

					int startIndex = parentIndexs.size();

					m.put("Expression1", startIndex++);

					m.put("BLDBFieldName", startIndex++);

					m.put("Functions", startIndex++);

					m.put("Not", startIndex++);

					m.put("FilterOperator", startIndex++);

					m.put("Expression2", startIndex++);

					m.put("DBFieldName", startIndex++);

					m.put("BLExpression1", startIndex++);

					m.put("More", startIndex++);

					indecialMapCache = m;

				}

			}

		}

		return indecialMapCache;

	}

	

	private void initFields() {

		// dbField and exp1 are typed JetString but hold JetColumnName controls; blDBField and
		// blExp1 hold the business-layer column names.
		this.dbField = new jet.controls.JetColumnName(this, "DBFieldName");
		this.func = new jet.controls.JetString(this, "Functions");
		this.exp1 = new jet.controls.JetColumnName(this, "Expression1");
		this.oper = new jet.controls.JetString(this, "FilterOperator");
		this.exp2 = new jet.controls.JetString(this, "Expression2");
		this.more = new jet.controls.JetString(this, "More");
		this.not = new jet.controls.JetBoolean(this, "Not");
		this.blDBField = new jet.controls.JetBLColumnName(this,
				"BLDBFieldName");
		this.blExp1 = new jet.controls.JetBLColumnName(this, "BLExpression1");
	}
};
