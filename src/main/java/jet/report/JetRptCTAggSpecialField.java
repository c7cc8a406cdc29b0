package jet.report;

import jet.JResource;
import jet.controls.JetNumber;
import jet.controls.JetString;

/**
 * A special aggregate field of a crosstab: instead of aggregating a column, its value is worked
 * out by the crosstab from the other cells (CTSpecialType says how), on the field RefField of
 * type RefFieldType with the function Function. Its aggregation (the JetRptCTAggInfo of the same
 * index) only names and places it.
 */
public class JetRptCTAggSpecialField extends JetRptCTAggField {
	public JetNumber specialType;
	public JetString function;
	public JetString refField;
	public JetNumber refFieldType;

	/**
	 * The base constructor has already built XDepth, YDepth and Index. These four are plain
	 * properties, with no primitive values, ids or index entries of their own.
	 */
	public JetRptCTAggSpecialField() {
		specialType = new JetNumber(this, "CTSpecialType", 0);
		function = new JetString(this, "Function");
		refField = new JetString(this, "RefField");
		refFieldType = new JetNumber(this, "RefFieldType", 0);
	}

	public String getInstancePrefix() {
		return "CTAggSpecialField";
	}

	public String getPrefix() {
		return JResource.getMessage("CTAggSpecialField");
	}
}
