/*
 * Declares the contract for an on-screen filter. This covers which data containers it applies to,
 * its format and special function, an optional custom value list, the entries naming the columns
 * it filters on, and the current selections.
 */
package jet.report;

import java.util.List;

import jet.report.specialFunc.SpecialFunction;
import jet.util.Propertiable;

public interface OnScreenFilter
{
	/**
	 * Of an entry's values, only the catalog name and the runtime column name have setters.
	 */
	public interface OSFEntry {
		public String getCatalogName();
		public void setCatalogName(String catalogName);
		public String getDataSourceName();
		public String getQueryName();
		public String getBLName();
		public int getDataResourceType();
		public String getColumnName();
		public String getBLColumnName();
		public String getRuntimeColumnName();
		public void setRuntimeColumnName(String runtimeColumnName);
	}

	public boolean isApplyToAllDataContainer();

	public List getApplyToInstNames(String DBFName);
	
	public Propertiable getFormatProperty();
	
	public SpecialFunction getSpecialFunction();
	public SpecialFunction setSpecialFunction(SpecialFunction sf);
	public boolean isUseCustomValue();
	public List getCustomValueList();
	public void setCustomValue(boolean b,List newList);
	
	public List getFilterEntries();
		
	public String[] getCurrentSelects();
	public void setCurrentSelects(String[] selects);
	public static final String IDENTIFY_CURRENT = "~@IDCURRENT@~";
}
