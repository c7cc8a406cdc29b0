package jet.datasource;

import java.sql.SQLException;

/**
 * A user data source that hands out hierarchical data sets.
 */
public interface JRHierarchicalDataSource
{
	JRHierarchicalDataset getHierarchicalDataset(String parameter) throws JRUserDataSourceException;

	void releaseHierarchicalDataset() throws SQLException;
}
