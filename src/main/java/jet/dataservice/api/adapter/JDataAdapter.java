package jet.dataservice.api.adapter;

import jet.dataengine.api.DSException;

/**
 * Extracts a data fragment from the result of a query: a group tree, a relation, a crosstab
 * model or a data buffer.
 */
public interface JDataAdapter
{
	/**
	 * data is the query result: a group tree, relation, crosstab model or buffer.
	 */
	DataFragment extract(Object data, AdapterInfo adapterInfo) throws DSException;
}
