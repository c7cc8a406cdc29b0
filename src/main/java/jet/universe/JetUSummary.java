package jet.universe;

import jet.controls.JetString;
import jet.formula.FormulaInfo;
import jet.formula.JetRptFormula;
import jet.formula.JetRptSummary;

/**
 * A summary of a catalog database: a function (Sum, Count, ...) over a field, taken for each
 * value of a group-by field, or over the whole report when it has none.
 */
public class JetUSummary extends JetUFormula {

	public JetString fieldName = new JetString(this, "FieldName");

	public JetString function = new JetString(this, "Function");

	public JetString groupBy = new JetString(this, "GroupBy");

	public JetUSummary() {
		super();
	}

	public JetUSummary(String name, String desc, String field, String function, String groupby) {
		super(name, desc, "");
		this.fieldName.set(field == null ? "" : field);
		this.function.set(function == null ? "" : function);
		this.groupBy.set(groupby == null ? "" : groupby);
	}

	public String getFieldName() {
		String s = fieldName.get();
		return s == null ? "" : s;
	}

	public void setFieldName(String field) {
		fieldName.set(field);
		formulainfo.parseOK = false;
	}

	public String getFunction() {
		String s = function.get();
		return s == null ? "" : s;
	}

	public void setFunction(String func) {
		function.set(func);
		formulainfo.parseOK = false;
	}

	public String getGroupByFld() {
		String s = groupBy.get();
		return s == null ? "" : s;
	}

	public void setGroupByFld(String groupby) {
		groupBy.set(groupby);
		formulainfo.parseOK = false;
	}

	/**
	 * The summary written as a formula: <code>Function(Field)</code>, or
	 * <code>Function(Field, GroupBy)</code> when it is grouped.
	 */
	public String getExpression() {
		String group = getGroupByFld();
		return getFunction() + "(" + getFieldName() + (group.length() == 0 ? "" : ", " + group) + ")";
	}

	private JetRptSummary newRptSummary() {
		JetRptSummary sum = new JetRptSummary(getResourceName(), getExpression(), getDatabase());
		String group = getGroupByFld();
		sum.setExpression(getFunction(), getFieldName(), group.length() == 0 ? null : group);
		return sum;
	}

	public JetRptFormula createJetRptFormula() {
		JetRptSummary sum = newRptSummary();
		sum.setFormulaInfo((FormulaInfo) formulainfo.clone());
		return sum;
	}

	public JetRptFormula createRptFormula() {
		rptFormula = newRptSummary();
		return rptFormula;
	}

	/**
	 * A summary is a value of a group already: a report does not sum it up again.
	 */
	public boolean canSummary() {
		return false;
	}

	public JetUDBTreeNode copy() {
		JetUSummary s = new JetUSummary(getResourceName(), getDesc(), getFieldName(), getFunction(),
				getGroupByFld());
		s.formulainfo.setByteArray(formulainfo.toByteArray());
		return s;
	}

	public boolean isSimilarExceptName(JetUResourceEntity u) {
		if (!super.isSimilarExceptName(u))
			return false;
		JetUSummary s = (JetUSummary) u;
		return getFieldName().equalsIgnoreCase(s.getFieldName()) && getFunction().equalsIgnoreCase(s.getFunction())
				&& getGroupByFld().equalsIgnoreCase(s.getGroupByFld());
	}

	public String getInstancePrefix() {
		return "Summary";
	}
}
