/*
 * Checks where a plain database field bound to summaries may sit in a banded report; crosstab
 * cell, media and crosstab DB fields are skipped. For each mapping name that resolves to a
 * summary, the field's parent panel decides the rule. In a group header or footer, a static
 * summary must share the group's group-by and special-function key, and a dynamic summary's level
 * offset must be zero or within the nesting depth. In section header, section footer, page header,
 * page footer or detail panels, summaries with a group-by are rejected. The first failure returns
 * a specific error, which handleValidationError maps to its own exception.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.jetrptobject;

import com.mirevo.validation.NoError;
import com.mirevo.validation.ValidationContext;
import com.mirevo.validation.ValidationError;
import com.mirevo.validation.ValidationException;
import com.mirevo.validation.Validator;

import java.util.ListIterator;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.dataengine.api.SumrySpecKeyTool;
import jet.report.JetRptCTDBField;
import jet.report.JetRptCrosstabCellField;
import jet.report.JetRptDBField;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptGroupFooterPanel;
import jet.report.JetRptGroupHeaderPanel;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptMediaField;
import jet.report.JetRptPageFooterPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSectionFooter;
import jet.report.JetRptSectionHeader;
import jet.report.JetRptSectionPagePanel;
import jet.report.specialFunc.SpecialFunction;
import jet.dataengine.api.SpecialFormulaTools;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;

public class DBFieldInBandedObjectValidator extends Validator
{
	@Override
	protected ValidationError check(ValidationContext entity)
	{
		JetRptObjectDataMatchValidationContext context =
			(JetRptObjectDataMatchValidationContext)entity;

		if(!(context.getJetRptObject()instanceof JetRptDBField))
			{
				return NoError.getInstance();
			}
		else
		{
			JetRptDBField dbField=(JetRptDBField)context.getJetRptObject();
			if(dbField instanceof JetRptCrosstabCellField ||
					dbField instanceof JetRptMediaField ||
					dbField instanceof JetRptCTDBField)
				return NoError.getInstance();

			Vector<String> mappingNameList = context.getMappingNameList();


			JetContainable parent=dbField.getParent();


			ListIterator<String> iterator = mappingNameList.listIterator();

			while(iterator.hasNext())
			{


				String mappingName = iterator.next();

				// Names that resolve to anything other than a summary, including null, pass
				// without checks.
				JetUResourceEntity re=
					(JetUResourceEntity)context.getJetRptDataSet().getResourceByName(mappingName);
				if(re instanceof JetUSummary)
				{
					JetUSummary summary=(JetUSummary)re;
					String tempGroupBy = summary.getGroupByFld();
					// A summary with no parsed formula is rejected before its aggregation
					// descriptor is read.
					if(summary.getFormulaInfo() == null ||
									summary.getFormulaInfo().parseOK == false)
					{
						return new InvalidFormulaError(mappingName);
					}
					boolean isDynamicSummary=summary.getFormulaInfo().aggdesc.isDynamicSummary();
					if(parent instanceof JetRptGroupHeaderPanel||
							parent instanceof JetRptGroupFooterPanel)
					{
						// A group header or footer is a section whose parent is the group panel;
						// the cast throws ClassCastException if that parent is anything else.
						JetRptGroupPanel groupPanel=
							(JetRptGroupPanel)(
								(JetRptSection)parent).getParent();
						String groupBy=groupPanel.groupBy.get();
						if(isDynamicSummary==false)
						{
							// A static summary with no group-by applies to any group; otherwise
							// its group-by must equal the panel's, ignoring case and surrounding
							// spaces, e.g. "Region" matches " REGION ".
							if(tempGroupBy != null && tempGroupBy.trim().equals("") == false)
							{
								if(groupBy.trim().toUpperCase().equals(
									tempGroupBy.trim().toUpperCase())==false)
									return new StaticSummaryNotMatchInGroupPanelError(mappingName, groupBy, tempGroupBy);
							}
							SpecialFunction sFunc=groupPanel.getSpecialFunction();
							if(sFunc!=null)
							{
								// The key built from the panel's special function is compared with
								// the summary's own key.
								String key=SumrySpecKeyTool.getSpecKey(SpecialFormulaTools.buildSpecFormulaInfo(sFunc));
								String operKey=summary.getSpecFuncKey();
								if(operKey!=""&&key.equals(operKey)==false)
								{
									return new StaticSummaryNotMatchInGroupPanelError(mappingName, key, operKey);
								}
							}
						}
						else
						{
							// For a dynamic summary the group-by holds a numeric level offset;
							// Integer.parseInt throws NumberFormatException on a null or
							// non-numeric value.
							int diff=Integer.parseInt(tempGroupBy);
							// Positive offsets are never allowed in a group panel; zero is
							// accepted as is.
							if(diff>0)
								return new DynamicSummaryInSectionObjectMustLessThanZeroError(mappingName);
							else if(diff<0)
							{
								int level=countGroupLevels(groupPanel);
								// Example: a group panel directly under the page panel has level
								// 1, so -1 passes and -2 fails; one nested in another group allows
								// offsets down to -2.
								if(diff<(0-level))
									return new DynamicSummaryNotMatchInGroupPanelError(mappingName, diff, 0-level);
							}
						}
					}
					else
					{
						// Fields in any other kind of parent are not checked here.
						if(!(parent instanceof JetRptSectionHeader
								|| parent instanceof JetRptSectionFooter
								|| parent instanceof JetRptPageHeaderPanel
								|| parent instanceof JetRptPageFooterPanel
								|| parent instanceof JetRptDetailPanel))
							continue;
						if(isDynamicSummary)
						{
							int diff=Integer.parseInt(tempGroupBy);
							// A dynamic summary at offset zero ends the whole check with no error,
							// so mapping names after it are not examined.
							if(diff==0)
							{
								return NoError.getInstance();
							}
						}
						// Any summary with a group-by, static or dynamic with a nonzero offset, is
						// rejected in these panels.
						if(tempGroupBy!=null
								&&!tempGroupBy.trim().equals(""))
							return new CanNotContainSummaryError(mappingName);
						else
						{
							// A summary without a group-by is still rejected in page headers and
							// footers, but allowed in section headers, section footers and detail
							// panels.
							if(parent instanceof JetRptPageHeaderPanel
									|| parent instanceof JetRptPageFooterPanel)
								return new CanNotContainSummaryError(mappingName);
						}
					}
				}

				}

			}

		return NoError.getInstance();
	}

	/**
	 * Counts the group panel itself plus each group panel above it, stopping at the section page
	 * panel, at null, or at any other container type.
	 */
	private int countGroupLevels(JetRptGroupPanel grpPanel)
	{
		int count=0;
		JetContainable parent=grpPanel.getParent();
		while(parent!=null&&!(parent instanceof JetRptSectionPagePanel))
		{
			if(parent instanceof JetRptGroupPanel)
			{
				parent=((JetRptGroupPanel)parent).getParent();
				count++;
			}
			else
				break;
		}
		count=count+1;
		return count;
	}




	@Override
	protected void handleValidationError(ValidationError error) throws ValidationException
	{
		// Each error class maps to its own exception; any other error, NoError included, passes
		// without throwing.
		if(error instanceof StaticSummaryNotMatchInGroupPanelError)
		{
			throw new StaticSummaryNotMatchInGroupPanelException();
		}

		if(error instanceof DynamicSummaryNotMatchInGroupPanelError)
		{
			throw new DynamicSummaryNotMatchInGroupPanelException();
		}
		if(error instanceof CanNotContainSummaryError)
		{
			throw new CanNotContainSummaryException();
		}
		if(error instanceof DynamicSummaryInSectionObjectMustLessThanZeroError)
		{
			throw new DynamicSummaryInSectionObjectMustLessThanZeroException();
		}
		if(error instanceof InvalidFormulaError)
		{
			throw new InvalidFormulaException();
		}
	}



	public class StaticSummaryNotMatchInGroupPanelError extends ValidationError
	{
		private String requiredGroupBy;

		private String currentFieldName;

		private String mappingName;

		/**
		 * In the special-function case the panel's key is passed as requiredGroupBy and the
		 * summary's key as currentFieldName.
		 */
		public StaticSummaryNotMatchInGroupPanelError(String mappingName, String requiredGroupBy, String currentFieldName)
		{
			setRequiredGroupBy(requiredGroupBy);

			setCurrentFieldName(currentFieldName);

			setMappingName(mappingName);

			errorMessage = "The " + mappingName + " summary's group"
					+ " by " + currentFieldName + ","
							+ "but the required group by is " + requiredGroupBy;
		}


		private void setRequiredGroupBy(String requiredGroupBy)
		{
			this.requiredGroupBy = requiredGroupBy;
		}

		public String getRequiredGroupByFieldName()
		{
			return this.requiredGroupBy;
		}

		private void setCurrentFieldName(String currentFieldName)
		{
			this.currentFieldName = currentFieldName;
		}

		public String getCurrentFieldName()
		{
			return this.currentFieldName;
		}

		private void setMappingName(String mappingName)
		{
			this.mappingName = mappingName;
		}

		public String getMappingName()
		{
			return this.mappingName;
		}
	}



	public class StaticSummaryNotMatchInGroupPanelException extends ValidationException
	{
		private static final long serialVersionUID = 6528253715570834425L;
	}


	public class DynamicSummaryNotMatchInGroupPanelError extends ValidationError
	{
		private String mappingName;

		private int currentLevel = 0;

		private int allowedMinLevel = 0;

		/**
		 * curentLevel is the summary's offset and allowedLevel the negated group depth, e.g. -3
		 * against -2.
		 */
		public DynamicSummaryNotMatchInGroupPanelError(String mappingName, int curentLevel, int allowedLevel)
		{
			setAllowedMinLevel(allowedLevel);

			setCurrentLevel(curentLevel);

			setMappingName(mappingName);

			errorMessage = "The " + mappingName + " is dynamic summary and it's level is  " + curentLevel + "," +
							"but the minimal allowed level is " + allowedLevel;
		}


		private void setMappingName(String mappingName)
		{
			this.mappingName = mappingName;
		}

		public String getMappingName()
		{
			return this.mappingName;
		}


		private void setCurrentLevel(int level)
		{
			this.currentLevel = level;
		}

		public int getCurrentLevel()
		{
			return this.currentLevel;
		}

		private void setAllowedMinLevel(int level)
		{
			this.allowedMinLevel = level;
		}

		public int getAllowedMinLevel()
		{
			return this.allowedMinLevel;
		}
	}

	public class DynamicSummaryNotMatchInGroupPanelException extends ValidationException
	{
		private static final long serialVersionUID = 8082850847366315703L;
	}

	/**
	 * Raised in section or page panels for a summary that carries a group-by, or in page panels
	 * for any summary.
	 */
	public class CanNotContainSummaryError extends ValidationError
	{
		private String mappingName;
		public CanNotContainSummaryError(String mappingName)
		{
			setMappingName(mappingName);

			errorMessage = mappingName + " is summary and can't be placed here.";

		}

		private void setMappingName(String mappingName)
		{
			this.mappingName = mappingName;
		}

		public String getMappingName()
		{
			return this.mappingName;
		}
	}

	public class CanNotContainSummaryException extends ValidationException
	{
		private static final long serialVersionUID = 3328040403184233786L;
	}

	/**
	 * Raised for a dynamic summary with a positive offset in a group panel; its message is the
	 * same as CanNotContainSummaryError's.
	 */
	public class DynamicSummaryInSectionObjectMustLessThanZeroError extends ValidationError
	{
		private String mappingName;
		public DynamicSummaryInSectionObjectMustLessThanZeroError(String mappingName)
		{
			setMappingName(mappingName);

			errorMessage = mappingName + " is summary and can't be placed here.";

		}

		private void setMappingName(String mappingName)
		{
			this.mappingName = mappingName;
		}

		public String getMappingName()
		{
			return this.mappingName;
		}
	}
	public class DynamicSummaryInSectionObjectMustLessThanZeroException extends ValidationException
	{
		private static final long serialVersionUID = -6136489307361566647L;
	}
	/**
	 * Raised when a summary has no formula info or its formula did not parse.
	 */
	public class InvalidFormulaError extends ValidationError
	{
		private String mappingName;
		public InvalidFormulaError(String mappingName)
		{
			setMappingName(mappingName);

			errorMessage = mappingName + " is a invalid formula or summary.";

		}

		private void setMappingName(String mappingName)
		{
			this.mappingName = mappingName;
		}

		public String getMappingName()
		{
			return this.mappingName;
		}
	}
	public class InvalidFormulaException extends ValidationException
	{
		private static final long serialVersionUID = -355172055153402508L;
	}
}
