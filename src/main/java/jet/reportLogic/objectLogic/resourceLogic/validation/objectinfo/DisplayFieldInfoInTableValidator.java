/*
 * Checks where a summary field may sit inside a table and turns each breach into a typed error,
 * then into a matching exception. check() resolves the field's name to a data set resource and
 * examines it only when that resource is a JetUSummary; the panel that holds the field decides
 * which rule applies. In a group panel, a static summary must agree with the group's field and
 * special-function key, and a dynamic summary's level must lie between 0 and minus the group's
 * nesting depth. In the other listed panels, only level-0 dynamic summaries or static summaries
 * with no group-by pass. handleValidationError() maps the four error classes to their exceptions.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.objectinfo;

import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.Validator;

import jet.dataengine.api.SumrySpecKeyTool;
import jet.report.specialFunc.SpecialFunction;
import jet.reportLogic.objectInfo.DetailInfo;
import jet.reportLogic.objectInfo.FooterInfo;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectInfo.HeaderInfo;
import jet.reportLogic.objectInfo.TableInfo;
import jet.dataengine.api.SpecialFormulaTools;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;

/**
 * Validates summaries placed in a table:<br/>
 * 1、static summary must be placed in group panel!<br/>
 * 2、static summary's groupby field must meet the group field!<br/>
 * 3、dynamic summary's level must not be greater than 0, and only level 0 may be placed in table header/footer or detail panel<br/>
 * 4、dynamic summary must be placed in a group panel whose level eq or lt the summary's level<br/>
 */
public class DisplayFieldInfoInTableValidator extends Validator {

	/**
	 * Returns the first rule broken, or NoError. The context must be a
	 * DisplayFieldInfoDataMatchValidationContext, or the cast fails with ClassCastException.
	 */
	@Override
	protected ValidationError check( ValidationContext context ) {
		DisplayFieldInfoDataMatchValidationContext matchValidationContext = (DisplayFieldInfoDataMatchValidationContext) context;

		// Fields whose root is not a TableInfo are outside this validator's scope and pass.
		if ( !(matchValidationContext.getDisplayFieldInfo().getRoot() instanceof TableInfo) )
			return NoError.getInstance();

		String mappingName = matchValidationContext.getDisplayFieldInfo().getFieldName();
		// A field with no name has nothing to look up, so it passes.
		if ( mappingName == null )
			return NoError.getInstance();
		JetUResourceEntity resource = (JetUResourceEntity) matchValidationContext.getJetRptDataSet().getResourceByName(mappingName);
		// instanceof is false for null, so a name the data set does not resolve passes, and so
		// does any resource that is not a summary.
		if ( resource instanceof JetUSummary ) {
			JetUSummary summary = (JetUSummary) resource;
			// For a static summary this holds a field name. For a dynamic one it holds the level
			// as a decimal integer string, which is parsed further down.
			String currentGroupBy = summary.getGroupByFld();

			boolean isDynamicSummary = summary.getFormulaInfo().aggdesc.isDynamicSummary();

			// inspect if summary in group panel
			Object parent = matchValidationContext.getDisplayFieldInfo().getParent();
			// Type 1 headers and footers are treated as group panels: their parent is cast to
			// GroupInfo, so that parent must be a group.
			if ( (parent instanceof HeaderInfo && ((HeaderInfo) parent).getHeaderType() == 1) || (parent instanceof FooterInfo && ((FooterInfo) parent).getFooterType() == 1) ) {
				GroupInfo groupInfo;
				if ( parent instanceof HeaderInfo )
					groupInfo = (GroupInfo) ((HeaderInfo) parent).getParent();
				else
					groupInfo = (GroupInfo) ((FooterInfo) parent).getParent();

				// The comparison below trims and upper-cases both names, so " amount " matches
				// "AMOUNT". A null or blank group-by on the summary skips the comparison.
				String groupFieldName = groupInfo.getGroupFieldName();
				if ( !isDynamicSummary ) {
					// inspect static summary
					if ( currentGroupBy != null && !"".equals(currentGroupBy.trim()) && !groupFieldName.trim().toUpperCase().equals(currentGroupBy.trim().toUpperCase()) )
						return new StaticSummaryNotMatchInGroupPanelError(mappingName, groupFieldName, currentGroupBy);
					// inspect special summary
					SpecialFunction specFun = groupInfo.getSpecialFunction();
					if ( specFun != null ) {
						// When the group has a special function, its spec key must equal the
						// summary's spec key. An empty summary spec key skips this check.
						String groupBySpecKey = SumrySpecKeyTool.getSpecKey(SpecialFormulaTools.buildSpecFormulaInfo(specFun));
						String currentSummarySpecKey = summary.getSpecFuncKey();
						if ( !"".equals(currentSummarySpecKey) && !groupBySpecKey.equals(currentSummarySpecKey) )
							return new StaticSummaryNotMatchInGroupPanelError(mappingName, groupBySpecKey, currentSummarySpecKey);
					}
				} else { // validate dynamic summary
					// Levels run from 0 downward. Level 0 passes, a positive level is rejected in
					// this branch, and a negative one is bounded by the nesting depth.
					int groupLevel = Integer.parseInt(currentGroupBy); // dynamic summary level
					if ( groupLevel > 0 ) {
						return new DynamicSummaryInSectionObjectMustLessThanZeroError(mappingName);
					} else if ( groupLevel < 0 ) {// dynamic summary level must not be below -(max group level)
						// Example: a group nested directly inside one outer group has a depth of
						// 2, so levels -1 and -2 pass and -3 yields
						// DynamicSummaryNotMatchInGroupPanelError(name, -3, -2).
						int maxGroupLevel = countGroupLevel(groupInfo); // max group level
						if ( groupLevel < -maxGroupLevel ) {
							return new DynamicSummaryNotMatchInGroupPanelError(mappingName, groupLevel, -maxGroupLevel);
						}
					}
				}
			} else if ( (parent instanceof HeaderInfo && ((HeaderInfo) parent).getHeaderType() == 2) || (parent instanceof FooterInfo && ((FooterInfo) parent).getFooterType() == 2) || parent instanceof DetailInfo ) {
				// only level 0 dynamic summaries may be placed in these panels
				if ( isDynamicSummary && Integer.parseInt(currentGroupBy) == 0 )
					return NoError.getInstance();

				// Reached by static summaries and by dynamic ones with a non-zero level. Only a
				// static summary with a null or blank group-by passes; every other case gets
				// CanNotContainSummaryError.
				if ( currentGroupBy == null || "".equals(currentGroupBy.trim()) )
					return NoError.getInstance();

				return new CanNotContainSummaryError(mappingName);
			}
		}
		// Summaries whose parent matches neither branch are not restricted by this validator.
		return NoError.getInstance();
	}

	/**
	 * Returns the nesting depth of groupInfo: one for the group itself plus one for each GroupInfo
	 * ancestor. It stops at the first parent that is null, a TableInfo or any other type, so a
	 * group whose parent is the table returns 1.
	 */
	private int countGroupLevel( GroupInfo groupInfo ) {
		int count = 0;
		Object parent = groupInfo.getParent();
		while ( parent != null && !(parent instanceof TableInfo) && parent instanceof GroupInfo ) {
			count++;
			parent = ((GroupInfo) parent).getParent();
		}
		return count + 1;
	}

	/**
	 * Turns each known error into its exception type. Any other error, NoError included, returns
	 * without throwing.
	 */
	@Override
	protected void handleValidationError( ValidationError error ) throws ValidationException {
		if ( error instanceof StaticSummaryNotMatchInGroupPanelError )
			throw new StaticSummaryNotMatchInGroupPanelException();
		if ( error instanceof DynamicSummaryNotMatchInGroupPanelError )
			throw new DynamicSummaryNotMatchInGroupPanelException();
		if ( error instanceof CanNotContainSummaryError )
			throw new CanNotContainSummaryException();
		if ( error instanceof DynamicSummaryInSectionObjectMustLessThanZeroError )
			throw new DynamicSummaryInSectionObjectMustLessThanZeroException();
	}

	/**
	 * Built for both a group-field mismatch and a special-function key mismatch. In the second
	 * case, the two name fields hold spec keys rather than field names.
	 */
	public class StaticSummaryNotMatchInGroupPanelError extends ValidationError {
		private String requiredGroupByFieldName;

		private String currentFieldName;

		private String mappingName;

		public StaticSummaryNotMatchInGroupPanelError( String mappingName, String requiredGroupByFieldName, String currentFieldName ) {
			setRequiredGroupByFieldName(requiredGroupByFieldName);
			setCurrentFieldName(currentFieldName);
			setMappingName(mappingName);
			this.errorMessage = "The " + mappingName + " summary's group by " + currentFieldName + ",but the required group by is " + requiredGroupByFieldName;
		}

		private void setRequiredGroupByFieldName( String requiredGroupByFieldName ) {
			this.requiredGroupByFieldName = requiredGroupByFieldName;
		}

		public String getRequiredGroupByFieldName() {
			return this.requiredGroupByFieldName;
		}

		private void setCurrentFieldName( String currentFieldName ) {
			this.currentFieldName = currentFieldName;
		}

		public String getCurrentFieldName() {
			return this.currentFieldName;
		}

		private void setMappingName( String mappingName ) {
			this.mappingName = mappingName;
		}

		public String getMappingName() {
			return this.mappingName;
		}
	}

	/**
	 * Inner (non-static) class, so each instance needs an enclosing validator instance. It carries
	 * no data of its own, and the same holds for the other exception classes here.
	 */
	public class StaticSummaryNotMatchInGroupPanelException extends ValidationException {
		private static final long serialVersionUID = 6528253715570834425L;
	}

	public class DynamicSummaryNotMatchInGroupPanelError extends ValidationError {

		private String mappingName;

		private int currentLevel;

		private int allowedMinLevel;

		/**
		 * allowedMinLevel is the negated nesting depth, which is the lowest level check() accepts
		 * for that panel.
		 */
		public DynamicSummaryNotMatchInGroupPanelError( String mappingName, int currentLevel, int allowedMinLevel ) {
			setAllowedMinLevel(allowedMinLevel);
			setCurrentLevel(currentLevel);
			setMappingName(mappingName);
			this.errorMessage = "The " + mappingName + " is dynamic summary and it's level is  " + currentLevel + ",but the minimal allowed level is " + allowedMinLevel;
		}

		private void setMappingName( String mappingName ) {
			this.mappingName = mappingName;
		}

		public String getMappingName() {
			return mappingName;
		}

		private void setCurrentLevel( int currentLevel ) {
			this.currentLevel = currentLevel;
		}

		public int getCurrentLevel() {
			return currentLevel;
		}

		private void setAllowedMinLevel( int allowedMinLevel ) {
			this.allowedMinLevel = allowedMinLevel;
		}

		public int getAllowedMinLevel() {
			return allowedMinLevel;
		}
	}

	public class DynamicSummaryNotMatchInGroupPanelException extends ValidationException {
		private static final long serialVersionUID = 8082850847366315703L;
	}

	public class CanNotContainSummaryError extends ValidationError {

		private String mappingName;

		public CanNotContainSummaryError( String mappingName ) {
			setMappingName(mappingName);
			this.errorMessage = mappingName + " is summary and can't be placed here.";
		}

		private void setMappingName( String mappingName ) {
			this.mappingName = mappingName;
		}

		public String getMappingName() {
			return mappingName;
		}
	}

	public class CanNotContainSummaryException extends ValidationException {
		private static final long serialVersionUID = 3328040403184233786L;
	}

	/**
	 * Raised for a dynamic summary with a positive level in a group panel. Its message is the
	 * generic placement text.
	 */
	public class DynamicSummaryInSectionObjectMustLessThanZeroError extends ValidationError {

		private String mappingName;

		public DynamicSummaryInSectionObjectMustLessThanZeroError( String mappingName ) {
			setMappingName(mappingName);
			this.errorMessage = mappingName + " is summary and can't be placed here.";
		}

		private void setMappingName( String mappingName ) {
			this.mappingName = mappingName;
		}

		public String getMappingName() {
			return mappingName;
		}
	}

	public class DynamicSummaryInSectionObjectMustLessThanZeroException extends ValidationException {
		private static final long serialVersionUID = -6136489307361566647L;
	}
}
