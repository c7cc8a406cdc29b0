package jet.rptservice.engine.accessor.group;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupList;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.dataengine.groupengine.RangGroupBreaker;
import jet.formula.ParamDesc;
import jet.naming.EnumerationConstant;
import jet.report.JetRptGroupPanel;
import jet.report.table.JetRptNewTable;
import jet.rptengine.ContainerInfo;
import jet.rptengine.JReportEngine;
import jet.rptservice.util.GroupStructionInfo;
import jet.rptservice.util.ReportTools;
import jet.universe.JetUDatabase;
import jet.universe.JetUSummary;

/**
 * Builds the queries of a data container for a group tree accessor: the component filter query
 * that filters the container's raw data, the group query on top of it, and its group model.
 */
public class QueryBuilder {

	GTAccessor accessor;

	public QueryBuilder(GTAccessor accessor) {
		this.accessor = accessor;
	}

	/**
	 * Builds the group model of the container from its group structure, or else from its group
	 * panels (each the creater of its level; the container creates the others): a root level that
	 * holds all the records, one level for each group field from the outermost group down, the
	 * innermost being the leaf, whose groups hold the records. With no group the model is the leaf
	 * alone. Returns the root level.
	 */
	public GroupModel createGroupModel(ContainerInfo info) {
		GroupStructionInfo gi = info.getGroupInfo();
		// Climbs to the top of the structure, so levels are listed from the outermost group down.
		while (gi != null && gi.getParent() != null)
			gi = gi.getParent();

		// each level: its column, its sort column, its order and its creater
		Vector levels = new Vector();
		for (; gi != null; gi = gi.getChild()) {
			String fld = gi.getGroupFld();
			// A structure entry with no group field adds no level.
			if (fld == null || fld.length() == 0)
				continue;
			DbColDesc col = column(info, fld);
			String sortFld = gi.getSortFld();
			DbColDesc order = col;
			// The sort field counts only when it is given and differs from the group field.
			if (sortFld != null && sortFld.length() > 0 && !sortFld.equals(fld))
				order = column(info, sortFld);
			int orderType = GroupConstant.ASCENDING;
			// Group type 2, or an entry with no group info or order, keeps ascending.
			if (gi.hasGroupInfo() && gi.groupOrder != null && gi.groupType.get() != 2)
				orderType = GroupConstant.getOrderForString(gi.groupOrder.get());
			// Entries are column, order column, order type, creater, and the structure or null.
			levels.addElement(new Object[] { col, order, new Integer(orderType), info.getContainer(), gi.hasGroupInfo() ? gi : null });
		}
		// Panels are read only when there is no group structure, so the two sources never mix.
		Vector panels = info.getGroupInfo() == null ? ReportTools.getGroupPanels(info.getContainer()) : new Vector();
		for (int i = 0; i < panels.size(); i++) {
			JetRptGroupPanel panel = (JetRptGroupPanel) panels.elementAt(i);
			DbColDesc col = column(info, panel.groupBy.get());
			// named groups (group type 2) come in the order of their conditions, the others group last
			int order = panel.groupType.get() == 2 ? GroupConstant.ASCENDING : GroupConstant.getOrderForString(panel.groupOrder.get());
			// Panel entries have four slots; the instanceof check below runs before level[4] is
			// read, so they never reach it.
			levels.addElement(new Object[] { col, col, new Integer(order), panel });
		}
		// With no level the root is the leaf itself, so parent below is always a LeafGroupModel.
		GroupModel top = levels.isEmpty() ? new LeafGroupModel(null, null, null, GroupConstant.ORIGINAL, 0, 0, 0, null)
				: new GroupModel(null, null, null, GroupConstant.ORIGINAL, 0, 0, 0, null);
		top.setModelCreater(info.getContainer());
		GroupModel parent = top;
		for (int i = 0; i < levels.size(); i++) {
			Object[] level = (Object[]) levels.elementAt(i);
			DbColDesc col = (DbColDesc) level[0];
			DbColDesc order = (DbColDesc) level[1];
			int orderType = ((Integer) level[2]).intValue();
			// The level above holds the groups this level's top or bottom N cuts.
			GroupModel up = parent;
			// Only the last level is a leaf. Two group fields give root, GroupModel,
			// LeafGroupModel.
			parent = i < levels.size() - 1 ? new GroupModel(col, order, parent, orderType, 0, 0, 0, null)
					: new LeafGroupModel(col, order, parent, orderType, 0, 0, 0, null);
			parent.setModelCreater(level[3]);
			// a panel's or a group structure's top or bottom N, sort and named groups shape its level
			if (level[3] instanceof JetRptGroupPanel) {
				JetRptGroupPanel p = (JetRptGroupPanel) level[3];
				shape(info, up, parent, p.groupType, p.selectType, p.selectN, p.selectStartPosition, p.keepOthers, p.othersName,
						p.sortBy, p.sortOrder, p.specNames, p.specOperators, p.specOprands, p.specOpNum);
			} else if (level[4] != null) {
				GroupStructionInfo g = (GroupStructionInfo) level[4];
				shape(info, up, parent, g.groupType, g.selectType, g.selectN, g.selectStartPosition, g.keepOthers, g.othersName,
						g.sortBy, g.sortOrder, g.specNames, g.specOperators, g.specOprands, g.specOpNum);
			}
		}
		// the leaf level lists its groups, which a top or bottom N takes the cut ones out of
		new LeafGroupList(parent);
		// a table sorts the records of each leaf group by its sort columns, one level a column
		if (info.getContainer() instanceof JetRptNewTable) {
			Vector sortBy = ((JetRptNewTable) info.getContainer()).sortBy.get();
			Vector sortOrder = ((JetRptNewTable) info.getContainer()).sortOrder.get();
			GroupModel sort = null;
			// sortBy and sortOrder pair by index, so sortOrder needs at least as many entries.
			for (int i = 0; i < sortBy.size(); i++) {
				DbColDesc col = column(info, (String) sortBy.get(i));
				int orderType = GroupConstant.getOrderForString((String) sortOrder.get(i));
				// Each sort model sits under the one before it, and the last is a leaf.
				sort = i < sortBy.size() - 1 ? new GroupModel(col, col, sort, orderType, 0, 0, 0, null)
						: new LeafGroupModel(col, col, sort, orderType, 0, 0, 0, null);
				sort.setSortByServer(false);
				// Only the outermost sort model is hung on the leaf; the others chain under it.
				if (i == 0)
					((LeafGroupModel) parent).setSortGroupInLeaf(sort);
			}
			// the table's own top or bottom N cuts the records of each leaf group, in their sort order
			JetRptNewTable table = (JetRptNewTable) info.getContainer();
			int type = table.selectType.intValue();
			// Needs N above 0. The 1-based start becomes 0-based, and never below 0: start 3 gives
			// 2, start 0 gives 0.
			if ((type == EnumerationConstant.SELECTTYPE_TOPN || type == EnumerationConstant.SELECTTYPE_BOTTOMN) && table.selectN.get() > 0)
				parent.setSelectN(type == EnumerationConstant.SELECTTYPE_TOPN, table.selectN.get(),
						Math.max(0, table.selectStartPosition.get() - 1), null);
		}
		return top;
	}

	/**
	 * Hands a level's group settings to its models: a top or bottom N cuts the groups of the level,
	 * which the level above holds; group type 1 sorts them by the first sort field, which the level
	 * above does by the field's value in each group's first record, or by a summary's value over
	 * each group's records (a summary the catalog has not parsed is left out); group type 2 groups
	 * the level's records by the conditions of its named groups.
	 */
	private void shape(ContainerInfo info, GroupModel up, GroupModel level, JetNumber groupType, JetEnumeration selectType,
			JetNumber selectN, JetNumber start, JetBoolean keepOthers, JetString othersName, JetVector sortBy,
			JetVector sortOrder, JetVector specNames, JetVector specOperators, JetVector specOprands, JetVector specOpNum) {
		int type = selectType.intValue();
		// Same start rule as the table's. The others group gets its name only when keepOthers is
		// set.
		if ((type == EnumerationConstant.SELECTTYPE_TOPN || type == EnumerationConstant.SELECTTYPE_BOTTOMN) && selectN.get() > 0)
			up.setSelectN(type == EnumerationConstant.SELECTTYPE_TOPN, selectN.get(),
					Math.max(0, start.get() - 1), keepOthers.get() ? othersName.get() : null);
		String by = groupType.get() == 1 && sortBy.get().size() > 0 ? (String) sortBy.get().get(0) : null;
		JetUDatabase db = by == null ? null : accessor.getReportEngine().getUniverse().getDatabase(info.getDataSourceName());
		JetUSummary summary = db == null ? null : db.getSummaryByResourceName(by);
		// Sorts by a plain field, or by a summary whose aggregate is parsed; a summary without
		// aggdesc is skipped.
		if (by != null && (summary == null || summary.formulainfo.aggdesc != null))
			up.setSortGroupsBy(by, GroupConstant.getOrderForString((String) sortOrder.get().get(0)),
					summary == null ? null : summary.formulainfo.aggdesc);
		Vector names = specNames.get();
		if (groupType.get() == 2 && names.size() > 0) {
			int[] ops = new int[names.size()];
			// One slot more than the conditions, for the others name at the end.
			String[] groups = new String[ops.length + 1];
			String[][] values = new String[ops.length][];
			// k is the offset into the flat operand list. With specOpNum "2","1" and operands
			// a,b,c, values[0] is {a,b} and values[1] is {c}.
			for (int j = 0, k = 0; j < ops.length; k += values[j++].length) {
				ops[j] = RangGroupBreaker.getOperatorByName((String) specOperators.get().get(j));
				groups[j] = (String) names.get(j);
				int n = Integer.parseInt((String) specOpNum.get().get(j));
				values[j] = (String[]) specOprands.get().subList(k, k + n).toArray(new String[n]);
			}
			groups[ops.length] = othersName.get();
			level.setSpecifiedGroups(ops, groups, values, keepOthers.get());
		}
	}

	/**
	 * The column of the container's query by its name; the records of the query find its cell by
	 * the name, as the catalog's index of the column is not theirs.
	 */
	private DbColDesc column(ContainerInfo info, String name) {
		DbColDesc col = accessor.getReportEngine().getSQLType(info, name);
		// An unknown name gives a null column.
		if (col == null)
			return null;
		// -1 is set on a new descriptor built from the one getSQLType returned.
		col = new DbColDesc(col);
		col.setColIndex(-1);
		return col;
	}

	/**
	 * Builds the component filter query of the container on the query baseId: the container's
	 * record level filter, its raw-level formulas and the values of the parameters it uses.
	 */
	JComponentFilterQuery buildComponentQuery(ContainerInfo info, int baseId, Hashtable params)
			throws DSException, JRStopEngineException {
		JComponentFilterQuery query = accessor.getQueryManager().createComponentFilterQuery();
		// With buildQueries this is the raw data query's id.
		query.setBaseId(baseId);
		query.setComponentFilter(info.getRecordLevelFilter());
		if (info.getJavaFormula_raw() != null)
			query.setJavaFormula(info.getJavaFormula_raw());
		// No DC parameters or no params give an empty list.
		query.setParameterValues(buildParameterValues(info, params));
		return query;
	}

	/**
	 * Builds the group query of the container on its component filter query: the group model,
	 * the formula queue and the container's formulas, and the browse filter of the view.
	 */
	JGroupQuery buildGroupQuery(ContainerInfo info, int componentQueryId)
			throws DSException, JRStopEngineException {
		JReportEngine engine = accessor.getReportEngine();
		JGroupQuery query = accessor.getQueryManager().createGroupQuery();
		query.setBaseId(componentQueryId);
		// each group query gets a model of its own, as the model holds the query's data buffer
		GroupModel model = createGroupModel(info);
		// The info keeps the model of the last group query built for the container.
		info.setGroupModel(model);
		query.setGroupModel(model);
		query.setFormulaQueue(engine.getFormulaQueue(info.getContainer()));
		if (info.getJavaFormula() != null)
			query.setJavaFormula(info.getJavaFormula());
		if (engine.getReportViewCenter() != null)
			query.setDhtmlFilter(engine.getReportViewCenter().getBrowseFilter(info.getContainer().getInstName()));
		return query;
	}

	/**
	 * The values of the parameters the container uses, taken from the engine's parameters under
	 * their upper-cased names; parameters with no value are left out.
	 */
	ParameterValueList buildParameterValues(ContainerInfo info, Hashtable params) throws DSException {
		ParameterValueList list = new ParameterValueList();
		Hashtable dcParams = info.getDCParams();
		if (dcParams == null || params == null)
			return list;
		for (Enumeration en = dcParams.keys(); en.hasMoreElements();) {
			// Upper-cased to match the keys of params; Hashtable order fixes the order of the
			// list.
			String name = ((String) en.nextElement()).toUpperCase();
			ParamDesc pd = (ParamDesc) params.get(name);
			if (pd != null)
				list.addParameterValue(pd);
		}
		return list;
	}
}
