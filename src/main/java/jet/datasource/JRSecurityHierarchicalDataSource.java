package jet.datasource;

import jet.server.api.SecurityContext;

/**
 * A hierarchical data source that hands out data sets according to the security context of the
 * user who runs the report.
 */
public interface JRSecurityHierarchicalDataSource extends JRHierarchicalDataSource
{
	/**
	 * Same as the parameter-only lookup of the parent type, except that the data set may differ
	 * with the user the context names.
	 */
	JRHierarchicalDataset getHierarchicalDataset(SecurityContext securityContext, String parameter)
			throws JRUserDataSourceException;
}
