package jet.report.conditionalFormatting;

import java.util.HashMap;
import java.util.Vector;

import jet.controls.JetProperty;
import jet.reportset.JetRptDataSet;
import jet.reportset.JetRptReport;

/**
 * A report object whose properties conditional formats can change. It refers to one format list;
 * the list refers back to the objects it formats, the first of which gives the data the
 * conditions are evaluated on.
 */
public interface ConditionalFormatable {

	/**
	 * @return the names of the properties formats may change, with their positions in a format
	 */
	HashMap getIndecialMapForCF();

	/** @return the property a format's control of the given name changes */
	JetProperty getPropertyByCFControlName(String controlName);

	/**
	 * Returns whether formats may be applied to this object at all.
	 */
	boolean canDoConditionalFormatting();

	boolean hasConditionalFormat();

	/**
	 * Returns the list this object refers to, or null when it has none.
	 */
	JetRptConditionalFormatList getConditionalFormatList();

	/** Links the object to list (null unlinks it), clearing what the old list set. */
	void setConditionalFormatList(JetRptConditionalFormatList list);

	/** Keeps list aside while the object is rebuilt, for a crosstab or table to restore it. */
	void saveTemporaryConditionalFormatList(JetRptConditionalFormatList list);

	/**
	 * Returns the list kept by saveTemporaryConditionalFormatList.
	 */
	JetRptConditionalFormatList getSavedTemporaryConditionalFormatList();

	/** Keeps the format infos of a crosstab cell aside while the crosstab is rebuilt. */
	void tempSaveConditionalFormatInfoVectorForCrosstab(Vector conditionalFormatInfoVector);

	/**
	 * Returns the infos kept by tempSaveConditionalFormatInfoVectorForCrosstab.
	 */
	Vector getTempSaveConditionalFormatInfoVectorForCrosstab();

	/**
	 * Returns the report this object belongs to.
	 */
	JetRptReport getRptReport();

	/** the data set the conditions are evaluated on */
	JetRptDataSet getDataSet();
}
