package jet.rptservice.engine.accessor.group;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.JRStopEngineException;
import jet.connect.DbColDesc;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JComponentFilterQuery;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.dataengine.groupengine.GroupConstant;
import jet.dataengine.groupengine.GroupModel;
import jet.dataengine.groupengine.LeafGroupModel;
import jet.formula.ParamDesc;
import jet.rptengine.ContainerInfo;
import jet.rptengine.JReportEngine;
import jet.rptservice.util.GroupStructionInfo;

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
	 * Builds the group model of the container from its group structure: one level for each group
	 * field, from the outermost group down, and a leaf level that holds the records. With no group
	 * the model is the leaf alone. The container is the creater of every level. Returns the
	 * outermost level.
	 */
	public GroupModel createGroupModel(ContainerInfo info) {
		JReportEngine engine = accessor.getReportEngine();
		GroupStructionInfo gi = info.getGroupInfo();
		while (gi != null && gi.getParent() != null)
			gi = gi.getParent();

		GroupModel top = null;
		GroupModel parent = null;
		for (; gi != null; gi = gi.getChild()) {
			String fld = gi.getGroupFld();
			if (fld == null || fld.length() == 0)
				continue;
			DbColDesc col = engine.getSQLType(info, fld);
			String sortFld = gi.getSortFld();
			DbColDesc order = col;
			if (sortFld != null && sortFld.length() > 0 && !sortFld.equals(fld))
				order = engine.getSQLType(info, sortFld);
			int orderType = GroupConstant.ASCENDING;
			if (gi.hasGroupInfo() && gi.groupOrder != null)
				orderType = GroupConstant.getOrderForString(gi.groupOrder.get());
			parent = new GroupModel(col, order, parent, orderType, 0, 0, 0, null);
			parent.setModelCreater(info.getContainer());
			if (top == null)
				top = parent;
		}
		GroupModel leaf = new LeafGroupModel(null, null, parent, GroupConstant.ORIGINAL, 0, 0, 0, null);
		leaf.setModelCreater(info.getContainer());
		return top == null ? leaf : top;
	}

	/**
	 * Builds the component filter query of the container on the query baseId: the container's
	 * record level filter, its raw-level formulas and the values of the parameters it uses.
	 */
	JComponentFilterQuery buildComponentQuery(ContainerInfo info, int baseId, Hashtable params)
			throws DSException, JRStopEngineException {
		JComponentFilterQuery query = accessor.getQueryManager().createComponentFilterQuery();
		query.setBaseId(baseId);
		query.setComponentFilter(info.getRecordLevelFilter());
		if (info.getJavaFormula_raw() != null)
			query.setJavaFormula(info.getJavaFormula_raw());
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
			String name = ((String) en.nextElement()).toUpperCase();
			ParamDesc pd = (ParamDesc) params.get(name);
			if (pd != null)
				list.addParameterValue(pd);
		}
		return list;
	}
}
