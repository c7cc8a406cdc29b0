package jet.rptservice.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import jet.formula.ParamDesc;
import jet.parameter.definition.BindColumn;
import jet.parameter.runtime.ParameterRuntime;

/**
 * Directed graph over parameter names. An edge runs from a parameter used in a query to the
 * bind-type-0 parameter whose value-list query uses it.
 */
public class QueryParameterGraph extends DirectedGraph {

	private Map paramMap;

	/**
	 * constructor of QueryParameterGraph
	 * 
	 * @param parameters
	 *            the parameter names used as vertexes
	 * @param paramMap
	 *            the ParamDesc for each parameter name
	 */
	public QueryParameterGraph(String[] parameters, Map paramMap) {
		super(parameters);

		this.paramMap = paramMap;

		if (parameters == null || paramMap == null)
			return;

		for (int i = 0; i < parameters.length; i++) {
			ParamDesc param = (ParamDesc) paramMap.get(parameters[i]);
			if (param == null)
				continue; // ignore if the parameter does not exist
			BindColumn bindColumn = param.getDefinition().getBindColumn();
			// Only parameters with bind type 0 contribute edges. Others stay as isolated vertexes.
			if (bindColumn == null || bindColumn.getBindType() != 0)
				continue;
			ParameterRuntime runtime = param.getParameterRuntime();
			if (runtime == null)
				continue; // ignore

			Vector queryParams = runtime.getParamsUsedInQuery();
			if (queryParams == null || queryParams.isEmpty())
				continue; // ignore if no param is used in query
			// build parameter relationship
			for (Iterator iter = queryParams.iterator(); iter.hasNext();) {
				String paramWhoUseMe = (String) iter.next();
				// The lookup is upper-cased, so the parameters array is expected to hold
				// upper-case names. Names not in the array are ignored.
				int index = indexOf(paramWhoUseMe.toUpperCase(), parameters);
				if (index != -1)
					addEdge(index, i);
			}
		}
	}

	/**
	 * get the parameters referenced by the param
	 * 
	 * @param param
	 *            the parameter name
	 * @return the referencing parameter names, or null if there are none
	 */
	public String[] getReferencedByParams(String param) {
		// The reachable set includes param itself, which is filtered out below.
		Object[] referencedBy = getReachableSet(param).getVertexes();
		if (referencedBy == null)
			return null;

		ArrayList referencedParams = new ArrayList();
		for (int i = 0; i < referencedBy.length; i++) {
			if (param.equals(referencedBy[i]))
				continue;
			referencedParams.add((String) referencedBy[i]);
		}
		if (referencedParams.isEmpty())
			return null;
		return (String[]) referencedParams.toArray(new String[0]);
	}
}
