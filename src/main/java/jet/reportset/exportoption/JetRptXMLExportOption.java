/*
 * Adds one boolean export option, property name 54 defaulting to false, and extends the parent's
 * name-to-index map with it. The map is built once under a class lock and cached in a static
 * field.
 */
package jet.reportset.exportoption;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.naming.ExportPropertyNameConstant;

public class JetRptXMLExportOption extends JetRptExportOption {

	public JetRptXMLExportOption() {
		initOptions();

	}

	private void initOptions() {
		boolOption54 = new JetBoolean(this, ExportPropertyNameConstant
				.getPropertyName(54), false);

	}

	private JetBoolean boolOption54;

	@Override
	public String getInstancePrefix() {
		return "ExportOptionXML";
	}

	private static HashMap indecialMapCache = null;

	@Override
	public HashMap getIndecialMap() {
		if (indecialMapCache == null) {
			synchronized (this.getClass()) {
				if (indecialMapCache == null) {
					HashMap indecialMap = new HashMap();
					HashMap temp = super.getIndecialMap();
					indecialMap.putAll(temp);
					// With n entries in the parent map, name 54 gets index n.
					int i = temp.size();
					indecialMap.put(ExportPropertyNameConstant.getPropertyName(
							54), new Integer(i++));
					indecialMapCache = indecialMap;
				}
			}
		}
		return indecialMapCache;

	}
}
