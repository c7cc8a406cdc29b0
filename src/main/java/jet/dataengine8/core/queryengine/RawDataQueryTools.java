package jet.dataengine8.core.queryengine;

import java.util.Vector;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.ParameterValueList;
import jet.exception.InvalidParameterException;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.JetUWSOperationConnection;
import jet.universe.JetUWebServiceConnection;
import jet.universe.engine.UQueryEngine;
import toolkit.db.PsqlTable;

/**
 * What the query engines of a raw data query take from its catalog query and its parameter
 * values: the mapping names of the fields, the parameter names and values, the report's own
 * formulas, the condition of the query and the web service operations its tables come from.
 */
public class RawDataQueryTools {

	/**
	 * The formulas the report defines on the query, which are looked up before the catalog's.
	 */
	public static JetRptFormula[] getReportDefineJetRptFormulas(JDynamicQuery query) throws DSException {
		return query.getPass1Formulas();
	}

	/**
	 * The operation connections of the web service connection that hold a table of the query: the
	 * one a table names, or the one that has a view under the table's mapping name.
	 */
	public static JetUWSOperationConnection[] getCorrOperationConnection(Vector psqlTables,
			JetUWebServiceConnection wsconn) {
		Vector result = new Vector();
		Vector children = wsconn.getChildren();
		for (int i = 0; i < children.size(); i++) {
			// Children that are not operation connections are skipped.
			if (!(children.elementAt(i) instanceof JetUWSOperationConnection))
				continue;
			JetUWSOperationConnection opc = (JetUWSOperationConnection) children.elementAt(i);
			// A null table list matches no operation and gives an empty array.
			for (int j = 0; psqlTables != null && j < psqlTables.size(); j++) {
				PsqlTable t = (PsqlTable) psqlTables.elementAt(j);
				// A table matches by the connection it names or by a view of its mapping name. The
				// break adds each operation once, even when several of its tables match.
				if (opc.getResourceName().equals(t.connection)
						|| opc.GetTableOrViewByResourceName(t.getMappingName()) != null) {
					result.addElement(opc);
					break;
				}
			}
		}
		return (JetUWSOperationConnection[]) result.toArray(new JetUWSOperationConnection[result.size()]);
	}

	/**
	 * The names of the parameters, in upper case as the query engine keeps them.
	 */
	public static Vector getParameterName4QueryEngine(ParameterValueList pvl) {
		ParamDesc[] pds = pvl.getParameterDescriptions();
		Vector names = new Vector(pds.length);
		for (int i = 0; i < pds.length; i++) {
			// Upper case matches how setParameterToProductQueryEngine hands the values to the
			// engine these names create.
			names.addElement(pds[i].name.toUpperCase());
		}
		return names;
	}

	/**
	 * The mapping names of the fields of the query, in upper case and in the order of its fields.
	 */
	public static Vector getFieldMappigNames(JetUQueriable queriable) {
		Vector fields = queriable.getFields();
		Vector names = new Vector();
		// A null field list gives an empty vector.
		for (int i = 0; fields != null && i < fields.size(); i++) {
			names.addElement(((JetUResourceEntity) fields.elementAt(i)).getResourceNameInUpperCase());
		}
		return names;
	}

	/**
	 * The search condition of the query, with the parameters it uses replaced by their values;
	 * null when the query has no condition.
	 */
	public static IExpression getQBEConditionExpression(JetUQuery query, String dataSourceName,
			String queryName, JetUUniverse universe, ParameterValueList pvl) throws DSException {
		IExpression condition = query.getPsqlQuery().getSearchConditionGroups();
		// Without parameter values the condition is returned as it is, with its parameters left in
		// place.
		if (condition == null || pvl == null)
			return condition;
		return ExpressionToolKit.changeParam2Constant(condition, pvl.getParameterDescriptions());
	}

	/**
	 * Hands the parameter values to the query engine, before it starts.
	 */
	public static void setParameterToProductQueryEngine(UQueryEngine qe, ParameterValueList pvl)
			throws DSException {
		if (pvl == null)
			return;
		ParamDesc[] pds = pvl.getParameterDescriptions();
		for (int i = 0; i < pds.length; i++) {
			try {
				// The name is upper-cased to match the names from getParameterName4QueryEngine
				// that the engine was created with.
				qe.setParameterValue(pds[i].name.toUpperCase(), pvl.getValue(pds[i]));
			} catch (InvalidParameterException e) {
				throw new DSException(e.getMessage());
			}
		}
	}
}
