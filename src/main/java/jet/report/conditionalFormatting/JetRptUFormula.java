/*
 * Formula definition that also records which data source it belongs to, and finds that data
 * source's database through the enclosing JetRptFlyFormulaMeasureSet.
 */
package jet.report.conditionalFormatting;

import com.mirevo.util.JRLog;

import jet.controls.JetString;
import jet.report.onTheFlyFormula.JetRptFlyFormulaMeasureSet;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUUniverse;

public class JetRptUFormula extends JetUFormula {
	private JetString dataSourceName;

	public JetRptUFormula() {
	    dataSourceName = new JetString(this, "DataSourceName", "Data Source 1");
	};

	/**
	 * Unlike the no-arg constructor, this one creates the name property without the "Data Source
	 * 1" default and stores universeName as the data source name.
	 */
	public JetRptUFormula(String name, String formula, String description,
			String universeName) {
		super(name, formula, description);
		dataSourceName = new JetString(this, "DataSourceName");
		dataSourceName.set(universeName);
	}

	public String getInstancePrefix() {
		return "JetRptUFormula";
	};

	/**
	 * Finds the nearest JetRptFlyFormulaMeasureSet ancestor, then asks its current universe for
	 * the database matching the stored data source name. It returns null, with a level-6 trace
	 * message, when there is no such ancestor or the ancestor has no universe.
	 */
	public JetUDatabase getDatabase() {
		JetRptFlyFormulaMeasureSet measureSet = (JetRptFlyFormulaMeasureSet)ObjectLogicFactory
				.getBasicComponentLogic().getAncestorComponentByClass(this,
						JetRptFlyFormulaMeasureSet.class);
		if (measureSet != null) {
			JetUUniverse universe = measureSet.getCurrentUniverse();
			if (universe != null) {
				return universe.getDatabase(dataSourceName.get());
			} else {
				if (JRLog.isTrace(6)) {
					JRLog.trace(6,
							"Not find catalog of JetRptFlyFormulaMeasureSet with "
									+ this);
				}
			}
		} else {
			if (JRLog.isTrace(6)) {
				JRLog.trace(6, "Not find JetRptFlyFormulaMeasureSet with "
								+ this);
			}
		}
		return null;
	}
	
	public void setParsedOK(boolean bParsedOK) {
		super.setParsedOK(bParsedOK);
	}
}
