package jet.dataengine8.core.queryengine.transform;

import jet.formula.JetRptFormula;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;

/**
 * Finds a formula by its name for a query: among the formulas the report defines first, then
 * among those of the query's data source in the catalog.
 */
public class FormulaFetcher4Universe {
	private JetUUniverse catalog;
	private String dataSourceName;
	private JetRptFormula[] reportFormulas;

	public FormulaFetcher4Universe(JetUUniverse catalog, String dataSourceName, JetRptFormula[] reportFormulas) {
		this.catalog = catalog;
		this.dataSourceName = dataSourceName;
		// A null array becomes an empty one, so getFormula can loop over it without a null check.
		this.reportFormulas = reportFormulas == null ? new JetRptFormula[0] : reportFormulas;
	}

	/**
	 * The formula of that name, compared ignoring case; null when the name is no formula.
	 */
	public JetRptFormula getFormula(String name) {
		// The report's formulas come before a catalog formula of the same name. A null name throws
		// here.
		for (int i = 0; i < reportFormulas.length; i++) {
			if (reportFormulas[i] != null && name.equalsIgnoreCase(reportFormulas[i].getName())) {
				return reportFormulas[i];
			}
		}
		if (catalog != null) {
			JetUResourceEntity resource = catalog.getMaterialByName(dataSourceName, name);
			// Any other kind of catalog resource under that name gives null.
			if (resource instanceof JetUFormula) {
				return ((JetUFormula) resource).createJetRptFormula();
			}
		}
		return null;
	}
}
