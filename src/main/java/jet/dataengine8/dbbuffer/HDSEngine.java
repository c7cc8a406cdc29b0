package jet.dataengine8.dbbuffer;

import jet.JRStopEngineException;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine8.core.AQueryTask;
import jet.dataengine8.core.queryengine.FetchMessage;

/**
 * Stand-in for the task that reads the branches of a hierarchical data set (HDS) into a
 * ParallelDbBuffer for HDSQueryTask. This build has no way to step through a hierarchical data
 * set (JRHierarchicalDataset has getters only), so the task reads nothing: its run fails with a
 * DSException saying so.
 */
public class HDSEngine extends AQueryTask {

	private final JHDSQuery hdsQuery;

	public HDSEngine(JHDSQuery hdsQuery, DataEngineOption option) throws DSException {
		super("HDSEngine" + hdsQuery.getQueryId(), hdsQuery, option);
		this.hdsQuery = hdsQuery;
	}

	protected void doTask() throws DSException, JRStopEngineException {
		// The run always fails before anything is read; the message names the query and its data
		// source.
		throw new DSException(2136, new Object[] { "a hierarchical data set cannot be read here: query "
				+ hdsQuery.getQueryId() + " of data source " + hdsQuery.getDataSourceName() });
	}

	/** Never reached: the run always fails. */
	protected Object getCrroectResult() throws DSException, JRStopEngineException {
		throw new DSException(2136, new Object[] { "no hierarchical data read for query " + hdsQuery.getQueryId() });
	}

	protected void onClose() throws DSException {
	}

	protected int getQueryId() throws DSException {
		return hdsQuery.getQueryId();
	}

	/** A hierarchical data set has no constant formulas. */
	protected DbValue[] getConstantFormulaValues() {
		// An empty array rather than null, so callers may loop over it.
		return new DbValue[0];
	}

	/** Nothing is fetched. */
	public FetchMessage getFetchMessage() throws DSException, JRStopEngineException {
		// A new message on each call, with nothing fetched.
		return new FetchMessage();
	}
}
