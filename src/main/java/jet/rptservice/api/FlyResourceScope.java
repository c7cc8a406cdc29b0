package jet.rptservice.api;

public interface FlyResourceScope
{
	// No filter, it means that all rbf files related to the same report and the same ds will be effected.
	// If ds is not specified, all rbf files related to the same report will be effected.
	// If report is not specified, all rbf files will be effected.
	// Report name is case-insensitive
	// If ds name is specified, then query name and bl name are ignored.
	public String getReportName();
	// Data source name is case-insensitive
	// Query name is case-insensitive
	public String getQueryName();
	// BL name is case-insensitive
	public String getBLName();
	// toLowerCase returns all lower-case fly resources, toUpperCase returns all uppercase fly resources.
	// Otherwise, it is case-insensitive, like reportName, dsName, queryName and blName.
	public String getKeyword();
	/**
	 * Case-insensitive like the other names; its rule about ignoring the query and BL names is
	 * stated above getReportName.
	 */
	public String getDataSourceName();
	/**
	 * Values for getResourceType; only 1 and 2 are defined, and no constant marks an unset type.
	 */
	public static final int RESOURCE_TYPE_BUSINESS_LOGIC = 1;
	public static final int RESOURCE_TYPE_BUSINESS_VIEW = 2;
	public int getResourceType();
}
