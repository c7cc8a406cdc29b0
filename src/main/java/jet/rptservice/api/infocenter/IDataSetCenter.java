package jet.rptservice.api.infocenter;

import jet.reportset.JetRptDataSet;
import jet.rptservice.engine.accessor.cube.CubeModel;

/**
 * Gives access to what a running report set knows of one data set: the data set, the names its
 * views map from it by resource type, its cube model, and whether its queries must be run again.
 */
public interface IDataSetCenter {
	public abstract String getDataSetName();

	public abstract JetRptDataSet getDataSet();

	/**
	 * The names the opened views use from the data set, of one resource type: 0 DB fields,
	 * 1 summaries, 2 formulas, 3 dimensions, 4 detail infos. Never null.
	 */
	public abstract String[] getMappingNames(int type);

	/** The cube model built on the data set, or null while it has none. */
	public abstract CubeModel getCubeModel();

	/** Drops what the center collected, so the data set is taken in anew. */
	public abstract void clear();

	/**
	 * Whether the data set's query must be run again; needRefreshCube asks the same of its cube
	 * query.
	 */
	public abstract boolean needRefresh();

	public abstract boolean needRefreshCube();

	/**
	 * Whether the query must be set up before it runs; needInitCubeQuery asks the same of the cube
	 * query.
	 */
	public abstract boolean needInitQuery();

	public abstract boolean needInitCubeQuery();
}
