package jet.rptengine.layoutManager;

import jet.naming.EnumerationConstant;
import jet.report.JRObjectTemplate;

/**
 * Reads the flow layout properties (position, float, display, clear) of a template for the layout
 * managers.
 */
public class FlowPropertyProcessor {

	/**
	 * An object is laid out at its own x and y, outside the flow, when its position is absolute.
	 */
	public static boolean isAbsolute(JRObjectTemplate template) {
		// Used by ABSCompManager to pick the children that leave the flow.
		return template.position.intValue() == EnumerationConstant.FLOW_POSITION_ABSOLUTE;
	}
}
