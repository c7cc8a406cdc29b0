package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

/**
 * This class defines group query option
 */
public class GroupQueryOption extends AGroupQueryOption
{
	//~ Static fields/initializers *********************************************

	//FastPass defaut value
	public static final boolean Default_IsFastPass = false;

	//valueChange default vlaue
	public static final boolean Default_ValueChange = true;

  // Whether need to push down filter to database query
  public static final boolean Default_Pushdown_Filter = false;
  /**
   * Order push-down is on by default, while filter and group push-down are off.
   */
  public static final boolean Default_Pushdown_Order = true;
  public static final boolean Default_Pushdown_Group = false;

	//default option
	public static final GroupQueryOption defaultOption = new GroupQueryOption();

	/**
	 * The shared default option is frozen at class load, so any guarded setter on it throws; use
	 * copy() to get a changeable instance.
	 */
	static
	{
		defaultOption.canBeChange = false;
	}

	//~ Instance fields ********************************************************

	private static String indentName = "GroupQueryOption";

	/**
	 * IsFastPass	:		
	 * Default = false
	 */
	protected boolean isFastPass = Default_IsFastPass;

	/**
	 * IsValueChange	:		
	 * Default = true
	 */
	private boolean valueChange = Default_ValueChange;

	/**
	 * DmtFileName	:		
	 * Default = none
	 */
	private String dmtFile;
   /**
	 * reportName	:		
	 * Default = none
	 */
	private String reportName;
	
  private boolean pushdownFilter = Default_Pushdown_Filter;
	
	private boolean pushdownOrder = Default_Pushdown_Order;

	private boolean pushdownGroup = Default_Pushdown_Group;
	//~ Methods ****************************************************************

	/**
	 * get if fast pass
	 */
	public boolean isFastPass()
	{
		return isFastPass;
	}

	/**
	 * set if fast pass
	 */
	public void setFastPass(boolean isFastPass) throws DSException
	{
		super.checkCanBeChange();
		this.isFastPass = isFastPass;
	}

	/**
	 * get if value valueChange
	 */
	public boolean isValueChange()
	{
		return valueChange;
	}

	/**
	 * set if value valueChange
	 */
	public void setValueChange(boolean valueChange) throws DSException
	{
		super.checkCanBeChange();
		this.valueChange = valueChange;
	}

	/**
	 * get Dmt file name
	 */
	public String getDmtFile()
	{
		return this.dmtFile;
	}

	/**
	 * set Dmt file name
	 */
	public void setDmtFile(String dmtFile) throws DSException
	{
		super.checkCanBeChange();
		this.dmtFile = dmtFile;
	}
   /**
	 * get report name
	 */
	public String getReportName()
	{
		return this.reportName;
	}

	/**
	 * set report name
	 */
	public void setReportName(String reportName) throws DSException
	{
		super.checkCanBeChange();
		this.reportName = reportName;
	}
  
  /**
   * Whether to push down filter.
   */
  public boolean isPushdownFilter()
  {
    return pushdownFilter;
  }
  
  /**
   * Set push down filter flag
   * @param pushdownFilter
   * @throws DSException
   */
  public void setPushdownFilter(boolean pushdownFilter) throws DSException
  {
    super.checkCanBeChange();
    this.pushdownFilter = pushdownFilter;
  }


	public boolean isPushdownOrder() {
		return pushdownOrder;
	}

	public void setPushdownOrder(boolean pushdownOrder) throws DSException{
    super.checkCanBeChange();
		this.pushdownOrder = pushdownOrder;
	}

	public boolean isPushdownGroup() {
		return pushdownGroup;
	}

	public void setPushdownGroup(boolean pushdownGroup) throws DSException{
    super.checkCanBeChange();
		this.pushdownGroup = pushdownGroup;
	}

	/**
	 * Copy all values to new GroupQueyOption
	 */
	public GroupQueryOption copy()
	{
		// A new instance starts changeable, so a copy of the frozen default can be edited.
		GroupQueryOption option = new GroupQueryOption();
		// Listener and error listener Vectors are shared with the source, not copied.
		super.copy(option);
		option.isFastPass = this.isFastPass;
		option.valueChange = this.valueChange;
		option.dmtFile = this.dmtFile;
		option.reportName = this.reportName;
		option.pushdownFilter = this.pushdownFilter;
		option.pushdownOrder = this.pushdownOrder;
		option.pushdownGroup = this.pushdownGroup;
		return option;
	}

	/**
	 * dump by use log
	 * only for debug
	 */
	public void dump()
	{
		if((!DSLog.isAdhoc()) || (!log.isDebugEnabled()))
		{
			return;
		}
		log.debug("Group query options: ");
		// The indent is undone by deIndent at the end, so super.dump output nests inside it.
		log.indent(indentName);
		super.dump();

		log.debug("isFastPass: " + isFastPass);
		log.debug("valueChange: " + valueChange);
		log.debug("dmtFile: " + dmtFile);
		log.debug("reportName: " + reportName);
		log.debug("pushdownFilter: " + pushdownFilter);
		log.debug("pushdownOrder: " + pushdownOrder);
		log.debug("pushdownGroup: " + pushdownGroup);
		
		log.deIndent(indentName);
		log.debug("End Group query options.");
	}
}
