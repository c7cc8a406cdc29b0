/*
 * Base for running aggregation functions: each subclass folds records or values into the agg
 * result through exec, and reset empties that result before the next group. mapCode turns a
 * function name into one or more instances, because functions such as Average or StdDev need
 * sub-aggregations computed alongside them; the first instance of such a set is a
 * CompondAggregation that is handed the whole array. makeAgg picks the subclass for a single code.
 * The AggDesc held by each instance identifies it for equality and for stream I/O.
 */
package jet.formula;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

import jet.connect.DbBigInt;
import jet.connect.DbColDesc;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.log.JRLogger;

public abstract class Aggregation
{
    //定义聚集函数
    final public static int CNT = 1;
    final public static int SUM = 2;
    final public static int MIN = 3;
    final public static int MAX = 4;
    final public static int DCNT = 5;
    final public static int AVG = 6;
    final public static int SQRSUM = 7;
    final public static int POPSTDDEV = 8;
    final public static int POPVRNCE = 9;
    final public static int STDDV = 10;
    final public static int VRNCE = 11;
    final public static int RECMIN = 12;
    final public static int RECMAX = 13;
    final public static int RECSATISFY = 14;
    final public static int RECNOTSATISFY = 15;
    //not a validate agg function
    final public static int NO_AGG_FUNC = -1;

    //定义每个聚集函数的子聚集项
    final public static int[] COUNT = {CNT};
    final public static int[] SUMMARY = {SUM};
    final public static int[] MINIMUM = {MIN};
    final public static int[] MAXIMUM = {MAX};
    final public static int[] DISTINCTCOUNT = {DCNT};
    /**
     * In each array the first code is the requested function and the rest are the parts it is
     * derived from. mapCode builds them in this order, which is why Average reads count at index 1
     * and sum at index 2; the variance and deviation functions also carry SQRSUM at index 3.
     */
    final public static int[] AVERAGE = {AVG, CNT, SUM};
    final public static int[] POPULATIONSTDDEV = {POPSTDDEV, CNT, SUM, SQRSUM};
    final public static int[] POPULATIONVARIANCE = {POPVRNCE, CNT, SUM, SQRSUM};
    final public static int[] STDDEV = {STDDV, CNT, SUM, SQRSUM};
    final public static int[] VARIANCE = {VRNCE, CNT, SUM, SQRSUM};
    final public static int[] RECINDMIN = {RECMIN};
    final public static int[] RECINDMAX = {RECMAX};
    final public static int[] RECSATISFYCON = {RECSATISFY};
    final public static int[] RECNOTSATISFYCON = {RECNOTSATISFY};
    //for the no aggregation
    final public static int[] NONE = {NO_AGG_FUNC};

    //the basic aggregate Description
    AggDesc aggDesc;

    //聚集结果
    protected DbValue agg;
    //定义公式中的常量
    final public static String FUNC_NAME_COUNT = "Count";
    final public static String FUNC_NAME_SUMMARY = "Sum";
    final public static String FUNC_NAME_MINIMUM = "Minimum";
    final public static String FUNC_NAME_MAXIMUM = "Maximum";
    final public static String FUNC_NAME_DISTINCTCOUNT = "DistinctCount";
    final public static String FUNC_NAME_AVERAGE = "Average";
    final public static String FUNC_NAME_POPULATIONSTDDEV = "PopulationStdDev";
    final public static String FUNC_NAME_POPULATIONVARIANCE = "PopulationVariance";
    final public static String FUNC_NAME_STDDEV = "StdDev";
    final public static String FUNC_NAME_VARIANCE = "Variance";
    final public static String FUNC_NAME_RECINDMIN = "RecMin";
    final public static String FUNC_NAME_RECINDMAX = "RecMax";
    final public static String FUNC_NAME_RECSATISFYCON = "RecSatisfy";
    final public static String FUNC_NAME_RECNOTSATISFYCON = "RecNotSatisfy";
    final public static String FUNC_NAME_NONE = "NONE";

    /**
     * Keys are upper-cased function names such as SUM or AVERAGE, filled in by the static block
     * below, so lookups in mapCode ignore case.
     */
    private static Hashtable aggTable = new Hashtable();

    /**
     * Zero value that reset copies into numeric results; the static block marks it non-null.
     */
    protected static DbBigInt ZERO =
        new DbBigInt(new DbColDesc("", 4, 15, 0,
                                   2));

    //基础分组
    int baseGroup = -1;

    static
    {
        aggTable.put(FUNC_NAME_SUMMARY.toUpperCase(), SUMMARY);
        aggTable.put(FUNC_NAME_COUNT.toUpperCase(), COUNT);
        aggTable.put(FUNC_NAME_MAXIMUM.toUpperCase(), MAXIMUM);
        aggTable.put(FUNC_NAME_MINIMUM.toUpperCase(), MINIMUM);
        aggTable.put(FUNC_NAME_AVERAGE.toUpperCase(), AVERAGE);
        aggTable.put(FUNC_NAME_DISTINCTCOUNT.toUpperCase(), DISTINCTCOUNT);
        aggTable.put(FUNC_NAME_POPULATIONSTDDEV.toUpperCase(),
                     POPULATIONSTDDEV);
        aggTable.put(FUNC_NAME_POPULATIONVARIANCE.toUpperCase(),
                     POPULATIONVARIANCE);
        aggTable.put(FUNC_NAME_STDDEV.toUpperCase(), STDDEV);
        aggTable.put(FUNC_NAME_VARIANCE.toUpperCase(), VARIANCE);
        aggTable.put(FUNC_NAME_RECINDMIN.toUpperCase(), RECINDMIN);
        aggTable.put(FUNC_NAME_RECINDMAX.toUpperCase(), RECINDMAX);
        aggTable.put(FUNC_NAME_RECSATISFYCON.toUpperCase(), RECSATISFYCON);
        aggTable.put(FUNC_NAME_RECNOTSATISFYCON.toUpperCase(),
                     RECNOTSATISFYCON);
        aggTable.put(FUNC_NAME_NONE.toUpperCase(), NONE);
        // Cleared here so that a result reset to ZERO reads as a real zero rather than a null
        // value.
        ZERO.bNull = false;
    }

    Aggregation()
    {
    }

    Aggregation(AggDesc aggDesc)
    {
        this.aggDesc = aggDesc;
    }

    /**
     * Same as the six-argument form, with the dynamic flag forced to false.
     */
    public static final Aggregation[] mapCode(String aggType, String fieldName,
                                              String groupName,
                                              boolean onFml,
                                              String specFunc)
    {
        return mapCode(aggType, fieldName, groupName, onFml, specFunc, false);
    }

    /**
     * from function name to aggregate code
     * @param aggName
     * @param fieldName
     * @param groupName
     * @param onFml
     * @return
     */
    public static final Aggregation[] mapCode(String aggName, String fieldName,
                                              String groupName,
                                              boolean onFml)
    {
        return mapCode(aggName, fieldName, groupName, onFml, false);
    }

     /**
     * from function name to aggregate code
     * @param aggName
     * @param fieldName
     * @param groupName
     * @param onFml
     * @return
     */
    public static final Aggregation[] mapCode(String aggName, String fieldName,
                                              String groupName,
                                              boolean onFml,
                                              String specFunc,
                                              boolean bUseString)
    {
        // aggName must match a key of aggTable, ignoring case; an unknown name gives null here and
        // fails when the length is read below. Example: average yields the codes AVG, CNT and SUM,
        // so three aggregations are built.
        int[] aggTypes = (int[]) aggTable.get(aggName.toUpperCase());
        Aggregation[] results = new Aggregation[aggTypes.length];

        for (int i = 0; i < aggTypes.length; i++)
        {
            AggDesc aggDesc = null;
            // Both branches set the same fields; the special function is added only when one is
            // given.
            if (specFunc != null)
                aggDesc = new AggDesc(fieldName, groupName, aggTypes[i],
                                      onFml, specFunc);
            else
                aggDesc = new AggDesc(fieldName, groupName, aggTypes[i],
                                      onFml);
            results[i] = makeAgg(aggDesc);
            // Set after construction, so it overrides the flag that AggDesc derived from an
            // integer group name.
            aggDesc.setDynamicSummary(bUseString);
        }
        // Only multi-code functions produce more than one entry, and their first entry must be a
        // CompondAggregation, as Average is, for this cast to work; it then reaches its partial
        // results by index.
        if (results.length > 1)
            ((CompondAggregation) results[0]).setUsedAggs(results);
        return results;
    }

    /**
     * map the code to the agggegation object
     * @param aggName String
     * @param fieldName String
     * @param groupName String
     * @param onFml boolean
     * @param bUseString boolean
     * @return Aggregation[]
     */
    public static final Aggregation[] mapCode(String aggName, String fieldName,
                                              String groupName, boolean onFml, boolean bUseString)
    {
        // Same steps as the six-argument form, without a special function.
        int[] aggTypes = (int[]) aggTable.get(aggName.toUpperCase());
        Aggregation[] results = new Aggregation[aggTypes.length];

        for (int i = 0; i < aggTypes.length; i++)
        {
            AggDesc aggDesc = new AggDesc(fieldName, groupName, aggTypes[i], onFml);
            results[i] = makeAgg(aggDesc);
            aggDesc.setDynamicSummary(bUseString);
        }
        if (results.length > 1)
            ((CompondAggregation) results[0]).setUsedAggs(results);
        return results;
    }

    /**
     * Unknown codes throw Error rather than returning null.
     */
    public static final Aggregation makeAgg(AggDesc aggDesc_p)
    {
        Aggregation aggregation;
        switch (aggDesc_p.aggCode)
        {
        case NO_AGG_FUNC:
            aggregation = new NoAggFunc(aggDesc_p);
            break;
        case CNT:
            aggregation = new Count(aggDesc_p);
            break;
        case SUM:
            aggregation = new Summary(aggDesc_p);
            break;
        case MIN:
            aggregation = new Minimum(aggDesc_p);
            break;
        case MAX:
            aggregation = new Maximum(aggDesc_p);
            break;
        case DCNT:
            aggregation = new Distinctcount(aggDesc_p);
            break;
        case AVG:
            aggregation = new Average(aggDesc_p);
            break;
        case SQRSUM:
            aggregation = new SQRSUM(aggDesc_p);
            break;
        case POPSTDDEV:
            aggregation = new PopulationStdDev(aggDesc_p);
            break;
        case POPVRNCE:
            aggregation = new PopulationVariance(aggDesc_p);
            break;
        case STDDV:
            aggregation = new StdDev(aggDesc_p);
            break;
        case VRNCE:
            aggregation = new Variance(aggDesc_p);
            break;
        case RECMIN:
            aggregation = new RecMin(aggDesc_p);
            break;
        case RECMAX:
            aggregation = new RecMax(aggDesc_p);
            break;
        case RECSATISFY:
            aggregation = new RecSatisfy(aggDesc_p);
            break;
        case RECNOTSATISFY:
            aggregation = new RecNotSatisfy(aggDesc_p);
            break;
        default:
            throw new Error("error agg type : " + aggDesc_p.aggCode);
        }
        return aggregation;
    }

    public DbValue getValue()
    {
        return agg;
    }

    /**
     * True for CNT and DCNT only; functions that merely include a count among their parts, such as
     * AVG, return false.
     */
    public boolean isCountFunc()
    {
        return aggDesc.aggCode == CNT || aggDesc.aggCode == DCNT;
    }

    public abstract void exec(Record rec);

    public abstract void exec(DbValue value);

    /**
     * 聚集函数重置
     */
    public void reset()
    {
        // A numeric result keeps its object, and so its column description, and is set to ZERO; a
        // result of any other type becomes null. A null result is left as it is.
        if (agg != null)
        {
            if (agg instanceof DbNumber)
                ((DbNumber) agg).setValue(ZERO);
            else
                agg = null;
        }
    }

    @Override
    public Object clone()
    {
        Aggregation aggregation = null;
        try
        {
            // Needs an accessible no-argument constructor on the concrete class; any failure is
            // logged and null is returned.
            aggregation = (Aggregation) this.getClass().newInstance();
            // The descriptor is shared with the original, not copied; the result is copied and
            // then reset, so the clone starts empty.
            aggregation.aggDesc = this.aggDesc;
            aggregation.baseGroup = baseGroup;
            if (agg != null)
            {
                aggregation.agg = (DbValue) agg.clone();
                aggregation.reset();
            }
        }
        catch (Exception ex)
        {
            if (logger.isErrorEnabled())
                logger.error("", ex);
            aggregation = null;
        }
        return aggregation;
    }

    public Aggregation deepClone()
    {
        Aggregation aggregation = null;
        try
        {
            // Unlike clone, only InstantiationException and IllegalAccessException are caught
            // here, which leaves null; other exceptions reach the caller.
            aggregation = (Aggregation) this.getClass().newInstance();
            // The descriptor is copied as well, so changes to it leave the original alone.
            aggregation.aggDesc = (AggDesc) this.aggDesc.clone();
            aggregation.baseGroup = baseGroup;
            if (agg != null)
            {
                // The copy gets its own column description on the next line, so setting its index
                // to -1 leaves the original's index untouched.
                aggregation.agg = (DbValue) agg.clone();
                //set the column index to be -1
                aggregation.agg.desc = (DbColDesc) agg.desc.clone();
                aggregation.agg.desc.setColIndex( -1);
                aggregation.reset();
            }
        }
        catch (InstantiationException ex)
        {
            if (logger.isErrorEnabled())
                logger.error("", ex);
        }
        catch (IllegalAccessException ex)
        {
            if (logger.isErrorEnabled())
                logger.error("", ex);
        }
        return aggregation;
    }

    public AggDesc getAggDesc()
    {
        return aggDesc;
    }

    /**
     * Two aggregations are equal when their descriptors are, meaning the same field, group, code
     * and special function; result values and base group are not compared.
     */
    @Override
    public boolean equals(Object obj)
    {
        Aggregation other = (Aggregation)obj ;
        AggDesc ggDesc = other.getAggDesc();
        return this.aggDesc.equals( ggDesc ) ;
    }

    /**
     * Writes only the descriptor, not the current result.
     */
    public void writeDescToStream(DataOutputStream out) throws IOException
    {
        aggDesc.writeToStream(out);
    }

    /**
     * Fills the existing descriptor in place, so aggDesc must already be set.
     */
    public void readDescFromStream(DataInputStream in) throws IOException
    {
        aggDesc.readFromStream(in);
    }

    public void setBaseGroup(int group)
    {
        baseGroup = group;
    }

    public int getBaseGroup()
    {
        return baseGroup;
    }

    public String getFName()
    {
        return aggDesc.fieldname;
    }

    private static JRLogger logger = JRLogger.getLogger(Aggregation.class.getName());
}
