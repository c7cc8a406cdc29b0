package jet.dataengine8.query;

import jet.dataengine.api.DSException;
import jet.dataengine.api.query.JQuery;

/**
 * The raw data query of a hierarchical data source: its rows come from the hierarchical data
 * source engine rather than from a catalog query, so it names no catalog, data source or query,
 * and no condition can be pushed down to it.
 */
public class HDSRawDataQuery extends ARawDataQuery {

	public HDSRawDataQuery() throws DSException {
		super();
	}

	public HDSRawDataQuery(QueryManager manager, int id) throws DSException {
		super(manager, id);
	}

	/**
	 * Callers must apply every condition to the rows themselves, as none is handed to the source.
	 */
	public boolean supportPushdown() {
		return false;
	}

	public JQuery copy(int id) throws DSException {
		super.checkClose();
		HDSRawDataQuery q = new HDSRawDataQuery(manager, id);
		super.copyRawDataQuery(q);
		return q;
	}

	public JQuery copy() throws DSException {
		// copy() and duplicate() build a copy without manager or id; copy(int) gives it both.
		return duplicate();
	}

	public ARawDataQuery duplicate() throws DSException {
		super.checkClose();
		HDSRawDataQuery q = new HDSRawDataQuery();
		super.copyRawDataQuery(q);
		return q;
	}
}
