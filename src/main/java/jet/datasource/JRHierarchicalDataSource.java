package jet.datasource;

import java.sql.SQLException;

import jet.universe.engine.UFakeHDSTable;

/**
 * A user data source that hands out hierarchical data sets.
 */
public interface JRHierarchicalDataSource
{
	/**
	 * Tells the data source the part of its tree a query reads: the tables by full name, from
	 * the root (which also carries the resolved URI of the data), and the columns of each.
	 */
	void setUsedFields(UFakeHDSTable usedFields);

	/**
	 * Returns the data for the fields set by setUsedFields.
	 */
	JRHierarchicalDataset getHierarchicalDataset(String parameter) throws JRUserDataSourceException;

	/**
	 * Frees the data set that getHierarchicalDataset handed out.
	 */
	void releaseHierarchicalDataset() throws SQLException;
}
