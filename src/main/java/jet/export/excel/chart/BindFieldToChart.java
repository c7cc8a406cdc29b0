/*
 * Maps report chart data onto worksheet cell references for an exported Excel chart. getChartInfo
 * sends detail charts to formatDetailChart and grouped charts to bindSeries. Both match the
 * FieldInfo cells gathered for each series against the values held in the chart's ChartDataInfo,
 * reorder those cells into the chart's category and series order, and turn each run of cells into
 * a sheet-qualified range string such as Sheet1!$B$2:$B$5. That string is written into the series
 * objects of the chart's TypeInfo list. Any mismatch logs an error code and returns the chart info
 * early, and a CharBinaryFormat is cached in an instance field between calls.
 */
package jet.export.excel.chart;

import com.mirevo.util.JRLog;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.datastream.DSChartDataLoader;
import jet.datastream.DSDBField;
import jet.datastream.DSObjectTool;
import jet.export.excel.ExcelChartInfo;
import jet.export.excel.api.chart.Series1VInfo;
import jet.export.excel.api.chart.Series1VType;
import jet.export.excel.api.chart.Series2VInfo;
import jet.export.excel.api.chart.Series2VType;
import jet.export.excel.api.chart.Series3VInfo;
import jet.export.excel.api.chart.Series3VType;
import jet.export.excel.api.chart.TypeInfo;
import jet.util.CharBinaryFormat;

/**
 * Apart from the static log settings, the only state is the cached charFormat, which toCharValue
 * replaces without synchronization, so one instance is shared by all conversions it runs.
 */
public final class BindFieldToChart {

    private static int logId = 2;
    /**
     * Read once when the class is initialised, so later log level changes are not seen; every
     * error log below except the one in groupValues checks it first.
     */
    private static boolean logEnabled = JRLog.isError(logId);

    /**
     * Detail charts carry a list of category cells, while grouped charts carry category and series
     * group indexes instead; either path updates and returns the same BindChartInfo object.
     */
    @SuppressWarnings("unchecked")
	public ExcelChartInfo getChartInfo(BindFieldInfo fieldInfo, BindChartInfo bindChartInfo) {
        if(fieldInfo.isDetail()) {
            return formatDetailChart(fieldInfo.getCat(), fieldInfo.getY1(), fieldInfo.getY2(), bindChartInfo);
        } else {
            return bindSeries(fieldInfo.getMissDataPostion(), fieldInfo.getY1(), fieldInfo.getY2(),
                    fieldInfo.getCatIndex(), fieldInfo.getSerIndex(), bindChartInfo);
        }
    }

    /**
     * Groups the cells of every y list by series label into one category-indexed array per label,
     * orders those arrays to match the chart data, and writes one value range per series into the
     * chart's 1V series types. Each y1 or y2 element yields exactly one collected list, so once
     * the count check passes, the number of lists equals the number of chart data series. Every
     * exit, success included, clears the chart data from bindChartInfo.
     */
    @SuppressWarnings("unchecked")
	private ExcelChartInfo bindSeries(String missDataPosition, Object[] y1, Object[] y2, short catIndex,
            short serIndex, BindChartInfo bindChartInfo) {
        ChartDataInfo info = bindChartInfo.getChartData();
        List showLabels;
        if(info.isSwap()) {
            if(serIndex >= 0 && catIndex >= 0) {
                // in a swapped chart the category and series indexes change roles
                short temp = catIndex;
                catIndex = serIndex;
                serIndex = temp;
                showLabels = info.getSeriesName();
            } else {
                // Without both indexes the swap has no effect on labelling, and categories are
                // used as for an unswapped chart.
                showLabels = info.getCategory();
            }
        } else {
            showLabels = info.getCategory();
        }

        int seriesCount = 0;
        if(y1 != null)
            seriesCount = y1.length;
        if(y2 != null)
            seriesCount += y2.length;

        List seriesChartData = info.getSeriesValue();
        // y1 and y2 together must supply one list per chart data series; for example 2 y1 lists
        // and 1 y2 list need exactly 3 series entries.
        if(seriesCount != seriesChartData.size()) {
            bindChartInfo.setChartData(null);
            if(logEnabled)
                JRLog.error(logId, 2402315, "(" + seriesChartData.size() + ")*("
                        + seriesCount + ")");
            return bindChartInfo;
        }

        // All three encodings handed to collectSeries are read from getCatEncode.
        String catColEncode = info.getCatEncode();
        String splitEncode = info.getCatEncode();
        String catEncode = info.getCatEncode();

        List seriesList = new ArrayList();

        if(y1 != null) {
            for(int i = 0; i < y1.length; i++) {
                // collectSeries returns true on failure, after logging it, so binding stops at the
                // first list that cannot be sorted into categories.
                if(collectSeries((List<FieldInfo>) y1[i], seriesList, catIndex, serIndex, showLabels, catColEncode,
                        splitEncode, catEncode)) {
                    bindChartInfo.setChartData(null);
                    return bindChartInfo;
                }
            }
        }

        if(y2 != null) {
            for(int i = 0; i < y2.length; i++) {
                if(collectSeries((List<FieldInfo>) y2[i], seriesList, catIndex, serIndex, showLabels, catColEncode,
                        splitEncode, catEncode)) {
                    bindChartInfo.setChartData(null);
                    return bindChartInfo;
                }
            }
        }

        // all series info to compare with seriesChartData
        // the same series which have the same value should have tobe in one series list which have same
        // valid value index in category array.
        List<List<Series>> seriesListList = new ArrayList<List<Series>>(seriesList.size());
        // Hashtable enumeration order is unspecified, so the Series of each list come out here in
        // arbitrary order; the matching below restores the chart's own order.
        for(int i = 0; i < seriesList.size(); i++) {
            Hashtable seriesInfos = (Hashtable) seriesList.get(i);
            Enumeration keys = seriesInfos.keys();
            List<Series> seriesValues = new ArrayList<Series>();
            while(keys.hasMoreElements()) {
                Object k = keys.nextElement();
                seriesValues.add(new Series(k, (FieldInfo[]) seriesInfos.get(k)));
            }
            seriesListList.add(seriesValues);
        }

        // 1. the series sequence of seriesListList is different from that of seriesChartData
        // 2. sort seriesListList according to seriesValue in seriesChartData
        seriesList = null;

        // if(info.isSwap()) the series list is sorted base on category in chart data
        int listCount = seriesListList.size();
        int[] valueIndex = new int[listCount];
        boolean[] used = new boolean[listCount];

        // In a swapped chart only one collected list is accepted, and its series keys must be
        // exactly the chart's categories, compared with valuesEqual.
        if(info.isSwap()) {
            if(listCount != 1) {
                // something must be wrong
                bindChartInfo.setChartData(null);
                if(logEnabled)
                    JRLog.error(logId, 2402341);
                return bindChartInfo;
            }
            List category = info.getCategory();
            List<Series> firstSeriesList = (List<Series>) seriesListList.get(0);
            int seriesRowCount = firstSeriesList.size();
            if(firstSeriesList.size() != category.size()) {
                bindChartInfo.setChartData(null);
                if(logEnabled)
                    JRLog.error(logId, 2402340);
                return bindChartInfo;
            }

            // validIndex[j] records which Series matched category j, so tmp receives them in
            // category order; for keys [b, a] and categories [a, b], validIndex is [1, 0] and tmp
            // is [a-series, b-series].
            int[] validIndex = new int[seriesRowCount];
            for(int i = 0; i < seriesRowCount; i++) {
                Series series = firstSeriesList.get(i);
                boolean isNotMatch = true;
                for(int j = 0; j < category.size(); j++) {
                    if(valuesEqual(category.get(j), series.key)) {
                        validIndex[j] = i;
                        isNotMatch = false;
                        break;
                    }
                }
                if(isNotMatch) {
                    bindChartInfo.setChartData(null);
                    if(logEnabled)
                        JRLog.error(logId, 2402339, series.key);
                    return bindChartInfo;
                }
            }
            List tmp = new ArrayList();
            for(int i = 0; i < seriesRowCount; i++) {
                tmp.add(firstSeriesList.get(validIndex[i]));
            }
            firstSeriesList = null;
            seriesListList.set(0, tmp);
        } else {
            // sort seriesListList
            for(int i = 0; i < listCount; i++) {
                List<Series> l = (List<Series>) seriesListList.get(i);
                boolean foundIt = true;
                for(int j = 0; j < listCount; j++) {
                    if(!used[j]) {
                        List serValue = (List) seriesChartData.get(j);
                        List serValues = reorderSeries(serValue, l);
                        if(serValues != null) {
                            foundIt = false;
                            used[j] = true;
                            seriesListList.set(i, serValues);
                            valueIndex[j] = i;
                            break;
                        }
                    }
                }
                if(foundIt == true) {
                    bindChartInfo.setChartData(null);
                    if(logEnabled)
                        JRLog.error(logId, 2402318);
                    return bindChartInfo;
                }
            }
        }
        used = null;
        // Example: if list 0 matched chart entry 1 and list 1 matched entry 0, valueIndex is [1,
        // 0] and tmpList becomes [list 1, list 0], the chart data order; in the swapped case
        // listCount is 1 and valueIndex stays [0].
        List<List<Series>> tmpList = new ArrayList<List<Series>>(seriesListList.size());
        for(int i = 0; i < valueIndex.length; i++) {
            tmpList.add(seriesListList.get(valueIndex[i]));
        }
        seriesListList = tmpList;
        tmpList = null;

        // Only the first type decides the chart kind; the casts to Series1VType further down
        // depend on the 2V and 3V kinds being turned away here.
        TypeInfo[] typeInfos = bindChartInfo.getChartInfo().getTypeList();
        TypeInfo type = typeInfos[0];
        if(type.is2VSeriesChartType() || type.is3VSeriesChartType()) {
            // we don't support bind 2d or 3d series chart type yet
            if(logEnabled)
                JRLog.error(logId, 2402319);
            seriesListList.clear();
            bindChartInfo.setChartData(null);
            return bindChartInfo;
        }
        // Every Series must keep all its cells under one sheet name, compared without case, before
        // any range is written.
        if(!allCategoriesEncoded(seriesListList)) {
            if(logEnabled)
                JRLog.error(logId, 2402352);
            bindChartInfo.setChartData(null);
            return bindChartInfo;
        }
        // typeSeriesCount and seriesCount2 both start at zero, so the first series written loads
        // typeInfos[0] through the while loop below.
        int typeSeriesCount = 0;
        TypeInfo currType = null;
        int seriesCount2 = 0;
        int currentTypeIndex = 0;
        for(int i = 0; i < seriesListList.size(); i++) {
            List<Series> seriesList2 = seriesListList.get(i);
            for(int j = 0; j < seriesList2.size(); j++) {
                // build the range string for this series
                Series si = seriesList2.get(j);
                // Missing category cells print as missDataPosition; a null result means the series
                // needs more pieces than buildRangeString allows.
                String rangeString = buildRangeString(si.fieldInfos, missDataPosition);
                if(rangeString == null) {
                    bindChartInfo.setChartData(null);
                    if(logEnabled)
                        JRLog.error(logId, 2402342);
                    return bindChartInfo;
                }
                // Steps to the next type whenever the current type's series slots are used up,
                // also skipping types with zero series. Example: types holding 2 and 3 series
                // receive series 0-1 and 2-4 respectively. It relies on the type list holding at
                // least as many series slots as series are written.
                while(seriesCount2 == typeSeriesCount) {
                    currType = typeInfos[currentTypeIndex++];
                    typeSeriesCount = currType.getSeriesNum();
                    seriesCount2 = 0;
                }
                Series1VInfo series1VInfo = ((Series1VType) currType).getSeries(seriesCount2++);
                series1VInfo.setValue(rangeString, series1VInfo.getValue().length);
            }
        }
        seriesListList.clear();
        bindChartInfo.setChartData(null);
        return bindChartInfo;
    }

    /**
     * True when every Series in every list has its cells on a single sheet; empty lists pass.
     */
    private boolean allCategoriesEncoded(List<List<Series>> seriesList) {
        for(int i = 0; i < seriesList.size(); i++) {
            List<Series> l = seriesList.get(i);
            for(int j = 0; j < l.size(); j++) {
                Series s = l.get(j);
                if(!isSingleEncoding(s.fieldInfos))
                    return false;
            }
        }
        return true;
    }

    /**
     * Matches each Series to an unused value list of one chart data series entry and returns the
     * Series reordered so position k holds the one that matched value list k. Returns null when
     * the counts differ or any Series finds no match. Example: value lists [v0, v1] with Series
     * [sA, sB], where sA matches v1 and sB matches v0, give index [1, 0] and a result of [sB, sA].
     */
    private List reorderSeries(List serValue, List seriesList) {
        int valueCount = serValue.size();
        if(valueCount != seriesList.size())
            return null;

        int index[] = new int[valueCount];
        boolean used[] = new boolean[valueCount];

        for(int j = 0; j < valueCount; j++) {
            Series series = (Series) seriesList.get(j);
            boolean foundMatch = false;
            for(int k = 0; k < valueCount; k++) {
                if(!used[k]) {
                    List values = (List) serValue.get(k);
                    if(matchesSeries(values, series)) {
                        used[k] = true;
                        index[k] = j;
                        foundMatch = true;
                        break;
                    }
                }
            }
            if(!foundMatch)
                return null;
        }

        // reorder the series list
        List newList = new ArrayList(valueCount);
        for(int j = 0; j < valueCount; j++)
            newList.add(seriesList.get(index[j]));

        return newList;
    }

    /**
     * Compares category by category; a null cell counts as a null value, so it matches only a null
     * chart value.
     */
    private boolean matchesSeries(List values, Series series) {
        int len = values.size();
        if(len != series.fieldInfos.length)
            return false;
        FieldInfo[] fieldInfos = series.fieldInfos;
        for(int i = 0; i < len; i++) {
            Object v1 = values.get(i);
            Object v2 = null;
            if(fieldInfos[i] != null)
                v2 = fieldInfos[i].getValue();
            if(!valuesEqual(v1, v2))
                return false;
        }
        return true;
    }

    /**
     * Turns an array of cells into comma-separated range references, merging neighbouring cells
     * that RowColRange.extend accepts into one range and printing defaultMem for each missing
     * cell. Example, assuming extend accepts each next row: cells at column 1, rows 0, 1 and 2,
     * then a null, then row 5 on Sheet1 give "Sheet1!$B$1:$B$3,<defaultMem>,Sheet1!$B$6". Returns
     * null once the string would need 20 pieces.
     */
    private String buildRangeString(FieldInfo[] fieldInfos, String defaultMem) {

        StringBuffer sb = new StringBuffer();

        // merge contiguous cells into ranges
        int fieldCount = fieldInfos.length;
        int validCount = 0;
        RowColRange[] ranges = new RowColRange[fieldCount];
        RowColRange range = null;
        for(int i = 0; i < fieldCount; i++) {
            FieldInfo fi = fieldInfos[i];
            if(fi == null) {
                // A missing cell gets the shared emptyRange marker and ends the current run, so
                // cells on either side of it are never merged into one range.
                ranges[i] = BindFieldToChart.emptyRange;
                range = null;
            } else {
                if(range == null) {
                    range = new RowColRange(fi.sheetName, fi.row, fi.col);
                    ranges[i] = range;
                } else {
                    // When extend accepts the cell, ranges[i] stays null and the cell prints
                    // nothing of its own; otherwise a new run starts at this cell.
                    if(range.extend(fi.sheetName, fi.row, fi.col) == false) {
                        range = null;
                        range = new RowColRange(fi.sheetName, fi.row, fi.col);
                        ranges[i] = range;
                    }
                }
            }
        }

        // print range
        for(int i = 0; i < fieldCount; i++) {
            range = ranges[i];
            if(range != null) {
                validCount++;
                // Missing-cell pieces count too, so at most 19 pieces are allowed; reaching the
                // twentieth makes the whole string null and the caller fails the bind.
                if(validCount == 20) {
                    return null;
                }
                // A comma separates each printed piece from the one before it.
                if(validCount > 1) {
                    sb.append(",");
                }
                if(range.isEmpty()) {
                    sb.append(defaultMem);
                } else {
                    String rangeRef = toRangeRef(range);
                    sb.append(rangeRef);
                }
            }
        }

        return sb.toString();
    }

    /**
     * Sorts one y list's cells into a Hashtable from series label text to an array of catCount
     * slots. Slot c holds the cell whose category group value equals defCatValues[c], ignoring
     * case. Returns true after logging when a field has no group names or names an unknown
     * category; otherwise it adds the table to seriesList and returns false. A later cell with the
     * same label and category replaces the earlier one.
     */
    private boolean collectSeries(List FieldInfos, List seriesList, int catLabelField, int serieLabelField,
            List defCatValues, String catColEncode, String splitEncode, String catEncode) {
        // collect one series which has same series label
        int catCount = defCatValues.size();
        Hashtable fieldInfoHash = new Hashtable();
        for(int k = 0; k < FieldInfos.size(); k++) {
            FieldInfo fieldInfo = (FieldInfo) FieldInfos.get(k);
            Object[] groupNames = groupValues(fieldInfo.field);
            if(groupNames == null) {
                if(logEnabled)
                    JRLog.error(logId, 2402316);
                return true;
            }
            // With a series group index of -1 every cell falls under defaultKey, producing a
            // single series for the list.
            String serString = toCharValue((serieLabelField == -1 ? defaultKey : (String) groupNames[serieLabelField]),
                    splitEncode).toString();
            FieldInfo[] fieldInfos = null;
            if(fieldInfoHash.containsKey(serString)) {
                fieldInfos = (FieldInfo[]) fieldInfoHash.get(serString);
            } else {
                fieldInfos = new FieldInfo[catCount];
            }
            String seriesCat = toCharValue((String) groupNames[catLabelField], catColEncode).toString();
            int catIndex = 0;
            for(; catIndex < catCount; catIndex++) {
                if(valuesEqual(defCatValues.get(catIndex).toString(), seriesCat)) {
                    // found it
                    fieldInfo.setValue(toChartValue(fieldInfo.field.getValue(), catEncode));
                    fieldInfos[catIndex] = fieldInfo;
                    break;
                }
            }
            if(catIndex == catCount) {
                if(logEnabled)
                    JRLog.error(logId, 2402317, fieldInfo.field);
                return true;
            }
            fieldInfoHash.put(serString, fieldInfos);
        }
        seriesList.add(fieldInfoHash);
        return false;
    }

    // a series key with its field for each category
    private class Series {
        Object key;
        /**
         * Indexed by position in the label list used while collecting; a slot is null where that
         * category had no cell.
         */
        FieldInfo fieldInfos[];

        Series(Object key, FieldInfo[] fieldInfos) {
            this.key = key;
            this.fieldInfos = fieldInfos;
        }
    }

    /**
     * Copies the group names of the field's section or table into an Object array; returns null
     * when there are none or when DSException is thrown, which is logged whatever logEnabled says.
     */
    private Object[] groupValues(DSDBField field) {
        try {
            String[] groupNames = DSObjectTool.getGroupNamesFromSectionOrTable(field);
            if(groupNames == null)
                return null;
            Object[] values = new Object[groupNames.length];
            for(int i = 0; i < groupNames.length; i++) {
                values[i] = groupNames[i];
            }
            return values;
        } catch(DSException ex) {
            JRLog.error(logId, ex);
        }
        return null;
    }

    /**
     * Series label used when no series group index is given, so all cells share one key.
     */
    private static String defaultKey = "";
    /**
     * Formatter reused by toCharValue while the requested pattern stays the same.
     */
    private CharBinaryFormat charFormat;

    /**
     * Rebuilds the cached formatter only when the requested pattern differs, ignoring case, from
     * the cached one; alternating between two patterns therefore rebuilds it on every call.
     */
    private DbChar toCharValue(String str, String format) {
        if(charFormat == null)
            charFormat = new CharBinaryFormat(format);
        else {
            if(!charFormat.getPattern().equalsIgnoreCase(format))
                charFormat = new CharBinaryFormat(format);
        }
        return new DbChar(charFormat.format(str));
    }

    /**
     * Only character values are re-encoded before conversion; every other DbValue goes straight to
     * DSChartDataLoader.getChartData.
     */
    private Object toChartValue(DbValue value, String format) {
        if(value instanceof DbChar)
            value = toCharValue(value.toString(), format);
        return DSChartDataLoader.getChartData(value);
    }

    /**
     * Two nulls are equal and a null never equals a non-null; a String equals only another String,
     * compared without case; anything else uses v1.equals(v2).
     */
    private boolean valuesEqual(Object v1, Object v2) {
        if(v1 == null) {
            if(v2 == null) {
                return true;
            }
            return false;
        }
        if(v2 == null)
            return false;
        if(v1 instanceof String) {
            if(v2 instanceof String) {
                return ((String) v1).equalsIgnoreCase((String) v2);
            }
            return false;
        }
        return v1.equals(v2);
    }

    /**
     * Binds a detail chart where catFields holds one cell per category and each y element holds
     * one cell per category for one series. It orders the category cells to the chart's
     * categories, reorders every series' cells the same way, then orders the series to the chart
     * data before applyCategories writes the ranges. Count mismatches or values that cannot be
     * matched clear the chart data and return early.
     */
    private ExcelChartInfo formatDetailChart(List catFields, Object[] y1, Object[] y2, BindChartInfo bindChartInfo) {
        int seriesCount = 0;
        if(y1 != null)
            seriesCount = y1.length;
        if(y2 != null)
            seriesCount += y2.length;

        ChartDataInfo chartInfo = bindChartInfo.getChartData();
        String catEncode = chartInfo.getCatEncode();
        String serValueEncode = chartInfo.getSerValueEncode();
        List seriesValues1 = chartInfo.getSeriesValue();
        if(seriesCount != seriesValues1.size()) {
            if(logEnabled) {
                JRLog.error(logId, 2402320, "(" + seriesValues1.size() + ")*("
                        + seriesCount + ")");
                JRLog.error(logId, 2402335, describeCat(seriesValues1));
                JRLog.error(logId, 2402336, describeSeriesValues(y1, y2));
            }
            bindChartInfo.setChartData(null);
            return bindChartInfo;
        }
        List categoryValues = chartInfo.getCategory();
        if(categoryValues.size() != catFields.size()) {
            if(logEnabled) {
                JRLog.error(logId, 2402321, "(" + categoryValues.size() + ")*("
                        + catFields.size() + ")");
                JRLog.error(logId, 2402337, describeCategoryValues(categoryValues));
                JRLog.error(logId, 2402338, describeFields(catFields));
            }
            bindChartInfo.setChartData(null);
            return bindChartInfo;
        }

        // convert category field values to chart values
        int catCount = categoryValues.size();
        // Category cells without a field keep whatever value they already carry.
        for(int i = 0; i < catCount; i++) {
            FieldInfo fieldInfo = (FieldInfo) catFields.get(i);
            if(fieldInfo.field != null)
                fieldInfo.setValue(toChartValue(fieldInfo.field.getValue(), catEncode));
        }
        // order categoryValues and catFields
        int[] index = new int[catCount];
        boolean[] used = new boolean[catCount];

        // Each chart category claims the first unused category cell with an equal value, so
        // repeated category values pair off in order; index[i] is the cell position for chart
        // category i.
        for(int i = 0; i < catCount; i++) {
            Object charValue = categoryValues.get(i);
            int j = 0;
            for(; j < catCount; j++) {
                FieldInfo fieldInfo = (FieldInfo) catFields.get(j);
                if(valuesEqual(charValue, fieldInfo.getValue())) {
                    if(!used[j]) {
                        index[i] = j;
                        used[j] = true;
                        break;
                    }
                }
            }
            if(j == catCount) {
                bindChartInfo.setChartData(null);
                if(logEnabled)
                    JRLog.error(logId, 2402322, new Object[] {
                            describeCategoryValues(categoryValues), describeFields(catFields) }, null);
                return bindChartInfo;
            }
        }
        FieldInfo[] finalCatFields = new FieldInfo[catCount];
        for(int i = 0; i < catCount; i++) {
            finalCatFields[i] = (FieldInfo) catFields.get(index[i]);
        }

        // series number same to series' value number
        Object[] seriesFields = new Object[seriesValues1.size()];
        List values;
        FieldInfo[] fieldInfos;
        int n = 0;
        if(y1 != null) {
            for(; n < y1.length; n++) {
                values = (List) y1[n];
                // Each series list is read through index, so it must hold one cell per category,
                // in the same order as catFields.
                fieldInfos = new FieldInfo[values.size()];
                // order by catFiles
                for(int i = 0; i < fieldInfos.length; i++) {
                    // index[i] is the field slot for chart category i, so the value for
                    // category i is read from slot index[i].
                    int valueIndex = index[i];
                    FieldInfo fieldInfo = (FieldInfo) values.get(valueIndex);
                    if(fieldInfo.field != null)
                        fieldInfo.setValue(toChartValue(fieldInfo.field.getValue(), serValueEncode));
                    fieldInfos[i] = fieldInfo;
                }
                seriesFields[n] = fieldInfos;
            }
        }
        if(y2 != null) {
            // y2 series are stored after the y1 series, starting at slot y1.length.
            int count = n;
            for(int i = 0; i < y2.length; i++) {
                values = (List) y2[i];
                fieldInfos = new FieldInfo[values.size()];
                // order by catFiles
                for(int j = 0; j < fieldInfos.length; j++) {
                    int valueIndex = index[j];
                    FieldInfo fieldInfo = (FieldInfo) values.get(valueIndex);
                    if(fieldInfo.field != null)
                        fieldInfo.setValue(toChartValue(fieldInfo.field.getValue(), serValueEncode));
                    fieldInfos[j] = fieldInfo;
                }
                seriesFields[count + i] = fieldInfos;
            }
        }
        // A single series has nothing to reorder against.
        if(seriesFields.length != 1) {
            // order seriesValues1 like seriesFields
            int count = seriesFields.length;
            index = new int[count];
            used = new boolean[count];
            for(int i = 0; i < count; i++) {
                // to order the chart values ,we should get the series chart value
                // from categorry 1
                values = (List) ((List) seriesValues1.get(i)).get(0);
                int valueCount = values.size();
                int j = 0;
                for(; j < count; j++) {
                    if(!used[j]) {
                        FieldInfo fieldInfo[] = (FieldInfo[]) seriesFields[j];
                        int k = 0;
                        for(; k < valueCount; k++) {
                            if(!valuesEqual(values.get(k), fieldInfo[k].getValue()))
                                break;
                        }
                        // A match is recorded and the search stops, so each chart series claims
                        // one field series.
                        if(k == valueCount) {
                            used[j] = true;
                            index[i] = j;
                            break;
                        }
                    }
                }
            }
            // Chart and field series counts are equal, so any chart series left unmatched leaves
            // at least one field series unused; this check therefore catches every failed match.
            int k = 0;
            for(; k < count; k++) {
                if(!used[k])
                    break;
            }
            if(k != count) {
                bindChartInfo.setChartData(null);
                if(logEnabled)
                    JRLog.error(logId, 2402323);
                return bindChartInfo;
            }
            // Slot i receives the field series matched to chart series i, putting seriesFields in
            // chart data order.
            Object[] seriesFields1 = new Object[count];
            for(int i = 0; i < seriesFields1.length; i++) {
                seriesFields1[i] = seriesFields[index[i]];
            }
            System.arraycopy(seriesFields1, 0, seriesFields, 0, count);
            seriesFields1 = null;
        }
        index = null;
        values = null;
        fieldInfos = null;
        used = null;

        return applyCategories(finalCatFields, seriesFields, bindChartInfo);
    }

    /**
     * Log text only: each cell's field, or its value when it has no field, in parentheses.
     */
    private String describeFields(List catFields) {
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < catFields.size(); i++) {
            FieldInfo fieldInfo = (FieldInfo) catFields.get(i);
            sb.append("(");
            if(fieldInfo.field != null) {
                sb.append(fieldInfo.field.toString());
            } else {
                sb.append(fieldInfo.getValue());
            }
            sb.append(")");
        }
        return sb.toString();
    }

    private String describeCategoryValues(List categoryValues) {
        StringBuffer sb = new StringBuffer();
        for(int i = 0; i < categoryValues.size(); i++) {
            Object value = categoryValues.get(i);
            sb.append("(").append(value.toString()).append(")");
        }
        return sb.toString();
    }

    /**
     * Log text with one CRLF-separated line per series, y1 series first and then y2 series.
     */
    private String describeSeriesValues(Object[] y1, Object[] y2) {
        StringBuffer sb = new StringBuffer();
        List values;
        FieldInfo fieldInfo;
        if(y1 != null) {
            for(int i = 0; i < y1.length; i++) {
                values = (List) y1[i];
                if(i != 0)
                    sb.append("\r\n");
                for(int j = 0; j < values.size(); j++) {
                    fieldInfo = (FieldInfo) values.get(j);
                    if(fieldInfo.field != null)
                        sb.append("(").append(fieldInfo.field.toString()).append(")");
                    else
                        sb.append("(").append(fieldInfo.getValue()).append(")");
                }
            }
        }
        if(y2 != null) {
            if(y1 != null)
                sb.append("\r\n");
            for(int i = 0; i < y2.length; i++) {
                values = (List) y2[i];
                if(i != 0)
                    sb.append("\r\n");
                for(int j = 0; j < values.size(); j++) {
                    fieldInfo = (FieldInfo) values.get(j);
                    sb.append("(").append(fieldInfo.field.toString()).append(")");
                }
            }
        }
        return sb.toString();
    }

    /**
     * Log text listing the first value list of each chart series, one line per series.
     */
    private String describeCat(List seriesValues1) {
        StringBuffer sb = new StringBuffer();
        List values;
        for(int i = 0; i < seriesValues1.size(); i++) {
            values = (List) seriesValues1.get(i);
            // only use first category
            values = (List) values.get(0);
            if(i != 0)
                sb.append("\r\n");
            for(int j = 0; j < values.size(); j++) {
                Object value = values.get(j);
                sb.append("(").append(value.toString()).append(")");
            }
        }
        return sb.toString();
    }

    /**
     * True when every non-null cell has the same sheetName, ignoring case, as the first non-null
     * cell; empty or all-null arrays pass.
     */
    private boolean isSingleEncoding(FieldInfo[] datas) {
        int i = 0;
        String encoding = null;
        while(encoding == null && i < datas.length) {
            if(datas[i] != null) {
                encoding = datas[i].sheetName;
            }
            i++;
        }
        for(; i < datas.length; i++) {
            if(datas[i] != null) {
                if(!encoding.equalsIgnoreCase(datas[i].sheetName))
                    return false;
            }
        }
        return true;
    }

    /**
     * Each element must be a FieldInfo array; fails as soon as one series spans more than one
     * sheet.
     */
    private boolean allSingleEncoding(Object[] datas) {
        for(int i = 0; i < datas.length; i++) {
            if(!isSingleEncoding((FieldInfo[]) datas[i]))
                return false;
        }
        return true;
    }

    /**
     * Writes range strings into the chart's type list once categories and series are in chart
     * order. The category cells become one range shared by every series. 1V types take one field
     * series per chart series and get that range as categories; 2V types take one field series and
     * 3V types take two, with the category range as their first value.
     */
    private ExcelChartInfo applyCategories(FieldInfo[] catFields, Object[] seriesFields, BindChartInfo bindChartInfo) {
        int catCount = catFields.length;
        TypeInfo[] typeInfos = bindChartInfo.getChartInfo().getTypeList();

        // all category fields must be on one sheet
        if(isSingleEncoding(catFields)) {
            // buildCategoryRange passes null as the missing-cell text, so gaps produce no cell
            // reference of their own.
            String categoryRangeString = buildCategoryRange(catFields);
            if(categoryRangeString == null) {
                if(logEnabled)
                    JRLog.error(logId, 2402343);
                return bindChartInfo;
            }

            // first search all series infos
            if(!allSingleEncoding(seriesFields)) {
                if(logEnabled)
                    JRLog.error(logId, 2402352);
                return bindChartInfo;
            }

            int seriesCount = 0;
            for(int i = 0; i < typeInfos.length; i++)
                seriesCount += typeInfos[i].getSeriesNum();

            Series1VType type1V;
            Series1VInfo series1V = null;

            // The 1V branch runs only when the type list's total series slots equal the number of
            // field series, so every slot receives exactly one range.
            if(typeInfos[0].is1VSeriesChartType() && seriesCount == seriesFields.length) {
                int fieldValueIndex = 0;
                for(int i = 0; i < typeInfos.length; i++) {
                    TypeInfo tmpTypeInfo = typeInfos[i];
                    type1V = (Series1VType) typeInfos[i];
                    int typeSeriesCount = tmpTypeInfo.getSeriesNum();
                    for(int j = 0; j < typeSeriesCount; j++) {
                        String rangeString = buildCategoryRange((FieldInfo[]) seriesFields[fieldValueIndex++]);
                        if(rangeString == null) {
                            if(logEnabled)
                                JRLog.error(logId, 2402342);
                            return bindChartInfo;
                        }
                        series1V = type1V.getSeries(j);
                        if(categoryRangeString != null)
                            series1V.setCategoriesRef(categoryRangeString, series1V.getCategories().length);
                        series1V.setValue(rangeString, series1V.getValue().length);
                    }
                }
            } else {
                // Each 3V series consumes two consecutive field series, the first as its second
                // value and the next as its third.
                if(typeInfos[0].is3VSeriesChartType()) {
                    Series3VType type3V;
                    int fieldValueIndex = 0;
                    for(int i = 0; i < typeInfos.length; i++) {
                        TypeInfo tmpTypeInfo = typeInfos[i];
                        type3V = (Series3VType) typeInfos[i];
                        int typeSeriesCount = tmpTypeInfo.getSeriesNum();
                        for(int j = 0; j < typeSeriesCount; j++) {
                            String catRange = buildCategoryRange((FieldInfo[]) seriesFields[fieldValueIndex++]);
                            if(catRange == null) {
                                if(logEnabled)
                                    JRLog.error(logId, 2402342);
                                return bindChartInfo;
                            }
                            String series3VRangeString = buildCategoryRange((FieldInfo[]) seriesFields[fieldValueIndex++]);
                            if(series3VRangeString == null) {
                                if(logEnabled)
                                    JRLog.error(logId, 2402342);
                                return bindChartInfo;
                            }
                            Series3VInfo series3V = type3V.getSeries(j);
                            series3V.setValue(categoryRangeString, series3V.getValue().length);
                            series3V.set2VValue(catRange, series3V.get2DValue().length);
                            series3V.set3VValue(series3VRangeString, series3V.get3VValue().length);
                        }
                    }
                } else if(typeInfos[0].is2VSeriesChartType()) {
                    Series2VType type2V;
                    int fieldValueIndex = 0;
                    for(int i = 0; i < typeInfos.length; i++) {
                        TypeInfo tmpTypeInfo = typeInfos[i];
                        type2V = (Series2VType) typeInfos[i];
                        int typeSeriesCount = tmpTypeInfo.getSeriesNum();
                        for(int j = 0; j < typeSeriesCount; j++) {
                            String catRange = buildCategoryRange((FieldInfo[]) seriesFields[fieldValueIndex++]);
                            if(catRange == null) {
                                if(logEnabled)
                                    JRLog.error(logId, 2402342);
                                return bindChartInfo;
                            }
                            Series2VInfo series2V = type2V.getSeries(j);
                            series2V.setValue(categoryRangeString, series2V.getValue().length);
                            series2V.set2VValue(catRange, series2V.get2DValue().length);
                        }
                    }
                } else {
                    if(logEnabled)
                        JRLog.error(logId, 2402324);
                }
            }
        } else {
            // Category cells on more than one sheet are only logged; no ranges are written.
            Hashtable rangeHash = null;
            if(logEnabled)
                JRLog.error(logId, 2402351);
        }

        return bindChartInfo;
    }

    private String buildCategoryRange(FieldInfo[] fieldInfos) {
        return buildRangeString(fieldInfos, null);
    }

    /**
     * Rows are stored zero-based and printed one-based: a single cell at column 1, row 2 on Sheet1
     * gives Sheet1!$B$3, and a larger range adds :$col$row for its end.
     */
    private String toRangeRef(RowColRange range) {
        if(range.getStartCol() == range.getEndCol() && range.getStartRow() == range.getEndRow()) {
            StringBuffer sb = new StringBuffer();
            sb.append(range.getName()).append("!$");
            sb.append(columnName(range.getStartCol())).append("$");
            sb.append(range.getStartRow() + 1);
            return sb.toString();
        }
        StringBuffer sb = new StringBuffer();
        sb.append(range.getName()).append("!$");
        sb.append(columnName(range.getStartCol())).append("$");
        sb.append(range.getStartRow() + 1);
        sb.append(":$");
        sb.append(columnName(range.getEndCol())).append("$");
        sb.append(range.getEndRow() + 1);
        return sb.toString();
    }

    /**
     * Shared marker for a missing cell; buildRangeString tests for it with isEmpty and prints the
     * default text in its place.
     */
    private static RowColRange emptyRange = new RowColRange(null, -1, -1);

    /**
     * Builds a column name of one or two letters from a zero-based index. Example: 27 gives
     * 27/26-1 = 0 (A) and 27%26 = 1 (B), so AB; 25 gives -1, so only Z; 26 gives AA. It covers
     * indexes 0 to 701 (ZZ).
     */
    private String columnName(int col) {
        String dot = "";
        int exits26 = col / 26 - 1;
        int rim26 = col % 26;
        if(exits26 >= 0) {
            dot += columnLetters[exits26];
        }
        dot += columnLetters[rim26];
        return dot;
    }

    private static char[] columnLetters = { 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N',
            'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z' };

}
