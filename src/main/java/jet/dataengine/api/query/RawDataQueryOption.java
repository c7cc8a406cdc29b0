/*
 * Holds the options for a raw data query on top of the base options of AQueryOption: switches for
 * pushing down filters, formulas and joins, a row limit, and flags for fast pass, distinct, cut
 * data and no record, plus engine information. Most setters call checkCanBeChange first, so they
 * are guarded once canBeChange is false, as it is for the shared defaultOption. copy builds a new
 * option that carries every field, and dump writes them all to the debug log under a nested
 * indent.
 */
package jet.dataengine.api.query;

import jet.bean.EngSInfo;
import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;

/**
 * Raw data query options
 */
public class RawDataQueryOption extends AQueryOption {

    private static String indentName = "RawDataQueryOption";

	/**
	 * Marks that there is no row limit. setMaxRecords turns any value at or below it into this
	 * value, and Default_MaxRows makes every new option start with no limit.
	 */
	public static final int Limitless_MaxRow = -1;
	public static final int Default_MaxRows = Limitless_MaxRow;
	public static final boolean Default_IsFastPass = false;
	public static final boolean Default_distinct = false;
	public static final boolean Default_IsUseFetchSupportInfo = false;
	public static final boolean Default_Pushdown_Filter = false;
	public static final boolean Default_Pushdown_Formula = false;
	public static final boolean Default_Pushdown_Join = true;
	public static final boolean Default_IsNoRecord = false;
    public static final boolean Default_IsCutData = true;

	/**
	 * Shared instance that keeps all the default values. The static block below locks it, so the
	 * guarded setters can't change it for the callers that share it.
	 */
	public static final RawDataQueryOption defaultOption = new RawDataQueryOption();

	static {
		// Runs after the field initializer above, so the instance already exists when it is
		// locked. canBeChange is inherited, not declared here, and it is the flag that
		// checkCanBeChange tests.
		defaultOption.canBeChange = false;
	}
    /**
     * The default option. Push down filter off, Push down formula off.
     */
    public RawDataQueryOption() {
    }

	/** If set to true, filters are checked whether they can be pushed down. */
	private boolean pushdownFilter = Default_Pushdown_Filter;
    public boolean isPushdownFilter() {
        return pushdownFilter;
    }
    public void setPushdownFilter(boolean filter) throws DSException {
    	super.checkCanBeChange();
        pushdownFilter = filter;
    }

	/** If set to true, formulas are checked whether they can be pushed down. */
	private boolean pushdownFormula = Default_Pushdown_Formula;
    public boolean isPushdownFormula() {
        return pushdownFormula;
    }
    public void setPushdownFormula(boolean formula) throws DSException {
    	super.checkCanBeChange();
        pushdownFormula = formula;
    }

	private boolean pushdownJoin = Default_Pushdown_Join;
    public boolean isPushdownJoin() {
        return pushdownJoin;
    }
    public void setPushdownJoin(boolean join) throws DSException {
    	super.checkCanBeChange();
        pushdownJoin = join;
    }

	private long maxRecords = Default_MaxRows;
    public long getMaxRecords() {
        return maxRecords;
    }
    /**
     * Keeps any count above -1 unchanged, including zero. For example, 500 stays 500 and 0 stays
     * 0, while -1 and -20 both become Limitless_MaxRow.
     */
    public void setMaxRecords(long maxRecords) throws DSException {
    	super.checkCanBeChange();
    	if(maxRecords > Limitless_MaxRow)
			this.maxRecords = maxRecords;
		else
			this.maxRecords = Limitless_MaxRow;
    }

	protected boolean isFastPass = Default_IsFastPass;
    public boolean isFastPass() {
        return isFastPass;
    }

    /** If filter the duplicated values in the result set.
     */
    protected boolean distinct = Default_distinct;
    public void setDistinct(boolean b) {distinct = b;}
    public boolean isDistinct() {return distinct;}

    public void setFastPass(boolean isFastPass) throws DSException {
    	super.checkCanBeChange();
        this.isFastPass = isFastPass;
    }

	/**
	 *  Is this query is a fast pass or lazy run.
	 */
	@Override
	public boolean isLazyRun() {
		// The query counts as lazy when fast pass is set here or when the inherited isLazyRun flag
		// is set. Setting fast pass alone is enough to make this return true.
		return this.isFastPass || isLazyRun;
	}

	private boolean useFetchSupportInfo = Default_IsUseFetchSupportInfo;
    public boolean isUseFetchSupportInfo() {
        return useFetchSupportInfo;
    }
    public void setUseFetchSupportInfo(boolean useFetchSupportInfo) throws DSException {
    	super.checkCanBeChange();
        this.useFetchSupportInfo = useFetchSupportInfo;
    }

    /**
     * Starts as null. dump logs its URL and where string only after it has been set.
     */
    private EngSInfo engineInfo;
	public EngSInfo getEngineInfo() {
		return engineInfo;
	}
	public void setEngineInfo(EngSInfo engineInfo) throws DSException {
	    super.checkCanBeChange();
		this.engineInfo = engineInfo;
	}

	private boolean noRecord = Default_IsNoRecord;
	public boolean isNoRecord() {
		return noRecord;
	}
	public void setNoRecord(boolean noRecord) throws DSException {
	    super.checkCanBeChange();
		this.noRecord = noRecord;
	}

    /** cut off over data when output data, default is true*/
    private boolean cutData = true;
    public boolean isCutData() {
		return cutData;
    }
    public void setCutData(boolean cutData) throws DSException {
        super.checkCanBeChange();
		this.cutData = cutData;
    }

    /* (non-Javadoc)
	 * @see jet.dataengine.api.query.AQueryOption#dump()
	 */
	@Override
	public void dump() {
        // Logs nothing unless the log is in ad hoc mode and debug output is enabled, so none of
        // the strings below are built otherwise.
        if(!DSLog.isAdhoc() || !log.isDebugEnabled()) {
            return;
        }
            log.debug("RawData query options: ");
            log.indent(indentName);

            // The base options are logged inside this option's indent, so they show up nested
            // under the heading.
            super.dump();

            log.debug("pushdownFilter: " + pushdownFilter);
            log.debug("pushdownFormula: " + pushdownFormula);
            log.debug("pushdownJoin: " + pushdownJoin);
            log.debug("maxRecords: " + maxRecords);
            log.debug("isFastPass: " + isFastPass);
            log.debug("isUseFetchSupportInfo: " + useFetchSupportInfo);
            log.debug("isCutData: " + cutData);
            if(engineInfo != null) {
                log.debug("engineInfo: " + engineInfo);
                // A second indent with the same name pushes the engine details one level deeper.
                // The matching deIndent keeps the outer indent balanced for the final deIndent.
                log.indent(indentName);
                log.debug("url: " + (engineInfo.getStrURL()));
                log.debug("engineInfo: " + engineInfo.getWhereString());
                log.deIndent(indentName);
                log.debug("end engineInfo" + engineInfo);
            }
            log.debug("isNoRecord: " + noRecord);

            log.deIndent(indentName);
            log.debug("End RawData query options.");
            return;

	}

	/**
	 * Starts from the plain constructor and then overwrites each field, so a copy taken from
	 * defaultOption is a separate object.
	 */
	public RawDataQueryOption copy() {
		RawDataQueryOption opt = new RawDataQueryOption();
        // The base class copies its own fields first, and the assignments below then fill in the
        // raw data fields.
        super.copy(opt);
		opt.pushdownFilter = this.pushdownFilter;
		opt.pushdownFormula = this.pushdownFormula;
		opt.pushdownJoin = this.pushdownJoin;
		opt.maxRecords = this.maxRecords;
		opt.isFastPass = this.isFastPass;
		opt.useFetchSupportInfo = this.useFetchSupportInfo;
		// Only the reference is copied, so both options share the same EngSInfo object.
		opt.engineInfo = this.engineInfo;
		opt.noRecord = this.noRecord;
		// This field belongs to the base class, so it is read through its accessor.
		opt.isSingleThread = isSingleThread();
		opt.distinct = this.distinct;
		opt.cutData = this.cutData;
		return opt;
	}
}
