package jet.export.excel.api;

/// <summary>
/// Specifies the number of elements which needs to be written 
/// before processing each block. 
/// This class can be useful in customizing the performance as per different environments.
/// </summary>
public class PerformanceConfig
{

    /// <summary>
	/// Gets or sets the maximum ExcelCell objects which 
    /// can be kept in memory before processing.
    /// </summary>
	/// <remarks>
	///  This is the default value set by the component:
	/// <item>
	/// <description>
	/// <code>
	/// MaxCellsInMem = 1000000 // 1 million
	/// </code>
	/// </description>
	/// </item> 
	/// </remarks>
    public int getMaxCellsInMem() {
		return maxCellsInMem;
    }

	/**
	 * Sets the cell limit directly; the value is stored as given, with no range check.
	 */
	public void setMaxCellsInMem(int value) {
		maxCellsInMem = value;
    }

		
    /// <summary>
	/// Gets or sets the maximum strings which can 
    /// be kept in memory.
    /// </summary>
    /// <remarks>
    ///  This is the default value set by the component:
	/// <item>
	/// <description>
	/// <code>
	/// MaxStringsInMem = 100000 // 1 lakh
	/// </code>
	/// </description>
	/// </item> 
    /// </remarks>
    public int getMaxStringsInMem() {
        return maxStringsInMem;
    }

	public void setMaxStringsInMem(int value) {
		maxStringsInMem = value;
    }

		
    /// <summary>
	/// Gets or sets the maximum merge objects which can 
	/// be kept in memory.
    /// </summary>
    /// <remarks>
	///  This is the default value set by the component:
	/// <item>
	/// <description>
	/// <code>
	/// MaxMergesInMem = 50000
	/// </code>
	/// </description>
	/// </item> 
	/// </remarks>		
    public int getMaxMergesInMem() {
		return maxMergesInMem;
    }

	public void setMaxMergesInMem(int value) {
		maxMergesInMem = value;
    }

		
    /// <summary>
	/// Gets or sets the maximum links which can be kept in memory.
    /// </summary>
    /// <remarks>
    ///  This is the default value set by the component:
	/// <item>
	/// <description>
	/// <code>
	/// MaxLinksInMem = 50000
	/// </code>
	/// </description>
	/// </item>
    /// </remarks>
    public int getMaxLinksInMem() {
		return maxLinksInMem;
    }

	public void setMaxLinksInMem(int value) {
		maxLinksInMem = value;
    }

		
    /// <summary>
	/// Gets or sets the maximum urls which can be 
    /// kept in memory.
    /// </summary>
    /// <remarks>
    ///  This is the default value set by the component:
	/// <item>
	/// <description>
	/// <code>
	/// MaxURLsInMem = 10000
	/// </code>
	/// </description>
	/// </item> 
    /// </remarks>
    public int getMaxURLsInMem() {
		return maxURLsInMem;
    }

	public void setMaxURLsInMem(int value) {
        maxURLsInMem = value;
    }

    /// <summary>
	/// Gets or sets the number of rows contained in each cells block.
    /// </summary>
    /// <remarks>
	///  This is the default value set by the component:
	/// <item>
	/// <description>
	/// <code>
	/// CellsBlockRowCount = 10000
	/// </code>
	/// </description>
	/// </item> 	
	/// </remarks>
    public int getCellsBlockRowCount() {
		return cellsBlockRowCount;
    }

	/**
	 * Sets how many rows go into one cells block; the default is 10000.
	 */
	public void setCellsBlockRowCount(int value) {
		cellsBlockRowCount = value;
    }			
	
	private	int  maxCellsInMem;
	private int maxStringsInMem;
	private int maxMergesInMem;
	private int maxLinksInMem;
	private int maxURLsInMem;
	private int cellsBlockRowCount;	

	/**
	 * The defaults match the documented values. The setters accept any int without checks, so zero
	 * or negative limits pass through unchanged.
	 */
	public PerformanceConfig()
	{		
		maxCellsInMem = 1000000; //1 million
		maxStringsInMem = 100000; //1 lakh
		maxMergesInMem = 50000;
		maxLinksInMem = 50000;
		maxURLsInMem = 10000;
		cellsBlockRowCount = 10000;
	}
}
