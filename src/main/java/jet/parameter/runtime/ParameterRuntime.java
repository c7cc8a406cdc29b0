package jet.parameter.runtime;

import com.mirevo.api.objectmanager.CatalogKey;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.dataservice.api.JDataService;
import jet.formula.ParamDesc;
import jet.parameter.runtime.valuelist.DataServiceValueListFetcher;
import jet.parameter.runtime.valuelist.IValueListFetcher;
import jet.parameter.runtime.valuelist.IValueListFetcherContext;

/**
 * What a parameter bound to a query needs at run time: the names of the parameters that query
 * uses, and the fetcher (with its context) that reads the parameter's value list.
 */
public class ParameterRuntime {

	private ParamDesc paramDesc;
	/**
	 * Starts empty, and the setter turns null into an empty Vector, so cascadeParams and copy
	 * never meet null.
	 */
	private Vector paramsUsedInQuery = new Vector();
	private IValueListFetcher valueListFetcher;
	private IValueListFetcherContext valueListFetcherContext;

	public ParameterRuntime(ParamDesc paramDesc) {
		this.paramDesc = paramDesc;
	}

	/**
	 * @return the names of the parameters the bound query uses
	 */
	public Vector getParamsUsedInQuery() {
		return paramsUsedInQuery;
	}

	public void setParamsUsedInQuery(Vector paramsUsedInQuery) {
		this.paramsUsedInQuery = paramsUsedInQuery == null ? new Vector() : paramsUsedInQuery;
	}

	/**
	 * Creates the fetcher that reads the value list through the data service.
	 */
	public void createValueListFetcher(JDataService dataService, CatalogKey catalogKey, IValueListFetcherContext context) {
		setValueListFetcher(new DataServiceValueListFetcher(paramDesc, dataService, catalogKey, context), context);
	}

	public IValueListFetcher getValueListFetcher() {
		return valueListFetcher;
	}

	public void setValueListFetcher(IValueListFetcher fetcher, IValueListFetcherContext context) {
		this.valueListFetcher = fetcher;
		this.valueListFetcherContext = context;
	}

	public IValueListFetcherContext getValueListFetcherContext() {
		return valueListFetcherContext;
	}

	/**
	 * Adds to vsortParams the names of the parameters the bound query uses, directly or through
	 * the queries of others of allParams, that params (keyed by upper-case name) lacks.
	 */
	public void cascadeParams(Hashtable allParams, Hashtable params, Vector vsortParams) {
		// Works depth first: each new name is added before the names its own query uses.
		for (Enumeration en = paramsUsedInQuery.elements(); en.hasMoreElements();) {
			String name = (String) en.nextElement();
			// Skipping names already in vsortParams also ends the recursion when two queries use
			// each other.
			if (params.get(name.toUpperCase()) != null || vsortParams.contains(name))
				continue;
			vsortParams.addElement(name);
			// When allParams is null, only the names this query uses directly are added.
			ParamDesc used = allParams == null ? null : (ParamDesc) allParams.get(name.toUpperCase());
			if (used != null && used.getParameterRuntime() != null)
				used.getParameterRuntime().cascadeParams(allParams, params, vsortParams);
		}
	}

	/**
	 * Reads the value list through the fetcher into the parameter: the values of the bound
	 * column, and the shown values of the first display column when there is one.
	 *
	 * @return false when no fetcher was created yet
	 */
	public boolean loadValueList() throws Exception {
		if (valueListFetcher == null)
			return false;
		Vector[] lists;
		try {
			// endGettingValueList runs even when getValueList throws, and the exception still
			// propagates.
			lists = valueListFetcher.getValueList(paramDesc);
		} finally {
			valueListFetcher.endGettingValueList();
		}
		// The old values are cleared only after a fetch succeeds, so a failed fetch leaves the
		// previous list in place.
		paramDesc.getValues().removeAllElements();
		paramDesc.getValues().addAll(lists[0]);
		// With no display column, the shown values are the values Vector itself, the same object.
		paramDesc.setShowValues(lists.length > 1 ? lists[1] : lists[0]);
		return true;
	}

	/**
	 * A runtime for desc, a copy of this one's parameter: the same used parameters, and a copy
	 * of the fetcher with the same context.
	 */
	public ParameterRuntime copy(ParamDesc desc) {
		ParameterRuntime copy = new ParameterRuntime(desc);
		// The clone is shallow: the name Strings are shared, but the Vector is not.
		copy.paramsUsedInQuery = (Vector) paramsUsedInQuery.clone();
		if (valueListFetcher != null)
			copy.setValueListFetcher(valueListFetcher.copy(desc), valueListFetcherContext);
		return copy;
	}
}
