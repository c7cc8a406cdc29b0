package jet.rptengine;

import jet.formula.AggDesc;
import jet.report.JetRptGroupPanel;
import jet.universe.JetUUniverse;

/**
 * Names the groups of a report's group panels the way the group models of its data name them.
 */
class JGroupInitializer {

	private JGroupInitializer() {
	}

	/**
	 * The group by name of the panel, as GroupModel.getFullGroupByName gives it: the column the
	 * panel groups by (its business view column when it names no query column), followed by
	 * AggDesc.delim and the special function when it groups by one. The catalog, data source and
	 * query tell where the column is; its name is taken as the panel keeps it.
	 *
	 * @return "" when the panel groups by no column
	 */
	static String getBasedGroupByInfofromGroupPanel(JetRptGroupPanel panel, JetUUniverse universe,
			String dataSourceName, String queryName, String blName) {
		String column = panel.groupBy.get();
		// The business view column is used only when no query column is set and a business view
		// name is given.
		if ((column == null || column.trim().length() == 0) && blName != null) {
			column = panel.blColumnName.get();
		}
		if (column == null || column.trim().length() == 0) {
			return "";
		}
		int specFunc = panel.specFunc.intValue();
		// -1 means no special function. For example, column "Orders.Date" with function 3 gives
		// "Orders.Date" + AggDesc.delim + "3".
		return specFunc == -1 ? column : column + AggDesc.delim + specFunc;
	}
}
