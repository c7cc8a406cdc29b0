/*
 * Gives each kind of object that refers to another a code from 0 to 20. refTypeDesc turns a code
 * into a name for printing.
 */
package jet.util;

/**
 * The types of the objects that refer to each other in catalogs and reports.
 */
public class ReferRelationConstants {
	public static final int FIELD = 0;
	public static final int TABLE = 1;
	public static final int VIEW = 2;
	public static final int PROCEDURE = 3;
	public static final int FILE_QUERY = 4;
	public static final int USER_DATA_SOURCE = 5;
	public static final int HIERARCHICAL_DATA_SOURCE = 6;
	public static final int QUERY = 7;
	public static final int FORMULA = 8;
	public static final int SUMMARY = 9;
	public static final int PARAMETER = 10;
	public static final int REPORT = 11;
	public static final int DIMENSION = 12;
	public static final int MEASURE = 13;
	public static final int DETAIL = 14;
	public static final int DEMAND_QUERY = 15;
	public static final int CATEGORY = 16;
	public static final int BUSINESS_VIEW = 17;
	public static final int BC_FILTER = 18;
	public static final int PREFILTER = 19;
	public static final int DATABASE = 20;

	/**
	 * The index of each name is the code of its type, so a new constant needs its name at the same
	 * index.
	 */
	private static final String[] TYPE_NAMES = { "Field", "Table", "View", "Procedure", "FileQuery",
			"UserDataSource", "HierarchicalDataSource", "Query", "Formula", "Summary", "Parameter", "Report",
			"Dimension", "Measure", "Detail", "DemandQuery", "Category", "BusinessView", "BCFilter",
			"Prefilter", "Database" };

	/**
	 * The name of the type, or "Unknown(n)".
	 */
	public static String refTypeDesc(int type) {
		// A code outside the table, such as 21 or -1, gives "Unknown(21)" or "Unknown(-1)".
		return type >= 0 && type < TYPE_NAMES.length ? TYPE_NAMES[type] : "Unknown(" + type + ")";
	}
}
