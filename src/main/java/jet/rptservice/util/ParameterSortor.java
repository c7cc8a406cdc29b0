package jet.rptservice.util;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import jet.formula.ParamDesc;

/**
 * Orders parameters so that each comes after the parameters it imports (whose values it needs
 * to build its own choices), keeping the given order otherwise. Names are the upper-cased names
 * the table is keyed by; an import cycle is broken where it closes.
 */
public class ParameterSortor {
	private final String[] names;
	private final Map params;

	/**
	 * @param names the names to order
	 * @param params upper-cased name to ParamDesc
	 */
	public ParameterSortor(String[] names, Map params) {
		this.names = names;
		this.params = params;
	}

	public String[] sort() {
		// Only imports that are among the names to order are followed, so an imported parameter
		// that is not listed is never added.
		Set wanted = new HashSet();
		for (int i = 0; i < names.length; i++) {
			wanted.add(names[i]);
		}
		Vector sorted = new Vector();
		Set visiting = new HashSet();
		for (int i = 0; i < names.length; i++) {
			visit(names[i], wanted, visiting, sorted);
		}
		return (String[]) sorted.toArray(new String[sorted.size()]);
	}

	private void visit(String name, Set wanted, Set visiting, Vector sorted) {
		// This returns for a name already placed or one met again on the current path, so each
		// name appears once and an import cycle ends here.
		if (sorted.contains(name) || !visiting.add(name)) {
			return;
		}
		// A name with no ParamDesc has no imports and stays in its given place.
		ParamDesc pd = (ParamDesc) params.get(name);
		Vector imports = pd == null ? null : pd.getImportParams();
		for (int i = 0; imports != null && i < imports.size(); i++) {
			// Imports are upper-cased to match the table's keys, so "region" finds "REGION".
			String imported = ((String) imports.elementAt(i)).toUpperCase();
			if (wanted.contains(imported)) {
				visit(imported, wanted, visiting, sorted);
			}
		}
		// A name is placed only after its imports: names {B, A} where B imports A give {A, B}.
		sorted.addElement(name);
	}
}
