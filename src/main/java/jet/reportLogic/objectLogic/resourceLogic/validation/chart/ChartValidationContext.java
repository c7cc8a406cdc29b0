/*
 * Holds the per-chart state that the chart validators read and update. That state is the category,
 * series and show-value names taken from a ChartDefinition, the entity each name resolves to in
 * the data set, an effective flag per item, and the validator that cleared each flag. The
 * constructor resolves every name once. It uses the data set's resource lookup when the
 * DataSetInfo is query info, and the scope's business-logic lookup otherwise. Validators then read
 * the public fields directly, clear an item's effective flag and store themselves as that item's
 * validator. getCheckResult packs the final flags into a table keyed by the three CHART_
 * constants.
 */
package jet.reportLogic.objectLogic.resourceLogic.validation.chart;

import chart.ChartDefinition;

import com.mirevo.validation.Validator;

import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.api.SumrySpecKeyTool;
import jet.report.chart.JetRptChartPlatform;
import jet.report.specialFunc.SpecialFunction;
import jet.reportLogic.objectInfo.GroupInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.DataSetInfo;
import jet.reportLogic.objectLogic.resourceLogic.validation.jetrptobject.JetRptObjectDataMatchValidationContext;
import jet.dataengine.api.SpecialFormulaTools;
import jet.universe.JetUResourceEntity;

// charts stuff
public class ChartValidationContext extends JetRptObjectDataMatchValidationContext {
    /**
     * Stores the special-function key of the chart's category group in categorySpecFunc; with no
     * group or no special function the field stays null, which the V12a and V12b checks read as
     * "the category has no special function".
     */
    private void resolveCategorySpecFunc(
        JetRptChartPlatform csm)
    {
        GroupInfo gi = csm.getCategoryGropInfo();
        if (gi!=null)
        {
            SpecialFunction sf = gi.getSpecialFunction();
            if (sf!=null)
            {
                categorySpecFunc=SumrySpecKeyTool.getSpecKey(SpecialFormulaTools.buildSpecFormulaInfo(sf));
            }
        }
    }


    /**
     * 这个类专门用来做图表的校验
     * 
     * @param csm
     * @param cd
     * @param dsi
     */
    public ChartValidationContext(JetRptChartPlatform csm, ChartDefinition cd,
            DataSetInfo dsi) {

        super(csm, dsi);
        // categorySpecFunc is filled here, before any validator runs, because the summary key
        // comparisons depend on it.
        resolveCategorySpecFunc(csm);

        // 得到这个图表中的属性
        showValues = cd.getIndexedValueNames();
        // Category and series count as present only when non-null and non-empty; an empty name
        // leaves hasCategory or hasSeries false and the matching entity unset.
        category = cd.getCategory();
        series = cd.getSeries();

        // make sure category exist in new dataset
        if (category != null && !category.equals("")) {
            hasCategory = true;
            // The lookup matches the kind of data set, and the validators later test the stored
            // entity with instanceof to decide which rules apply.
            if (dsi.isQueryInfo())
                categoryEntity = (JetUResourceEntity) dsi.getDataSet()
                        .getResourceByName(category);
            else
                categoryEntity = dsi.getScope().getBLNodeByBLQualifyName(
                        category);
        }

        // make sure series exist in new dataset
        if (series != null && !series.equals("")) {
            hasSeries = true;
            if (dsi.isQueryInfo())
                seriesEntity = (JetUResourceEntity) dsi.getDataSet()
                        .getResourceByName(series);
            else
                seriesEntity = dsi.getScope().getBLNodeByBLQualifyName(series);
        }
        // showValues is dereferenced directly, so the definition must supply an array (possibly
        // empty); the three parallel arrays share its length, and index i refers to the same show
        // value in each.
        showValuesCount = showValues.length;
        showValuesEffective = new boolean[showValuesCount];
        showValuesEntity = new Object[showValuesCount];
        showValuesValidator = new Validator[showValuesCount];

        // make sure showvalues exist in new dataset
        for (int i = 0; i < showValuesCount; i++) {
            // Every show value starts effective; validators only clear the flag when the item
            // fails one of their rules.
            showValuesEffective[i] = true;
            if (dsi.isQueryInfo())
                showValuesEntity[i] = (JetUResourceEntity) dsi.getDataSet()
                        .getResourceByName(showValues[i]);
            else
                showValuesEntity[i] = dsi.getScope().getBLNodeByBLQualifyName(
                        showValues[i]);
        }
    }

    public boolean getHasCategory() {
        return hasCategory;
    }

    public boolean getCategoryEffective() {
        return categoryEffective;
    }

    public String getCategory() {
        return category;
    }

    public boolean getHasSeries() {
        return hasSeries;
    }

    public boolean getSeriesEffective() {
        return seriesEffective;
    }

    public String getSeries() {
        return series;
    }

    public int getShowValuesCount() {
        return showValuesCount;
    }

    public boolean[] getShowValuesEffective() {
        return showValuesEffective;
    }

    public String[] getShowValues() {
        return showValues;
    }

    /**
     * Null when the category group has no special function.
     */
    public String categorySpecFunc = null;

    public String category;

    // Does the chart contains category ,default is false
    public boolean hasCategory = false;

    // Is the category effective ,default is true
    public boolean categoryEffective = true;

    /**
     * Resolved resource for the category: a JetUResourceEntity for query info, otherwise whatever
     * the scope lookup returns.
     */
    public Object categoryEntity;

    /**
     * Set only by a validator at the moment it clears categoryEffective, so it stays null while
     * the category is still effective.
     */
    public Validator categoryValidator;

    public String series;

    public boolean hasSeries = false;

    public boolean seriesEffective = true;

    public Object seriesEntity;

    public Validator seriesValidator;

    /**
     * Equals showValues.length and bounds every show-value loop.
     */
    public int showValuesCount;

    public String[] showValues;

    public boolean[] showValuesEffective;

    public Object[] showValuesEntity;

    public Validator[] showValuesValidator;

    /**
     * Keys of the table built by getCheckResult.
     */
    public static final int CHART_CATEGORY = 0;

    public static final int CHART_SERIES = 1;

    public static final int CHART_SHOWVALUE = 2;

    /**
     * Builds a table with exactly three entries. Category and series map to a one-element Vector
     * holding their effective flag, or to an empty Vector when the chart lacks that item, so
     * callers can tell "absent" from "invalid". The show-value key maps to one Boolean per show
     * value, in order. Example: a failed category, no series and two valid show values give
     * {0:[false], 1:[], 2:[true, true]}.
     */
    public Hashtable getCheckResult() {

        int size = 3;
        Hashtable results = new Hashtable(size);

        if (hasCategory) {
            Vector vec = new Vector(1);
            vec.add(new Boolean(categoryEffective));
            results.put(new Integer(CHART_CATEGORY), vec);
        } else {
            results.put(new Integer(CHART_CATEGORY), new Vector(0));
        }

        if (hasSeries) {
            Vector vec = new Vector(1);
            vec.add(new Boolean(seriesEffective));
            results.put(new Integer(CHART_SERIES), vec);
        } else {
            results.put(new Integer(CHART_SERIES), new Vector(0));
        }

        Vector vec = new Vector(showValuesCount);
        for (int i = 0; i < showValuesCount; i++) {
            vec.add(new Boolean(showValuesEffective[i]));
        }
        results.put(new Integer(CHART_SHOWVALUE), vec);

        return results;
    }

    public Validator getCategoryValidator() {
        return categoryValidator;
    }

    public Validator getSeriesValidator() {
        return seriesValidator;
    }

    public Validator[] getShowValuesValidator() {
        return showValuesValidator;
    }
}
