/*
 * Base class for the grouping settings read by the SpecFormula classes. getType returns one of the
 * four type codes, which chooses their branch, and each subclass supplies its own clone. The class
 * also holds the name used for rows with a null key and the keep-null-group flag, both with the
 * defaults below.
 */
package jet.formula;

public abstract class SpecFormulaInfo {
	/**
	 * type
	 */
	public static final int STRING_INTERVALS   = 1;

	public static final int DATETIME_INTERVALS = 2;

	public static final int VALUE_CHANGE       = 3;

	public static final int NUM_INTERVALS      = 4;
	
	
	/**
	 * default
	 */
	public static final char   DEFAULT_STRINGSTUFF           = ' ';

	public static final int    DEFAULT_NUM_STARTPOINT        = 0;

	public static final long   DEFAULT_DATETIME_BENCHMARKPOINT = -2206339552000L;

	public static final int    DEFAULT_DATETIME_ZONEOFFSET   = 0;
	
	public static final String   DEFAULT_NULL_GROUPNAME      = "Others";
	
	public static final boolean DEFAULT_KEEP_NULL_GROUP      = false;
	
	
	/**
	 * group name applied to rows whose key is null
	 */
	private String otherGroupName = DEFAULT_NULL_GROUPNAME;
	
	/**
	 * Subclass clone methods copy this together with otherGroupName.
	 */
	private boolean keepNullGroup = DEFAULT_KEEP_NULL_GROUP;
	
		
	public abstract int getType();
	
	public String getOtherGroupName() {
		return otherGroupName;
	}

	public void setOtherGroupName(String otherGroupName) {
		this.otherGroupName = otherGroupName;
	}
	
	public boolean isKeepNullGroup() {
		return keepNullGroup;
	}
	
	public void setKeepNullGroup(boolean keepNullGroup) {
		this.keepNullGroup = keepNullGroup;
	}	
	
  public abstract SpecFormulaInfo clone();
}
