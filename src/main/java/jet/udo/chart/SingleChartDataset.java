package jet.udo.chart;

/**
 * The data of one chart as a user defined chart object reads it: the category values, the values
 * of one category and, for a 3D chart, the series values.
 */
public interface SingleChartDataset {

    Object[] getX();

    Object[] getY(int category);

    Object[] getZ();

    /**
     * Whether getZ() holds series values, as a 3D chart's data does.
     */
    boolean is3D();
}
