package chart.data;

import chart.ChartDefinition;

import java.util.ArrayList;
import java.util.Collections;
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
    /**
     * This is only used for the first of several data sets, and only where it is above 0.
     */
    private int separatingIndex;
    /**
     * This is the cache of built data sets. Only setValuesName, addValueNames and init clear it.
     */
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
    private int indexValueTypes[];
    private List allShowValue;
    private boolean specialValues[];
    private int categoryStart;
    private int seriesStart;
    private int categoryEnd;
    private int seriesEnd;
    private boolean reverseSeries;
    private boolean reverseCategory;
    private boolean swapGroup;
    private boolean canSwapGroups = true;
    private boolean detail;
    private boolean realtime;

    /**
     * @param separatingIndex the number of value fields that the first data set takes where
     *        the chart has more than one data set
     */
    public ChartDataSetModel(List categories, List series, List values,
        ChartDefaultValueMap valueMap, ChartDataSetInfo infos[], int separatingIndex)
    {
        // Null lists become empty ones, so the size checks below never meet null. infos may stay
        // null.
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
        // At least one row, so a chart without series still gets one row per value field.
        int rows = Math.max(1, series.size());
        int cols = categories.size();
        int next = 0;
        for (int d = 0; infos != null && d < infos.length; d++) {
            // A series type below 0x10000 gives 1 value a point, and 0x10000 gives 2. Every result
            // above 3 builds a four value data set.
            int dimension = ChartTypeInfo.getSeriesType(infos[d].getChartType()) / 0x10000 + 1;
            int count = dimension;
            // Five fields, a one value type then another, with separating index 3: the first takes
            // fields 0 to 2 and the last takes 3 and 4. Any other one value set takes a single
            // field.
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
                // A field past the end of the data gives all null rows and a null name rather than
                // throwing.
                fields[k] = ChartDataSet.toNumbers(field < values.size() ? (List) values.get(field) : null, rows, cols);
                names[k] = valuesName != null && field < valuesName.length ? valuesName[field] : null;
            }
            int begin = next;
            next += count;
            ChartDataSet set;
            if (dimension == 1) {
                // Field k's rows go to k * rows onward; getCondition and the legend labels rely on
                // this layout. With 2 series, row 3 is field 1, series 1.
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
            // The range is end exclusive: next already counts this set's fields.
            set.setShowValueRange(begin, next);
            sets.add(set);
        }
        return sets;
    }

    /**
     * The number of rows of values: one a series, or one where the chart has no series.
     */
    public int getSeriesCount()
    {
        return Math.max(1, series.size());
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
        // A name shows through its mapped value. Where the filter gives null, the mapped value is
        // shown unfiltered.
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
        // This gives null where the map gives null, unlike getFilteredName, which gives "".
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
        // A single value field without series does not count.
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
        // The definition's show values come before the plain value names. A String[] is returned
        // as it is.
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
        // The built data sets carry the names, so they are dropped and rebuilt on next use.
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

    //-----------------------------------------------------------------------------------------
    // preparing the data: show values, window, order, swapping
    //-----------------------------------------------------------------------------------------

    /**
     * Takes the type of each show value of the definition (0 a field, other types a calculated
     * value).
     */
    public void setIndexValueTypes(int types[])
    {
        this.indexValueTypes = types;
    }

    /**
     * Takes every show value of the definition ({type, display name, field name} each).
     */
    public void setAllShowValue(List showValues)
    {
        this.allShowValue = showValues;
    }

    /**
     * Marks the show values that are calculated rather than read from a field: the data holds
     * no values for them.
     */
    public void initSpecialValue()
    {
        // Without types nothing is marked, and addValueNames then inserts nothing.
        int count = indexValueTypes == null ? 0 : indexValueTypes.length;
        specialValues = new boolean[count];
        for (int i = 0; i < count; i++)
            specialValues[i] = indexValueTypes[i] != 0;
    }

    /**
     * Puts an empty value field in the data at the place of each calculated show value, so that
     * the value fields line up with the value names of the definition.
     */
    public void addValueNames()
    {
        if (specialValues == null)
            return;
        // This works on a copy, so the caller's list is left as it was. Insertions run in rising
        // order, so i counts in the final list: types {0, 1, 0} and fields [A, B] give [A, empty,
        // B].
        List all = new ArrayList(values);
        int rows = Math.max(1, series.size());
        for (int i = 0; i < specialValues.length; i++) {
            // An index equal to the size still inserts, at the end. Only indexes further out are
            // skipped.
            if (!specialValues[i] || i > all.size())
                continue;
            List empty = new ArrayList();
            // One row a series, or one without series, each holding a null a category, sized by
            // the lists as they stand at the call.
            for (int r = 0; r < rows; r++) {
                List row = new ArrayList();
                for (int c = 0; c < categories.size(); c++)
                    row.add(null);
                empty.add(row);
            }
            all.add(i, empty);
        }
        values = all;
        dataSets = null;
    }

    /**
     * Names the value fields by the display names of the show values, as a business view chart
     * shows them.
     */
    public void replaceShowValueNames()
    {
        if (allShowValue == null)
            return;
        String names[] = new String[allShowValue.size()];
        for (int i = 0; i < names.length; i++) {
            Object value = allShowValue.get(i);
            // The display name is element 1 of a String[] show value.
            names[i] = value instanceof String[] ? ((String[]) value)[1] : String.valueOf(value);
        }
        setValuesName(names);
    }

    /**
     * Sets how many categories and series are left out at the start and at the end.
     */
    public void setDataWindow(int categoryStart, int seriesStart, int categoryEnd, int seriesEnd)
    {
        // These are counts left out at each end, not indexes; negative counts become 0.
        this.categoryStart = Math.max(0, categoryStart);
        this.seriesStart = Math.max(0, seriesStart);
        this.categoryEnd = Math.max(0, categoryEnd);
        this.seriesEnd = Math.max(0, seriesEnd);
    }

    public void setReverseSeries(boolean reverseSeries)
    {
        this.reverseSeries = reverseSeries;
    }

    public void setReverseSeries(Boolean reverseSeries)
    {
        // A null Boolean means false. The same holds for the other Boolean setters.
        setReverseSeries(reverseSeries != null && reverseSeries.booleanValue());
    }

    public void setReverseCategory(boolean reverseCategory)
    {
        this.reverseCategory = reverseCategory;
    }

    public void setReverseCategory(Boolean reverseCategory)
    {
        setReverseCategory(reverseCategory != null && reverseCategory.booleanValue());
    }

    /**
     * Asks that the categories and the series change places.
     */
    public void setSwapGroup(boolean swapGroup)
    {
        this.swapGroup = swapGroup;
    }

    public void setSwapGroup(Boolean swapGroup)
    {
        setSwapGroup(swapGroup != null && swapGroup.booleanValue());
    }

    public boolean isSwapGroup()
    {
        return swapGroup;
    }

    /**
     * Allows or forbids the swapping of categories and series (a real time chart forbids it).
     */
    public void setIsCanSwaproups(boolean canSwapGroups)
    {
        this.canSwapGroups = canSwapGroups;
    }

    /**
     * @return whether the categories and series can change places: the chart has both and
     * allows it
     */
    public boolean canSwitchGroup()
    {
        return canSwapGroups && !categories.isEmpty() && !series.isEmpty();
    }

    /**
     * @return whether init swapped the categories and the series
     */
    public boolean isSwapedGroups()
    {
        return turnedXZ;
    }

    /**
     * Tells that the chart shows each record (a detail chart) rather than sums of groups.
     */
    public void setDetail(boolean detail)
    {
        this.detail = detail;
    }

    /**
     * Makes the data a real time chart's: the categories are the records as they came, so their
     * order is kept, and the data sets are marked real time.
     */
    public void createRealtimeChartData(ChartDefinition definition)
    {
        // init reads these flags, so this must run before init to take effect. The series order is
        // left as set.
        realtime = definition.supportRealtimeChart();
        if (realtime) {
            reverseCategory = false;
            swapGroup = false;
        }
    }

    /**
     * Prepares the data as set: leaves out the categories and series outside the window, turns
     * their order where asked, and swaps categories and series where asked and allowed. The data
     * sets are built anew.
     */
    public void init()
    {
        // With 10 categories, start 2 and end 3 keep indexes 2 to 6. The end never falls below the
        // start, so an oversized window gives an empty list rather than throwing.
        int cFrom = Math.min(categoryStart, categories.size());
        int cTo = Math.max(cFrom, categories.size() - categoryEnd);
        int sFrom = Math.min(seriesStart, series.size());
        int sTo = Math.max(sFrom, series.size() - seriesEnd);
        List newValues = new ArrayList();
        for (int v = 0; v < values.size(); v++) {
            List rows = (List) values.get(v);
            List kept = new ArrayList();
            for (int r = 0; rows != null && r < rows.size(); r++) {
                // Without series the single row stands for the whole chart and is always kept.
                if (!series.isEmpty() && (r < sFrom || r >= sTo))
                    continue;
                List row = (List) rows.get(r);
                List cells = new ArrayList();
                for (int c = cFrom; c < cTo; c++)
                    cells.add(row != null && c < row.size() ? row.get(c) : null);
                if (reverseCategory)
                    Collections.reverse(cells);
                kept.add(cells);
            }
            if (reverseSeries)
                Collections.reverse(kept);
            newValues.add(kept);
        }
        // This copies the lists, because subList is a view and the reverse below would change the
        // caller's list. init works on the current lists, so a second call cuts and reverses
        // again.
        categories = new ArrayList(categories.subList(cFrom, cTo));
        series = new ArrayList(series.subList(sFrom, sTo));
        if (reverseCategory)
            Collections.reverse(categories);
        if (reverseSeries)
            Collections.reverse(series);
        values = newValues;
        turnedXZ = false;
        // Detail charts never swap. turnedXZ is reset on each call, so a second init with the swap
        // set swaps back.
        if (swapGroup && canSwitchGroup() && !detail) {
            List swapped = new ArrayList();
            for (int v = 0; v < values.size(); v++) {
                List rows = (List) values.get(v);
                List turned = new ArrayList();
                for (int c = 0; c < categories.size(); c++) {
                    List row = new ArrayList();
                    // Each new row has one cell per old row of the field, which may be fewer than
                    // the series where a field has fewer rows.
                    for (int r = 0; r < rows.size(); r++)
                        row.add(((List) rows.get(r)).get(c));
                    turned.add(row);
                }
                swapped.add(turned);
            }
            values = swapped;
            List t = categories;
            categories = series;
            series = t;
            // The names change places with the lists, so the category name keeps describing the
            // categories.
            String name = categoryName;
            categoryName = seriesName;
            seriesName = name;
            turnedXZ = true;
        }
        dataSets = null;
        // The data sets are built right away here to mark them real time, since each build makes
        // new ones.
        if (realtime)
            for (int i = 0; i < getChartDataSets().size(); i++)
                ((ChartDataSet) getChartDataSets().get(i)).setRealtime(true);
    }

    /**
     * @return the values as prepared: a list a value field, each a list of rows (a series
     * each) of values by category
     */
    public List getData()
    {
        // This is the list itself, not a copy.
        return values;
    }
}
