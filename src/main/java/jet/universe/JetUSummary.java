package jet.universe;

import java.math.BigDecimal;
import java.util.Vector;

import jet.controls.JetString;
import jet.dataengine.api.DSException;
import jet.dataengine.api.SpecialFormulaTools;
import jet.dataengine.api.SumrySpecKeyTool;
import jet.formula.FormulaInfo;
import jet.formula.JetRptFormula;
import jet.formula.JetRptSummary;
import jet.report.specialFunc.SpecialFunction;
import jet.report.specialFuncImpl.SpecialFunctionFactory;
import jet.universe.summary.JetUSpecFuncDateTime;
import jet.universe.summary.JetUSpecFuncInfo;
import jet.universe.summary.JetUSpecFuncString;
import jet.universe.summary.JetUSpecFuncValChan;

/**
 * A summary of a catalog database: a function (Sum, Count, ...) over a field, taken for each
 * value of a group-by field, or over the whole report when it has none.
 */
public class JetUSummary extends JetUFormula {

	public JetString fldName = new JetString(this, "FieldName");

	public JetString function = new JetString(this, "Function");

	public JetString groupbyFld = new JetString(this, "GroupBy");

	public JetUSummary() {
		super();
	}

	public JetUSummary(String name, String desc, String field, String function, String groupby) {
		super(name, desc, "");
		this.fldName.set(field == null ? "" : field);
		this.function.set(function == null ? "" : function);
		this.groupbyFld.set(groupby == null ? "" : groupby);
	}

	public String getFieldName() {
		String s = fldName.get();
		return s == null ? "" : s;
	}

	public void setFieldName(String field) {
		fldName.set(field);
		// Field, function and group-by make up the expression, so changing any of them marks the
		// parsed formula info as no longer valid.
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
		String s = groupbyFld.get();
		return s == null ? "" : s;
	}

	public void setGroupByFld(String groupby) {
		groupbyFld.set(groupby);
		formulainfo.parseOK = false;
	}

	/**
	 * The summary written as a formula: <code>Function(Field)</code>, or
	 * <code>Function(Field, GroupBy)</code> when it is grouped.
	 */
	public String getExpression() {
		String group = getGroupByFld();
		// For example, "Sum(Amount)" ungrouped, or "Sum(Amount, Region)" grouped by Region.
		return getFunction() + "(" + getFieldName() + (group.length() == 0 ? "" : ", " + group) + ")";
	}

	private JetRptSummary newRptSummary() {
		JetRptSummary sum = new JetRptSummary(getResourceName(), getExpression(), getDatabase());
		String group = getGroupByFld();
		// An empty group-by is passed as null, which makes the report summary an ungrouped one.
		sum.setExpression(getFunction(), getFieldName(), group.length() == 0 ? null : group);
		return sum;
	}

	public JetRptFormula createJetRptFormula() {
		JetRptSummary sum = newRptSummary();
		// The formula info is cloned, so the returned formula and this resource do not share one
		// object.
		sum.setFormulaInfo((FormulaInfo) formulainfo.clone());
		return sum;
	}

	public JetRptFormula createRptFormula() {
		// Unlike createJetRptFormula, this keeps the new summary as this resource's rptFormula and
		// gives it no formula info.
		rptFormula = newRptSummary();
		return rptFormula;
	}

	/**
	 * The special grouping this summary is taken over, or null when it groups by plain values.
	 */
	private JetUSpecFuncInfo getSpecFuncInfo() {
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			// Only the first special grouping child counts; any later one is ignored.
			if (children.elementAt(i) instanceof JetUSpecFuncInfo)
				return (JetUSpecFuncInfo) children.elementAt(i);
		}
		return null;
	}

	/**
	 * The short text of the special grouping of this summary, or null when it has none.
	 */
	public String getSpecFunc() {
		JetUSpecFuncInfo func = getSpecFuncInfo();
		if (func == null)
			return null;
		try {
			return func.getSimpleDesc();
		} catch (DSException e) {
			// A grouping that cannot be described is reported the same as no grouping.
			return null;
		}
	}

	/**
	 * The key of the special grouping of this summary, the one a group with the same grouping
	 * has; "" when the summary has none.
	 */
	public String getSpecFuncKey() {
		JetUSpecFuncInfo func = getSpecFuncInfo();
		// A grouping of an unknown type also yields "", as when there is none.
		SpecialFunction spec = func == null ? null : createSpecialFunction(func);
		if (spec == null)
			return "";
		String key = SumrySpecKeyTool.getSpecKey(SpecialFormulaTools.buildSpecFormulaInfo(spec));
		return key == null ? "" : key;
	}

	private static SpecialFunction createSpecialFunction(JetUSpecFuncInfo func) {
		// Types are 1 string intervals, 2 date intervals, 3 value change, 4 numeric intervals.
		// Each type is cast to its own info class.
		switch (func.getType()) {
		case 1:
			JetUSpecFuncString str = (JetUSpecFuncString) func;
			return SpecialFunctionFactory.createStringIntervalGrpBy(str.getInterNum(), str.getCusOtherName(),
					str.getOtherName(), str.getDirection(), str.getCaseSensitive(), str.getConvertGroupName());
		case 2:
			JetUSpecFuncDateTime dt = (JetUSpecFuncDateTime) func;
			// The bench point must be a whole number as text. A NumberFormatException from
			// parseLong is not caught here.
			return SpecialFunctionFactory.createDateIntervalGrpBy(Long.parseLong(dt.getBenchPoint()),
					dt.getInterNum(), dt.getUnit(), dt.getCusOtherName(), dt.getOtherName(),
					dt.getfirstDayOfWeek(), dt.getZoneOffset());
		case 3:
		case 4:
			boolean valueChange = func.getType() == 3;
			// Only a value-change grouping reads the increase flag; type 4 always passes false.
			boolean increase = valueChange && ((JetUSpecFuncValChan) func).getIncrease();
			try {
				return SpecialFunctionFactory.createNumbericIntervalGrpBy(valueChange, increase,
						new BigDecimal(func.getInterNum()), func.getCusOtherName(), func.getOtherName());
			} catch (NumberFormatException e) {
				return SpecialFunctionFactory.createNumbericIntervalGrpBy(valueChange, increase, 0L,
						func.getCusOtherName(), func.getOtherName());
			}
		default:
			return null;
		}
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
		// The copy gets the formula info through its byte form, so the two summaries do not share
		// it.
		s.formulainfo.setByteArray(formulainfo.toByteArray());
		return s;
	}

	public boolean isSimilarExceptName(JetUResourceEntity u) {
		if (!super.isSimilarExceptName(u))
			return false;
		JetUSummary s = (JetUSummary) u;
		// Field, function and group-by are compared without case, while isSimilar compares the
		// names with case.
		return getFieldName().equalsIgnoreCase(s.getFieldName()) && getFunction().equalsIgnoreCase(s.getFunction())
				&& getGroupByFld().equalsIgnoreCase(s.getGroupByFld());
	}

	public String getInstancePrefix() {
		return "Summary";
	}
}
