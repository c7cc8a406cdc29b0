/*
 * Works out, from one action's op code and parameter table, which business names the action adds
 * and which it accesses, plus the data set of the component the action targets. All three public
 * getters build this once through genActionContext, cache it in actionContext and then read from
 * it. An op code outside the handled cases leaves actionContext null, so the getters return null
 * and try again on the next call. Added names are also turned into mapping names through the
 * universe, using the data set's data source and query.
 */
package jet.rptservice.design;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptObject;
import jet.report.table.JetRptNewTable;
import jet.report.table.JetRptTableCell;
import jet.report.table.JetRptTableColumn;
import jet.reportLogic.objectLogic.ObjectLogicFactory;
import jet.reportLogic.objectLogic.resourceLogic.ResourceTool;
import jet.reportset.DataSet;
import jet.reportset.JetRptReport;
import jet.rptservice.util.ReportTools;
import jet.rptservice.util.Tools;
import jet.universe.JetUUniverse;

public class ActionParser {
	private ActionParameter parameter;
	private JetUUniverse universe;
	private JetRptReport report;
	/**
	 * Stays null until genActionContext reaches a handled op code; after that every getter reuses
	 * the same cached result.
	 */
	private ActionContext actionContext = null;

	public ActionParser(ActionParameter parameter) {
		this.parameter = parameter;
	}

	/**
	 * For every handled op, genActionContext looks up components in report by name. The universe
	 * is only used to resolve mapping names.
	 */
	public ActionParser(ActionParameter parameter, JetUUniverse universe, JetRptReport report) {
		this(parameter);
		this.universe = universe;
		this.report = report;
	}

	public String[] getAddedResourceNames(boolean blMappingNames) {
		JRLog.trace(6, "ActionParser.getAddedResourceNames()..., isMappingName: " + blMappingNames);
		if (actionContext == null) {
			genActionContext();
		}

		if (actionContext == null) {
			JRLog.trace(6, "End of ActionParser.getAddedResourceNames(), don't generate ActionContext, return: null.");
			
			return null;
		}

		// With true the caller gets mapping names resolved from the added names; with false it
		// gets the added business names themselves.
		String[] addedResourceNames = blMappingNames ? actionContext.addedMappingNames : actionContext.addedBlNames;
		JRLog.trace(6, "End of ActionParser.getAddedResourceNames(), return: " + Tools.toString(addedResourceNames));
		return addedResourceNames;
	}

	public String[] getAccessBlName() {
		JRLog.trace(6, "ActionParser.getAccessBlName()...");
		if (actionContext == null) {
			genActionContext();
		}

		String[] accessBlNames = actionContext == null ? null : actionContext.accessBlNames;
		JRLog.trace(6, "End of ActionParser.getAccessBlName(), return: " + Tools.toString(accessBlNames));
		return accessBlNames;
	}

	public DataSet getInductiveDataSet() {
		JRLog.trace(6, "ActionParser.getInductiveDataSet()...");
		if (actionContext == null) {
			genActionContext();
		}

		DataSet inductiveDataSet = actionContext == null ? null : actionContext.inductiveDataSet;

		JRLog.trace(6, "End of ActionParser.getInductiveDataSet(), return: " + inductiveDataSet);
		return inductiveDataSet;
	}

	@SuppressWarnings("rawtypes")
	private void genActionContext() {
		JRLog.trace(6, "ActionParser.genActionContext()...");
		ArrayList addedMappingNames_arr = new ArrayList();
		ArrayList addedBlNames_arr = new ArrayList();
		ArrayList accessBlNames_arr = new ArrayList();

		// Each case reads only the keys it needs from this table, for example comp_name,
		// measure_name, dimension_names, group_name, drill_source, drill_destination, field_names
		// or column_index.
		Hashtable params = this.parameter.getProperties();
		int op = this.parameter.getOp();
		String compName = null;

		String[] fieldNames = null;
		String[] dimListKeys = null;
		String[] measureListKeys = null;
		String[] kpListKeys = null;
		String[] addedResourceNames = null;

		// Each case sets compName, the component whose data set is reported, and fills the lists.
		// The added list feeds addedBlNames and mapping names, while the access list feeds
		// getAccessBlName.
		switch (op) {
		case 24: {
			compName = (String) params.get("comp_name");

			measureListKeys = (String[]) params.get("measure_name");
			Tools.addDistinct(addedBlNames_arr, measureListKeys);
			Tools.addDistinct(accessBlNames_arr, measureListKeys);
		}
		break;
		case 25: {
			compName = (String) params.get("comp_name");

			dimListKeys = (String[]) params.get("dimension_names");
			Tools.addDistinct(addedBlNames_arr, dimListKeys);
			Tools.addDistinct(accessBlNames_arr, dimListKeys);
		}
		break;
		// Ops 26 and 27 add only the single group name to the added list; the access list stays
		// empty.
		case 26:
		case 27: {
			compName = (String) params.get("comp_name");

			String groupName = (String) params.get("group_name");
			addedResourceNames = new String[1];
			addedResourceNames[0] = groupName;
			Tools.addDistinct(addedBlNames_arr, addedResourceNames);
		}
		break;
		// Ops 31 to 33 add the drill destination to the added list only.
		case 31:
		case 32:
		case 33: {
			compName = (String) params.get("comp_name");

			String drillDestination = (String) params.get("drill_destination");
			Tools.addDistinct(addedBlNames_arr, new String[] { drillDestination });
		}
		break;
		// Ops 34 to 39 take the component from drill_source instead of comp_name.
		case 34:
		case 35:
		case 36:
		case 37:
		case 38:
		case 39: {
			compName = (String) params.get("drill_source");

			String drillDestination = (String) params.get("drill_destination");
			Tools.addDistinct(addedBlNames_arr, new String[] { drillDestination });
		}
		break;
		// For ops 61 to 63 no name reaches any list, so the context carries only the component's
		// data set and empty arrays.
		case 61: {
			compName = (String) params.get("comp_name");

			kpListKeys = (String[]) params.get("measure_name");

		}
		break;
		case 62: {
			compName = (String) params.get("comp_name");

			dimListKeys = (String[]) params.get("dimension_names");
		}
		break;
		case 63: {
			compName = (String) params.get("comp_name");

		}
		break;
		case 64: {
			compName = (String) params.get("comp_name");

			// false is passed as the default for a missing flag; only when the flag is set do the
			// component's children contribute names.
			boolean if_remove_children = Tools.parseBoolean((String) params.get("if_remove_children"), false);

			if (if_remove_children) {
				// Only direct children are scanned. Each one that is a DB field adds its
				// upper-cased business column name to the access list, once.
				Vector children = ((JetRptObject) report.nameToObject(compName)).getChildren();
				for (int i = 0; i < children.size(); i++) {
					Object child = children.elementAt(i);
					if (child instanceof JetRptDBField) {
						this.addDistinctNames((JetRptDBField) child, null, new List[] { accessBlNames_arr });
					}
				}
			}
		}
		break;
		case 73:
		case 75: {
			compName = (String) params.get("comp_name");

			addedResourceNames = (String[]) params.get("field_names");

			Tools.addDistinct(addedBlNames_arr, addedResourceNames);

			Tools.addDistinct(accessBlNames_arr, addedResourceNames);
		}
		break;
		case 74: {
			compName = (String) params.get("comp_name");

			fieldNames = (String[]) params.get("field_names");
			JetRptField psgerField = null;
			// fieldNames must be non-null. Each name is resolved on the report, and fields that
			// are not DB fields are skipped.
			for (int i = 0; i < fieldNames.length; i++) {
				psgerField = (JetRptField) report.nameToObject(fieldNames[i]);
				if (psgerField instanceof JetRptDBField) {
					this.addDistinctNames((JetRptDBField) psgerField, null, new List[] { accessBlNames_arr });
				}
			}
		}
		break;
		case 76: {
			compName = (String) params.get("comp_name");
			// Op 76 fills only the access list, from every DB field under the cells of one table
			// column.
			addTableColumnNames(accessBlNames_arr, compName, params);

		}
		break;
		default:
			return;
		}

		// drop null entries from the collected names
		Collection nullValues = new ArrayList();
		// removeAll with a collection holding only null removes every null entry, so the arrays
		// built below contain names only.
		nullValues.add(null);
		addedMappingNames_arr.removeAll(nullValues);
		addedBlNames_arr.removeAll(nullValues);
		accessBlNames_arr.removeAll(nullValues);

		this.actionContext = new ActionContext();
		// compName must name an object in report. When it has no data set, inductiveDataSet stays
		// null and no mapping names are resolved.
		DataSet dataSet = ReportTools.getDataSet((JetRptObject) report.nameToObject(compName));
		if (dataSet != null) this.actionContext.inductiveDataSet = dataSet;
		
		// Mapping names are worked out only when some names were added and a data set exists. For
		// example, added names [A, B] on a data set give one mapping name per name, resolved
		// against its data source and query.
		if (!(addedMappingNames_arr.isEmpty() && addedBlNames_arr.isEmpty())) {
			if (addedMappingNames_arr == null)
				addedMappingNames_arr = new ArrayList();

			if (addedBlNames_arr != null && !addedBlNames_arr.isEmpty() && dataSet != null) {
				this.appendRefMappingNames(addedMappingNames_arr, addedBlNames_arr, dataSet.getDataSourceName(), dataSet.getQueryName());
			}
		}

		// An empty list becomes an empty array, not null, so callers can tell "handled but nothing
		// added" from an unknown op.
		this.actionContext.addedMappingNames = addedMappingNames_arr == null ? null : (String[]) addedMappingNames_arr.toArray(new String[addedMappingNames_arr.size()]);
		this.actionContext.addedBlNames = addedBlNames_arr == null ? null : (String[]) addedBlNames_arr.toArray(new String[addedBlNames_arr.size()]);
		this.actionContext.accessBlNames = accessBlNames_arr == null ? null : (String[]) accessBlNames_arr.toArray(new String[accessBlNames_arr.size()]);
		JRLog.trace(6, "End of ActionParser.genActionContext(), context: " + this.actionContext);
	}

	/**
	 * column_index must parse as an int, or NumberFormatException is thrown. Names are added as
	 * they are, not upper-cased, and null names and duplicates are skipped.
	 */
	private void addTableColumnNames(List lResult, String compName, Map params) {
		int column = Integer.parseInt((String) params.get("column_index"));
		JetRptTableColumn jetColumn = ((JetRptNewTable) this.report.nameToObject(compName)).getTableColumn(column);
		Vector obj = ObjectLogicFactory.getTableLogic().getTableCells(jetColumn);
		for (int i = 0; i < obj.size(); i++) {
			JetRptTableCell tmpObj = (JetRptTableCell) obj.elementAt(i);
			Vector desendants = new Vector();

			ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass((JetRptObject) tmpObj, JetRptDBField.class, desendants);

			for (int j = 0; j < desendants.size(); j++) { 
				String blColumnName = ((JetRptDBField) desendants.elementAt(j)).blColumnName.get();
				if (blColumnName != null && !lResult.contains(blColumnName)) {
					lResult.add(blColumnName);
				}
			}
		}
	}

	/**
	 * Sends the upper-cased column name to every list in columnNames and the upper-cased business
	 * column name to every list in blColumnNames. A null name or a null array of lists is skipped.
	 * The callers here pass null for columnNames, so a business name such as "sales" goes into the
	 * access list as "SALES".
	 */
	private void addDistinctNames(JetRptDBField rptDBField, List[] columnNames, List[] blColumnNames) {
		String columnName = rptDBField.columnName.get();
		String blColumnName = rptDBField.blColumnName.get();
		String[] tmpNames = new String[] { columnName, blColumnName };
		List[][] destLists = new List[][] { columnNames, blColumnNames };
		for (int i = 0; i < tmpNames.length; i++) {
			if (tmpNames[i] != null && destLists[i] != null) {
				String name = tmpNames[i].toUpperCase();
				for (int index = 0; index < destLists[i].length; index++) {
					if (!destLists[i][index].contains(name)) {
						destLists[i][index].add(name);
					}
				}
			}
		}
	}

	@SuppressWarnings("rawtypes")
	private boolean appendRefMappingNames(List lResult, List blNames, String datasourceName, String querySubName) {
		if (blNames == null)
			return false;
		int oldLength = lResult.size();
		for (int i = 0; i < blNames.size(); i++) {
			String blName = (String) blNames.get(i);
			String mappingName = ResourceTool.getRefMappingName(this.universe, datasourceName, querySubName, blName);

			if (!lResult.contains(mappingName)) {
				lResult.add(mappingName);
			}
		}
		return oldLength != lResult.size();
	}

	/**
	 * Holds the cached result of genActionContext; toString formats it for the trace log.
	 */
	private class ActionContext {
		DataSet inductiveDataSet = null;
		String[] addedMappingNames = null;
		String[] addedBlNames = null;
		String[] accessBlNames = null;

		@Override
		public String toString() {
			StringBuffer result = new StringBuffer();
			
			result.append("inductiveDataSet: " + (this.inductiveDataSet == null ? "null" : this.inductiveDataSet.getName()));
			result.append("\naddedMappingNames: " + Tools.toString(this.addedMappingNames));
			result.append("\naddedBlNames: " + Tools.toString(this.addedBlNames));
			result.append("\naccessBlNames: " + Tools.toString(this.accessBlNames));
			
			return result.toString();
		}
	}

}
