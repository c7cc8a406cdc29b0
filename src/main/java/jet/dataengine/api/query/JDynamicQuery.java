package jet.dataengine.api.query;

import jet.dataengine.api.DSException;

/**
 * A data source query whose columns are described at run time by a DataDescription.
 */
public interface JDynamicQuery extends JDataSourceQuery
{
	public DataDescription getDataDescription() throws DSException;

	/**
	 * Sets the columns the query reads at run time.
	 */
	public void setDataDescription(DataDescription dataDescription) throws DSException;
}
