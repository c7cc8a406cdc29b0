package jet.dataengine8.core.queryengine.transform;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import jet.formula.JetRptFormula;

/**
 * What the formulas of a query need: the formulas named and all those they refer to, in turn,
 * and the database fields those formulas read.
 */
public class FormulaEnvTools {
	/**
	 * Both lists keep names in the order they are first met and hold each name once, compared
	 * ignoring case.
	 */
	private List formulaNames = new ArrayList();
	private List dbFieldNames = new ArrayList();

	/**
	 * @param mappingNames the names of the formulas the query outputs; a name that is no formula
	 *            is left out
	 */
	public FormulaEnvTools(String[] mappingNames, FormulaFetcher4Universe fetcher) {
		for (int i = 0; mappingNames != null && i < mappingNames.length; i++) {
			collect(mappingNames[i], fetcher);
		}
	}

	private void collect(String name, FormulaFetcher4Universe fetcher) {
		// Stopping on a name already collected keeps duplicates out and ends the recursion when
		// formulas refer to each other in a cycle.
		if (name == null || contains(formulaNames, name)) {
			return;
		}
		JetRptFormula formula = fetcher.getFormula(name);
		if (formula == null) {
			return;
		}
		// Added before its references are followed, so a cycle that leads back to this formula
		// stops at the check above.
		formulaNames.add(name);
		// A formula without formula info is listed, but neither its fields nor its referenced
		// formulas are read.
		if (formula.formulainfo == null) {
			return;
		}
		Vector fields = formula.getRefDbFld();
		for (int i = 0; fields != null && i < fields.size(); i++) {
			String field = (String) fields.elementAt(i);
			if (!contains(dbFieldNames, field)) {
				dbFieldNames.add(field);
			}
		}
		Vector formulas = formula.getRefFormuFld();
		for (int i = 0; formulas != null && i < formulas.size(); i++) {
			collect((String) formulas.elementAt(i), fetcher);
		}
	}

	private static boolean contains(List names, String name) {
		for (int i = 0; i < names.size(); i++) {
			if (((String) names.get(i)).equalsIgnoreCase(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The formulas named and those they refer to, each once.
	 */
	public String[] getAllNeedFormulaMappingNames() {
		return (String[]) formulaNames.toArray(new String[formulaNames.size()]);
	}

	/**
	 * The database fields the formulas read, each once.
	 */
	public String[] getAllNeedDbFieldMappingNames() {
		return (String[]) dbFieldNames.toArray(new String[dbFieldNames.size()]);
	}
}
