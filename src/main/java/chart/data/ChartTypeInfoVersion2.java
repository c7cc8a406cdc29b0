package chart.data;

/**
 * The chart type codes of the second version of the chart types, coded as in ChartTypeInfo;
 * kept to read the types of older reports. That version had one gauge and two scatter kinds.
 */
public class ChartTypeInfoVersion2
{
    /** The built-in chart types of the second version, by primary type. */
    public static final int BUILTINTYPES[][] = {
        ChartTypeInfo.BUILTINTYPES[0],
        ChartTypeInfo.BUILTINTYPES[1],
        ChartTypeInfo.BUILTINTYPES[2],
        ChartTypeInfo.BUILTINTYPES[3],
        ChartTypeInfo.BUILTINTYPES[4],
        ChartTypeInfo.BUILTINTYPES[5],
        {ChartTypeInfo.BUILTINTYPES[6][0]},
        ChartTypeInfo.BUILTINTYPES[7],
        {ChartTypeInfo.BUILTINTYPES[8][0], ChartTypeInfo.BUILTINTYPES[8][1]},
        ChartTypeInfo.BUILTINTYPES[9],
        ChartTypeInfo.BUILTINTYPES[10],
        ChartTypeInfo.BUILTINTYPES[11]
    };
}
