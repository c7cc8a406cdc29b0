package jet.thinviewer;

import jet.JRStopEngineException;
import jet.datastream.DSSection;

/**
 * A container of chart views that follows what a click on a chart asks for: a hyperlink of a
 * chart part, or the detail of the group a chart part stands for. The chart view looks for it
 * among its parents.
 */
public interface ChartDrillDownImplementor {

	/** Follows the hyperlink of a chart part in the section. */
	void drilldownInChart(String hyperLink, DSSection section);

	/** Shows the detail of the group (value) the chart part stands for. */
	void drilldownInChart(String group, String value, DSSection source) throws JRStopEngineException;
}
