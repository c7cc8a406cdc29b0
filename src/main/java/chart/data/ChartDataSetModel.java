package chart.data;

import java.util.ArrayList;
import java.util.List;

/**
 * The data of a chart: its categories, series and value fields, and the data sets built from
 * them, one a ChartDataSetInfo. The values come as a list by value field, each a list of rows
 * (one a series, or a single row where the chart has no series) that hold a value a category.
 */
public class ChartDataSetModel
{
    private List categories;
    private List series;
    private List values;
    private ChartDefaultValueMap valueMap;
    private ChartDataSetInfo infos[];
    private int separatingIndex;
    private List dataSets;

    private String categoryName;
    private String seriesName;
    private String valuesName[];
    private List orignValuesName;
    private ChartDataFilter categoryFilter;
    private ChartDataFilter seriesFilter;
    private ChartDataFilter hintFilter;
    private ChartDataFilter primFilter;
    private ChartDataFilter secFilter;
    private ChartDataFilter hintPercentFilter;
    private boolean turnedXZ;

    /**
     * @param separatingIndex the number of value fields that the first data set takes where
     *        the chart has more than one data set
     */
    public ChartDataSetModel(List categories, List series, List values,
        ChartDefaultValueMap valueMap, ChartDataSetInfo infos[], int separatingIndex)
    {
        this.categories = categories == null ? new ArrayList() : categories;
        this.series = series == null ? new ArrayList() : series;
        this.values = values == null ? new ArrayList() : values;
        this.valueMap = valueMap == null ? new ChartDefaultValueMap() : valueMap;
        this.infos = infos;
        this.separatingIndex = separatingIndex;
    }

    public ChartDataSetInfo[] getDatasetInfos()
    {
        return infos;
    }

    /**
     * Returns the data sets, built on first use: each takes as many value fields as its type
     * has values a point; a one value data set takes the value fields up to the separating
     * index, or all that are left where it is the last data set.
     */
    public List getChartDataSets()
    {
        if (dataSets == null)
            dataSets = buildDataSets();
        return dataSets;
    }

    public ChartDataSet getChartDataSet(int index)
    {
        return (ChartDataSet) getChartDataSets().get(index);
    }

    private List buildDataSets()
    {
        List sets = new ArrayList();
        int rows = Math.max(1, series.size());
        int cols = categories.size();
        int next = 0;
        for (int d = 0; infos != null && d < infos.length; d++) {
            int dimension = ChartTypeInfo.getSeriesType(infos[d].getChartType()) / 0x10000 + 1;
            int count = dimension;
            if (dimension == 1) {
                if (d == infos.length - 1)
                    count = Math.max(1, values.size() - next);
                else if (d == 0 && separatingIndex > 0)
                    count = separatingIndex;
            }
            Number fields[][][] = new Number[count][][];
            String names[] = new String[count];
            for (int k = 0; k < count; k++) {
                int field = next + k;
                fields[k] = ChartDataSet.toNumbers(field < values.size() ? (List) values.get(field) : null, rows, cols);
                names[k] = valuesName != null && field < valuesName.length ? valuesName[field] : null;
            }
            int begin = next;
            next += count;
            ChartDataSet set;
            if (dimension == 1) {
                Number all[][] = new Number[count * rows][];
                for (int k = 0; k < count; k++)
                    System.arraycopy(fields[k], 0, all, k * rows, rows);
                set = new Chart1DDataSet(this, infos[d], d, all, cols, names);
            } else if (dimension == 2)
                set = new Chart2DDataSet(this, infos[d], d, fields[0], fields[1], cols, names);
            else if (dimension == 3)
                set = new Chart3DDataSet(this, infos[d], d, fields[0], fields[1], fields[2], cols, names, false);
            else
                set = new Chart4DDataSet(this, infos[d], d, fields, cols, names);
            set.setShowValueRange(begin, next);
            sets.add(set);
        }
        return sets;
    }

    public int getSeriesCount()
    {
        return series.size();
    }

    public int getCategoryCount()
    {
        return categories.size();
    }

    public List getSeriesNames()
    {
        return series;
    }

    public List getCategoryNames()
    {
        return categories;
    }

    public Object getSeriesName(int index)
    {
        return index >= 0 && index < series.size() ? series.get(index) : null;
    }

    public Object getCategoryName(int index)
    {
        return index >= 0 && index < categories.size() ? categories.get(index) : null;
    }

    /**
     * Returns the category names formatted by the category filter.
     */
    public String[] getFilteredCategoryNames()
    {
        String names[] = new String[categories.size()];
        for (int i = 0; i < names.length; i++)
            names[i] = getFilteredCategoryName(i);
        return names;
    }

    public String getFilteredCategoryName(int index)
    {
        return getFilteredName(categoryFilter, getCategoryName(index), index);
    }

    /**
     * Returns a name shown through its display value and the given filter.
     */
    String getFilteredName(ChartDataFilter filter, Object name, int index)
    {
        if (name == null)
            return "";
        Object shown = valueMap.map(name);
        if (filter != null && shown != null) {
            String text = filter.filter(shown, index);
            if (text != null)
                return text;
        }
        return shown == null ? "" : shown.toString();
    }

    /**
     * Returns the display name of a series or category name.
     */
    public String mapRowName(String name)
    {
        Object shown = valueMap.map(name);
        return shown == null ? null : shown.toString();
    }

    /**
     * Returns a value as the hint shows it: formatted by the hint filter, or as it is.
     */
    public String getFormatedHintValue(Object value)
    {
        if (value == null)
            return "";
        if (hintFilter != null) {
            String text = hintFilter.filter(value);
            if (text != null)
                return text;
        }
        return value.toString();
    }

    public String getFormatedHintValue(double value)
    {
        return getFormatedHintValue(Double.valueOf(value));
    }

    /**
     * Tells whether the chart has no series, so that its value fields stand as the series.
     */
    public boolean isOneGroup()
    {
        return series.isEmpty() && values.size() > 1;
    }

    /**
     * Tells whether a bar chart shows its value fields as its series.
     */
    public boolean isOneGroupForBar()
    {
        return isOneGroup() && infos != null && infos.length > 0
            && ChartTypeInfo.getPrimType(infos[0].getChartType()) <= 1;
    }

    public boolean isTurnedXZ()
    {
        return turnedXZ;
    }

    public String getCategoryNmae()
    {
        return categoryName;
    }

    public void setCategoryNmae(String categoryName)
    {
        this.categoryName = categoryName;
    }

    public String getSeriesN()
    {
        return seriesName;
    }

    public void setSeriesN(String seriesName)
    {
        this.seriesName = seriesName;
    }

    /**
     * Takes the show values of the chart's definition ({type, display name, field name} each).
     */
    public void setOrignValuesName(List showValues)
    {
        this.orignValuesName = showValues;
    }

    /**
     * Returns the show value at the index as the definition gives it: {type, display name, field
     * name}; a value known only by name gives {"0", name, name}; null past the end.
     */
    public String[] getOrignValuesName(int index)
    {
        if (orignValuesName != null && index >= 0 && index < orignValuesName.size()) {
            Object value = orignValuesName.get(index);
            if (value instanceof String[])
                return (String[]) value;
            return value == null ? null : new String[] {"0", value.toString(), value.toString()};
        }
        if (valuesName != null && index >= 0 && index < valuesName.length)
            return new String[] {"0", valuesName[index], valuesName[index]};
        return null;
    }

    public String[] getValuesName()
    {
        return valuesName;
    }

    public void setValuesName(String valuesName[])
    {
        this.valuesName = valuesName;
        dataSets = null;
    }

    public ChartDataFilter getCategoryFilter()
    {
        return categoryFilter;
    }

    public void setCategoryFilter(ChartDataFilter categoryFilter)
    {
        this.categoryFilter = categoryFilter;
    }

    public ChartDataFilter getSeriesFilter()
    {
        return seriesFilter;
    }

    public void setSeriesFilter(ChartDataFilter seriesFilter)
    {
        this.seriesFilter = seriesFilter;
    }

    public ChartDataFilter getHintFilter()
    {
        return hintFilter;
    }

    public void setHintFilter(ChartDataFilter hintFilter)
    {
        this.hintFilter = hintFilter;
    }

    public ChartDataFilter getHintPercentFilter()
    {
        return hintPercentFilter;
    }

    public void setHintPercentFilter(ChartDataFilter hintPercentFilter)
    {
        this.hintPercentFilter = hintPercentFilter;
    }

    /**
     * Returns the filter of the labels of the primary value axis.
     */
    public ChartDataFilter getPrimFilter()
    {
        return primFilter;
    }

    public void setPrimFilter(ChartDataFilter primFilter)
    {
        this.primFilter = primFilter;
    }

    /**
     * Returns the filter of the labels of the secondary value axis.
     */
    public ChartDataFilter getSecFilter()
    {
        return secFilter;
    }

    public void setSecFilter(ChartDataFilter secFilter)
    {
        this.secFilter = secFilter;
    }
}
