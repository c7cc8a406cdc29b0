package chart.data;

import chart.ChartLegendLabel;
import chart.ChartPlatform;
import chart.ChartShowValueCondition;
import chart.ChartShowValueConditionControl;
import chart.ChartShowValueInfo;
import chart.ChartShowValueSubCondition;

import java.util.ArrayList;
import java.util.List;

/**
 * The values of one chart type in a chart: a number of series, each holding a point in every
 * category. The subclasses tell how many values a point has (one to four).
 */
public abstract class ChartDataSet
{
    protected ChartDataSetModel model;
    protected ChartDataSetInfo info;
    protected int dataSetIndex;
    /** The series, one ChartNDDataSeries each. */
    protected Object series[];
    protected int categorySize;
    /** The names of the values (show values) this data set is built from. */
    protected String valueNames[];
    private boolean realtime;
    private ChartShowValueConditionControl conditionControl;
    private ChartShowValueCondition conditions[];
    /**
     * The show value range is set only by setShowValueRange and stays 0 to 0 until then.
     */
    private int showValueBeginIndex;
    private int showValueEndIndex;

    protected ChartDataSet(ChartDataSetModel model, ChartDataSetInfo info, int dataSetIndex,
        Object series[], int categorySize, String valueNames[])
    {
        this.model = model;
        this.info = info;
        this.dataSetIndex = dataSetIndex;
        this.series = series;
        this.categorySize = categorySize;
        this.valueNames = valueNames;
    }

    public ChartDataSetInfo getChartDataSetInfo()
    {
        return info;
    }

    public ChartDataSetModel getChartDataSetModel()
    {
        return model;
    }

    public ChartDataSetModel getModle()
    {
        return model;
    }

    public int getDataSetIndex()
    {
        return dataSetIndex;
    }

    public int getSeriesSize()
    {
        return series.length;
    }

    public int getCategorySize()
    {
        return categorySize;
    }

    /**
     * Returns the series at the given index (a ChartNDDataSeries).
     */
    public Object getSeries(int index)
    {
        return series[index];
    }

    public String[] getValueNames()
    {
        return valueNames;
    }

    /**
     * Returns the name of the value field this data set shows, the first where there are more.
     */
    public String getCategoryName()
    {
        return valueNames != null && valueNames.length > 0 ? valueNames[0] : null;
    }

    /**
     * Returns the index of the first show value (value field) of the model the data set is
     * built from.
     */
    public int getShowValueBeginIndex()
    {
        return showValueBeginIndex;
    }

    /**
     * Returns the index after the last show value the data set is built from.
     */
    public int getShowValueEndIndex()
    {
        return showValueEndIndex;
    }

    /**
     * The begin is inclusive and the end exclusive: a data set built from value fields 2 and 3
     * gets 2 and 4.
     */
    void setShowValueRange(int begin, int end)
    {
        this.showValueBeginIndex = begin;
        this.showValueEndIndex = end;
    }

    /**
     * Takes the conditional fills of the show values from the platform; initCondition then picks
     * those of this data set's values.
     */
    public void setChartConditions(ChartPlatform platform)
    {
        this.conditionControl = platform.getShowValueConditions();
    }

    /**
     * Finds the conditional fill of each value (show value) of the data set: the condition whose
     * show value has the value's name and the data set's chart type and axis.
     */
    public void initCondition()
    {
        // The array gets one slot per value name even without a control, so getCondition finds
        // slots that are null rather than no array.
        conditions = new ChartShowValueCondition[valueNames == null ? 0 : valueNames.length];
        if (conditionControl == null)
            return;
        for (int k = 0; k < conditions.length; k++) {
            // The first condition that matches wins, so the order of the control's list decides
            // between two that fit the same value.
            List all = conditionControl.getConditions();
            for (int c = 0; c < all.size(); c++) {
                ChartShowValueCondition condition = (ChartShowValueCondition) all.get(c);
                ChartShowValueInfo info = condition.getShowValueInfo();
                // The name may match either the origin or the display name, with case ignored, and
                // the chart type must match too.
                if (info != null && valueNames[k] != null
                    && (valueNames[k].equalsIgnoreCase(info.getValueOrignName()) || valueNames[k].equalsIgnoreCase(info.getValueDisplayName()))
                    && info.getChartType() == this.info.getChartType()) {
                    conditions[k] = condition;
                    break;
                }
            }
        }
    }

    /**
     * Returns the conditional fill of the value a row of the data set shows, or null. A data set
     * of one value a point keeps a row a value and series (value k, series s at row
     * k * series count + s).
     */
    public ChartShowValueCondition getCondition(int series, int category)
    {
        if (conditions == null || conditions.length == 0)
            return null;
        // Rows are stacked value by value. With 3 series, row 4 belongs to value 4 / 3 = 1. A
        // single condition serves every row.
        int k = conditions.length == 1 ? 0 : series / Math.max(1, model.getSeriesCount());
        return k < conditions.length ? conditions[k] : null;
    }

    /**
     * Returns the part of the conditional fill that takes the item: for a range condition (type
     * 0) the first range that holds the value, for an expression condition the one of the
     * expression the item meets; null where none does.
     */
    public ChartShowValueSubCondition getSubCondition(int series, int category)
    {
        ChartShowValueCondition condition = getCondition(series, category);
        if (condition == null)
            return null;
        // An expression condition picks its own part from the item. Only range conditions test the
        // value here.
        if (condition.getConditionType() != 0)
            return condition.getSubCondition(condition.getExpressionIndex(series, category));
        // Only the first value of the point is tested, v1 for a stock data set. It is compared as
        // a float.
        Number values[] = getValues(series, category);
        if (values.length == 0 || values[0] == null)
            return null;
        float v = values[0].floatValue();
        List subs = condition.getSubConditons();
        for (int i = 0; i < subs.size(); i++) {
            ChartShowValueSubCondition sub = (ChartShowValueSubCondition) subs.get(i);
            // An end whose type is not 0 is left open. Both ends are inclusive: with 10 to 20,
            // both 10 and 20 match. The first part in list order that holds the value wins.
            boolean fromOk = sub.getStartValueType() != 0 || v >= sub.getStartValue();
            boolean toOk = sub.getEndValueType() != 0 || v <= sub.getEndValue();
            if (fromOk && toOk)
                return sub;
        }
        return null;
    }

    public boolean isRealtime()
    {
        return realtime;
    }

    public void setRealtime(boolean realtime)
    {
        this.realtime = realtime;
    }

    /**
     * Returns the legend label of each series: its series name, and where the data set shows
     * more than one value, the value name in front.
     */
    public List getLegendSeriesLabels()
    {
        List labels = new ArrayList();
        // Row i takes series i % seriesCount and value (i / seriesCount) % valueNames.length. With
        // 2 series and 3 values, row 3 is series 1 of value 1.
        int seriesCount = Math.max(1, model.getSeriesCount());
        for (int i = 0; i < series.length; i++) {
            Object name = model.getSeriesCount() > 0 ? model.getSeriesName(i % seriesCount) : null;
            String value = valueNames != null && valueNames.length > 0
                ? valueNames[(i / seriesCount) % valueNames.length] : null;
            // Without series the label is the value name alone, or "" where there is none. The
            // value name goes in front only where rows outnumber series.
            if (name == null)
                labels.add(value == null ? "" : value);
            else if (value != null && series.length > seriesCount)
                labels.add(value + " " + model.mapRowName(name.toString()));
            else
                labels.add(model.mapRowName(name.toString()));
        }
        return labels;
    }

    /**
     * Returns the entries the legend lists for the data set: a ChartLegendLabel a series, in the
     * series' fill, then one for each part of the conditional fills of its values, in the part's
     * own fill and with its legend text.
     */
    public List getLegnedLabels()
    {
        // The series entries come first, one per row in row order; the condition parts follow
        // them.
        List labels = new ArrayList();
        List names = getLegendSeriesLabels();
        for (int i = 0; i < names.size(); i++)
            labels.add(new ChartLegendLabel(names.get(i), false));
        // conditions stays null until initCondition has run, and then no parts are listed.
        for (int k = 0; conditions != null && k < conditions.length; k++) {
            if (conditions[k] == null)
                continue;
            List subs = conditions[k].getSubConditons();
            for (int i = 0; i < subs.size(); i++) {
                ChartShowValueSubCondition sub = (ChartShowValueSubCondition) subs.get(i);
                ChartLegendLabel label = new ChartLegendLabel(sub.getLegendText(), true);
                label.setFillPattern(sub.getFillColor());
                labels.add(label);
            }
        }
        return labels;
    }

    /**
     * Returns the legend labels, the series names formatted by the model's series filter.
     */
    public List getFilterLegendSeriesLabels()
    {
        List labels = getLegendSeriesLabels();
        ChartDataFilter filter = model.getSeriesFilter();
        if (filter == null)
            return labels;
        List filtered = new ArrayList();
        for (int i = 0; i < labels.size(); i++)
            filtered.add(filter.filter(labels.get(i), i));
        return filtered;
    }

    public String getFormatedHintValue(Object value)
    {
        return model.getFormatedHintValue(value);
    }

    /**
     * Returns a category name as the hint shows it: formatted by the model's category filter.
     */
    public String getFormatedHintCategoryValue(Object category, int index)
    {
        return model.getFilteredName(model.getCategoryFilter(), category, index);
    }

    /**
     * Returns a series name as the hint shows it: formatted by the model's series filter.
     */
    public String getFormatedHintSeriesValue(Object series, int index)
    {
        return model.getFilteredName(model.getSeriesFilter(), series, index);
    }

    /**
     * Returns the smallest value of the data set, 0 where it holds none.
     */
    public double getMin()
    {
        // The flag lets the first value set min whatever its sign. The result is 0 only where no
        // value is found.
        boolean found = false;
        double min = 0;
        // The loop runs to categorySize, not the array lengths; getValues gives null past a short
        // array, and nulls are skipped.
        for (int i = 0; i < series.length; i++)
            for (int j = 0; j < categorySize; j++) {
                Number values[] = getValues(i, j);
                for (int k = 0; k < values.length; k++)
                    if (values[k] != null && (!found || values[k].doubleValue() < min)) {
                        min = values[k].doubleValue();
                        found = true;
                    }
            }
        return min;
    }

    /**
     * Returns the greatest value of the data set, 0 where it holds none.
     */
    public double getMax()
    {
        boolean found = false;
        double max = 0;
        for (int i = 0; i < series.length; i++)
            for (int j = 0; j < categorySize; j++) {
                Number values[] = getValues(i, j);
                for (int k = 0; k < values.length; k++)
                    if (values[k] != null && (!found || values[k].doubleValue() > max)) {
                        max = values[k].doubleValue();
                        found = true;
                    }
            }
        return max;
    }

    /**
     * Tells whether every value of the data set is a whole number.
     */
    public boolean isIntegerData()
    {
        for (int i = 0; i < series.length; i++)
            for (int j = 0; j < categorySize; j++) {
                Number values[] = getValues(i, j);
                // Nulls are skipped, so a data set with no values counts as whole. NaN counts as
                // not whole.
                for (int k = 0; k < values.length; k++)
                    if (values[k] != null && values[k].doubleValue() != Math.rint(values[k].doubleValue()))
                        return false;
            }
        return true;
    }

    /**
     * Returns the least (sign -1) or greatest (sign 1) of the given values of the data set's
     * points, 0 where it holds none.
     */
    protected double extreme(Number values[][], int sign)
    {
        boolean found = false;
        double result = 0;
        for (int i = 0; i < values.length; i++)
            for (int j = 0; j < values[i].length; j++)
                if (values[i][j] != null && (!found || (values[i][j].doubleValue() - result) * sign > 0)) {
                    result = values[i][j].doubleValue();
                    found = true;
                }
        return result;
    }

    /**
     * Returns the values of one point that are drawn against the value axis.
     */
    protected abstract Number[] getValues(int series, int category);

    /**
     * Returns the values of one value field, a row per series of the model.
     */
    static Number[][] toNumbers(List rows, int seriesCount, int categoryCount)
    {
        // The result is always seriesCount by categoryCount. Missing rows and cells stay null, and
        // extra ones are dropped.
        Number values[][] = new Number[seriesCount][categoryCount];
        for (int i = 0; rows != null && i < seriesCount && i < rows.size(); i++) {
            List row = (List) rows.get(i);
            for (int j = 0; j < categoryCount && j < row.size(); j++) {
                Object value = row.get(j);
                if (value instanceof Number)
                    values[i][j] = (Number) value;
                else if (value != null)
                    try {
                        // Text is trimmed and read as a double, so "12 " gives 12.0. Text that is
                        // no number gives null.
                        values[i][j] = Double.valueOf(value.toString().trim());
                    } catch (NumberFormatException e) {
                        values[i][j] = null;
                    }
            }
        }
        return values;
    }
}
