/*
 * Checks that summary fields placed inside a table cell fit the table section they sit in, and
 * turns each kind of mismatch into its own error object and then its own exception. check walks up
 * from the field to its enclosing JetRptTableCell, takes that cell's section, and tests each
 * mapping name from the context that resolves to a JetUSummary in the data set. Group header and
 * footer sections need dynamic levels within the group nesting depth (counted by getGroupLevel),
 * and static summaries grouped by the same field and special function as the group. Table header,
 * footer and detail sections reject grouped summaries. handleValidationError maps each returned
 * error type to a matching exception.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.jetrptobject;

import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.Validator;

import java.util.ListIterator;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.dataengine.api.SumrySpecKeyTool;
import jet.report.JetRptCTDBField;
import jet.report.JetRptCrosstabCellField;
import jet.report.JetRptDBField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMediaField;
import jet.report.JetRptSection;
import jet.report.specialFunc.SpecialFunction;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableDetail;
import jet.report.table.JetRptTableFooter;
import jet.report.table.JetRptTableGroup;
import jet.report.table.JetRptTableGroupFooter;
import jet.report.table.JetRptTableGroupHeader;
import jet.report.table.JetRptTableHeader;
import jet.dataengine.api.SpecialFormulaTools;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;

@SuppressWarnings("unchecked")
public class DBFieldInTable extends Validator {
	/**
	 * Returns the first mismatch found among the field's mapping names, or NoError when the object
	 * is not a plain DB field, is not inside a table cell, or every summary fits.
	 */
	@Override
	protected ValidationError check(ValidationContext context) {
		JetRptObjectDataMatchValidationContext jrpDmContext = (JetRptObjectDataMatchValidationContext) context;
		if (!(jrpDmContext.getJetRptObject() instanceof JetRptDBField)) {
			return NoError.getInstance();
		}
		JetRptDBField dbField = (JetRptDBField) jrpDmContext.getJetRptObject();

		// Crosstab cell, media and crosstab DB fields are exempt from this check.
		if ((dbField instanceof JetRptCrosstabCellField) || (dbField instanceof JetRptMediaField)) {
			return NoError.getInstance();
		}
		if (dbField instanceof JetRptCTDBField) {
			return NoError.getInstance();
		}
		// Walk up the container chain; the loop ends with icontain holding either the nearest
		// JetRptTableCell or null.
		JetContainable icontain = dbField.getParent();
		while (icontain != null) {
			if (icontain instanceof JetRptTableCell)
				break;
			icontain = ((JetObject) icontain).getParent();
		}
		if ((icontain instanceof JetRptTableCell) == false) {
			return NoError.getInstance();
		}
		// The cell's parent is the table section whose type decides which rules below apply.
		JetContainable parent = ((JetRptTableCell) icontain).getParent();
		ListIterator it = jrpDmContext.getMappingNameList().listIterator();
		String mappingName;
		while (it.hasNext()) {
			mappingName = (String) it.next();
			JetUResourceEntity resourceEntry = (JetUResourceEntity) jrpDmContext.getJetRptDataSet().getResourceByName(mappingName);
			if (resourceEntry instanceof JetUSummary) {
				JetUSummary jUSummary = (JetUSummary) resourceEntry;
				String groupByFld = jUSummary.getGroupByFld();
				boolean isDynamic = jUSummary.getFormulaInfo().aggdesc.isDynamicSummary();
				if (parent instanceof JetRptTableGroupHeader || parent instanceof JetRptTableGroupFooter) {
					// A group header or footer's parent is cast to its JetRptTableGroup, whose
					// groupBy value static summaries must match.
					JetRptTableGroup jJetRptTableGroup = (JetRptTableGroup) ((JetRptSection) parent).getParent();
					String groupBy = jJetRptTableGroup.groupBy.get();
					if (isDynamic) {
						// a dynamic summary's level is 0 or a negative offset no deeper than the group nesting
						int byGroupValue = Integer.parseInt(groupByFld);
						if (byGroupValue > 0) {
							return new DynamicSummaryInSectionObjectMustLessThanZeroError(mappingName);
						}
						if (byGroupValue != 0) {
							int groupLevel = getGroupLevel(jJetRptTableGroup);
							// Example: for a group nested inside one other group, getGroupLevel
							// returns 2, so levels -1 and -2 pass and -3 fails with allowed
							// minimum -2.
							if (byGroupValue < (-1) * groupLevel) {
								return new DynamicSummaryNotMatchInGroupPanelError(mappingName, byGroupValue, (-1) * groupLevel);
							}
						}
						// Dynamic summaries skip the static group-by and special-function checks
						// below.
						continue;
					}
					// A blank groupByFld skips the comparison; otherwise both names are trimmed
					// and upper-cased first, so "state " matches "STATE".
					if (groupByFld != null && !groupByFld.trim().equals("")) {
						if (!groupBy.trim().toUpperCase().equals(groupByFld.trim().toUpperCase()))
							return new StaticSummaryNotMatchInGroupPanelError(mappingName, groupBy, groupByFld);
					}
					// When the group has a special function, its key is rebuilt from that function
					// and compared with the key the summary stores; a summary storing an empty key
					// moves on to the next name.
					SpecialFunction sf = jJetRptTableGroup.getSpecialFunction();
					if (sf != null) {
						String specKey = SumrySpecKeyTool.getSpecKey(SpecialFormulaTools.buildSpecFormulaInfo(sf));
						String specFuncKey = jUSummary.getSpecFuncKey();
						if ("".equals(specFuncKey)) {
							continue;
						}
						if (specKey.equals(specFuncKey) == false)
							return new StaticSummaryNotMatchInGroupPanelError(mappingName, specKey, specFuncKey);
					}
				} else if (parent instanceof JetRptTableHeader || parent instanceof JetRptTableFooter || parent instanceof JetRptTableDetail) {
					// A dynamic level of 0 ends the whole scan, not just this name, so any later
					// mapping names go unchecked and the method returns NoError.
					if (isDynamic && Integer.parseInt(groupByFld) == 0) {
						break;
					}
					// Any other summary with a non-blank group-by field is rejected in these
					// sections; a blank one passes.
					if (groupByFld != null && !groupByFld.trim().equals("")) {
						return new CanNotContainSummaryError(mappingName);
					}
				}
			} else {
				continue;
			}
		}
		// Sections other than those tested above impose no rule, so their summaries always reach
		// this line.
		return NoError.getInstance();
	}

	/**
	 * Reports a static summary whose group-by field or special-function key differs from the
	 * group's; check passes the group's value as required and the summary's as current.
	 */
	public class StaticSummaryNotMatchInGroupPanelError extends ValidationError {
		private String requiredGroupBy = null;

		private String currentFieldName = null;

		private String mappingName = null;

		public StaticSummaryNotMatchInGroupPanelError(String mappingName, String requiredGroupBy, String currentFieldName) {
			setRequiredGroupBy(requiredGroupBy);
			setCurrentFieldName(currentFieldName);
			setMappingName(mappingName);
			this.errorMessage = "The " + mappingName + " summary's group by " + currentFieldName + ",but the required group by is " + requiredGroupBy;
		}

		private void setRequiredGroupBy(String requiredGroupBy) {
			this.requiredGroupBy = requiredGroupBy;
		}

		public String getRequiredGroupByFieldName() {
			return this.requiredGroupBy;
		}

		private void setCurrentFieldName(String currentFieldName) {
			this.currentFieldName = currentFieldName;
		}

		public String getCurrentFieldName() {
			return this.currentFieldName;
		}

		private void setMappingName(String mappingName) {
			this.mappingName = mappingName;
		}

		public String getMappingName() {
			return this.mappingName;
		}
	}

	public class StaticSummaryNotMatchInGroupPanelException extends ValidationException {
		private static final long serialVersionUID = 6528253715570834425L;
	}

	/**
	 * Reports a dynamic summary level below the negated group depth; allowedMinLevel is that
	 * negated depth, such as -2 for a group nested inside one other group.
	 */
	public class DynamicSummaryNotMatchInGroupPanelError extends ValidationError {
		private String mappingName = null;

		private int currentLevel = 0;

		private int allowedMinLevel = 0;

		public DynamicSummaryNotMatchInGroupPanelError(String mappingName, int currentLevel, int allowedMinLevel) {
			setAllowedMinLevel(allowedMinLevel);
			setCurrentLevel(currentLevel);
			setMappingName(mappingName);
			this.errorMessage = "The " + mappingName + " is dynamic summary and it's level is  " + currentLevel + ",but the minimal allowed level is " + allowedMinLevel;
		}

		private void setMappingName(String mappingName) {
			this.mappingName = mappingName;
		}

		public String getMappingName() {
			return this.mappingName;
		}

		private void setCurrentLevel(int currentLevel) {
			this.currentLevel = currentLevel;
		}

		public int getCurrentLevel() {
			return this.currentLevel;
		}

		private void setAllowedMinLevel(int allowedMinLevel) {
			this.allowedMinLevel = allowedMinLevel;
		}

		public int getAllowedMinLevel() {
			return this.allowedMinLevel;
		}
	}

	public class DynamicSummaryNotMatchInGroupPanelException extends ValidationException {
		private static final long serialVersionUID = 8082850847366315703L;
	}

	/**
	 * Reports a grouped summary placed in a table header, footer or detail section.
	 */
	public class CanNotContainSummaryError extends ValidationError {
		private String mappingName = null;

		public CanNotContainSummaryError(String mappingName) {
			setMappingName(mappingName);
			this.errorMessage = mappingName + " is summary and can't be placed here.";
		}

		private void setMappingName(String mappingName) {
			this.mappingName = mappingName;
		}

		public String getMappingName() {
			return this.mappingName;
		}
	}

	public class CanNotContainSummaryException extends ValidationException {
		private static final long serialVersionUID = 3328040403184233786L;
	}

	/**
	 * Reports a dynamic summary with a positive level in a group section; its message text matches
	 * CanNotContainSummaryError's, so only the type tells the two apart.
	 */
	public class DynamicSummaryInSectionObjectMustLessThanZeroError extends ValidationError {
		private String mappingName = null;

		public DynamicSummaryInSectionObjectMustLessThanZeroError(String mappingName) {
			setMappingName(mappingName);
			this.errorMessage = mappingName + " is summary and can't be placed here.";
		}

		private void setMappingName(String mappingName) {
			this.mappingName = mappingName;
		}

		public String getMappingName() {
			return this.mappingName;
		}
	}

	public class DynamicSummaryInSectionObjectMustLessThanZeroException extends ValidationException {
		private static final long serialVersionUID = -6136489307361566647L;
	}

	/**
	 * Translates each error type from check into its own exception, which carries none of the
	 * error's details; NoError and any other error return without throwing.
	 */
	@Override
	protected void handleValidationError(ValidationError error) throws ValidationException {
		if (error instanceof StaticSummaryNotMatchInGroupPanelError) {
			throw new StaticSummaryNotMatchInGroupPanelException();
		}
		if (error instanceof DynamicSummaryNotMatchInGroupPanelError) {
			throw new DynamicSummaryNotMatchInGroupPanelException();
		}
		if (error instanceof CanNotContainSummaryError) {
			throw new CanNotContainSummaryException();
		}
		if (error instanceof DynamicSummaryInSectionObjectMustLessThanZeroError) {
			throw new DynamicSummaryInSectionObjectMustLessThanZeroException();
		}
	}

	/**
	 * Counts the JetRptTableGroup ancestors above the panel, stopping at a JetRptNewTable or any
	 * other container, and adds one for the panel's own group. Example: a group whose parent is
	 * the table gives 0 + 1 = 1; a group inside one other group gives 1 + 1 = 2.
	 */
	@SuppressWarnings("unchecked")
	private int getGroupLevel(JetRptGroupPanel iPanel) {
		JetContainable parent = iPanel.getParent();
		int level = 0;
		while (parent != null) {
			if (parent instanceof JetRptNewTable) {
				break;
			} else {
				if (parent instanceof JetRptTableGroup) {
					parent = ((JetRptTableGroup) parent).getParent();
					level++;
				} else {
					break;
				}
			}
		}
		return level + 1;
	}
}
