package jet.report.lc;

import jet.lc.LCConfiguration;
import jet.report.JetRptDataContainer;

/**
 * Report-side template of a library component's configuration panel: a box as wide as the
 * component's content and as high as the configuration, holding its parameter controls. The
 * engine lays it out like a text box (object type 2565) that never grows.
 */
public class JetRptConfig extends JetRptDataContainer {

	public JetRptConfig() {
		setObjectType(2565);
	}

	public JetRptConfig(LCConfiguration configuration, int widthInUnit) {
		// this() sets the object type before the sizes are set.
		this();
		// The width comes from the caller and the height from the configuration, both in units.
		width.setUnitValue(widthInUnit);
		height.setUnitValue(configuration.getHeightInUnit());
	}

	public String getInstancePrefix() {
		return "Config";
	}
}
