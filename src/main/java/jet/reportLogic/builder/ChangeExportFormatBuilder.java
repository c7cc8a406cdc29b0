/*
 * Builds one composite Action that moves a report instance to another export format and then sets
 * properties on its export option. If the requested format differs from the current one, the old
 * option is removed, a new option from ExportOptionFactory is inserted unless the format is 0, and
 * the ExportFormat property is edited. If the format is unchanged, the existing option is used
 * instead. After that, each given property that the option has gets its own PropertyAction.
 */
package jet.reportLogic.builder;

import com.mirevo.util.JRLog;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.naming.EnumerationConstant;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.OtherObjectAction;
import jet.reportLogic.action.PropertyAction;
import jet.reportset.JetRptReport;
import jet.reportset.exportoption.ExportOption;
import jet.reportset.exportoption.ExportOptionFactory;

/**
 * The builder to create Action for changing the exportFormat property for a report instance.
 */
public class ChangeExportFormatBuilder extends InsertingActionBuilder
{
	private JetRptReport report;

	private JetRptReport object;

	private int exportFormat;

	/**
	 * Maps property names to new values. It is enumerated without a null check, so it must not be
	 * null whenever an option is present.
	 */
	private Hashtable properties;

	/**
	 * Maps names to Booleans; a name that is not in the map counts as false.
	 */
	private Hashtable marks;

	/**
	 * Maps names to Integers; a name that is not in the map counts as 0.
	 */
	private Hashtable chgByFlag;

	/**
	 * The creator of ChangeExportFormatBuilder
	 * 
	 * @param report
	 *            The report.
	 * @param object
	 *            The report instance, the basic operating unit.
	 * @param exportFormat
	 *            The value to be set as the value of exportFormat property of the report instance.
	 * @param properties
	 *            The properties of exportToOption.
	 * @param marks
	 * @param chgByFlag
	 */
	public ChangeExportFormatBuilder(Object report, Object object, int exportFormat, Hashtable properties, Hashtable marks, Hashtable chgByFlag)
	{
		if (JRLog.isTrace(6))
			JRLog.trace(6, "ChangeExportFormatBuilder.......report " + report + " object " + object + " exportFormat " + exportFormat + " properties " + properties + " marks " + marks + " chgByFlag " + chgByFlag);
		this.report = (JetRptReport) report;
		this.object = (JetRptReport) object;
		this.exportFormat = exportFormat;
		this.properties = properties;
		// Null maps are replaced with empty ones so that the lookups in build need no null checks.
		// The properties map gets no such default.
		this.marks = marks == null ? new Hashtable() : marks;
		this.chgByFlag = chgByFlag == null ? new Hashtable() : chgByFlag;
	}

	/**
	 * Build up the Action for the change of exportOption.
	 */
	public Action build()
	{
		OtherObjectAction otherAction = null;
		PropertyAction propertyAction = null;
		ExportOption exportOption = null;
		// This is read before any change because it is the option that gets removed when the
		// format changes.
		ExportOption oldExportOption = (object).getExportOption();

		if (object.getExportFormat() != exportFormat)
		{
			if (oldExportOption != null)
			{
				otherAction = new OtherObjectAction();
				otherAction.prepareToRemove(checkType(oldExportOption), report, object, oldExportOption);
				getAction().addAtomicAction(otherAction);
				oldExportOption = null;
			}
			// Format 0 inserts no option, so exportOption stays null and the property loop below
			// is skipped.
			if (exportFormat != 0)
			{
				otherAction = new OtherObjectAction();
				exportOption = ExportOptionFactory.createExportOption(exportFormat);
				if (exportOption == null) 
				{
					// On this early return, the removal already queued stays in the action, but
					// neither an insertion nor an ExportFormat edit is added.
					if (JRLog.isTrace(6))
						JRLog.trace(6, new ActionBuilderException("The exportFormat value " + exportFormat + " is wrong."));
					return getAction();
				}
				otherAction.prepareToInsert(checkType(exportOption), report, object, exportOption, -1);
				getAction().addAtomicAction(otherAction);
			}
			
			propertyAction = new PropertyAction();
			JetProperty property = object.nameToProperty("ExportFormat");
			// exportFormat is used as an index into EXPORT_FORMAT_STR_NAMES, so it must lie within
			// that array.
			propertyAction.prepareToEditProperty(report, object, "ExportFormat", EnumerationConstant.EXPORT_FORMAT_STR_NAMES[exportFormat], false, 0, property.getEditFlag());
			getAction().addAtomicAction(propertyAction);
		}
		else
		{
			// When the format is unchanged, the property edits go to the current option; if there
			// is none, no edits are made.
			exportOption = oldExportOption;
		}
		
		/*
		 * apply the given property values to the current export option
		 */
		if (exportOption != null)
		{
			Enumeration enumeration = properties.keys();
			while (enumeration.hasMoreElements())
			{
				String pname = (String) enumeration.nextElement();
				Object pvalue = properties.get(pname);
				Object markValue = marks.get(pname);
				boolean mark = markValue == null ? false : ((Boolean) markValue).booleanValue();
				Object chgvalue = chgByFlag.get(pname);
				int chgFlag = chgvalue == null ? 0 : ((Integer) chgvalue).intValue();
				propertyAction = new PropertyAction();
				
				JetProperty property =((JetObject) exportOption).nameToProperty(pname);
				// Names that the option does not have are skipped, so a map can hold keys for
				// several formats.
				if(property == null)
					continue;
				propertyAction.prepareToEditProperty(report, exportOption, pname, pvalue, mark, chgFlag, property.getEditFlag(), PropertyAction.PROPERTY_LEVEL_DEFAULT);
				getAction().addAtomicAction(propertyAction);
			}
		}
		return getAction();
	}
}
