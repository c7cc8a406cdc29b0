package jet.reportLogic.objectInfo;

import java.util.Hashtable;
import java.util.Vector;

import jet.report.JetRptCTAggField;
import jet.report.JetRptCTAggInfo;
import jet.report.JetRptCTCrossTab;

/**
 * Info of one aggregation of a crosstab: the field aggregated (its mapping name, or its
 * business view column), the aggregate function and the label, with the properties of the
 * aggregate field that shows it.
 */
public class CTSumFldInfo extends CTInfo {
    private String relativeField;
    private String blColumnName;
    private String aggFunc;
    /**
     * The label starts as the empty string, not null, and the properties start empty.
     */
    private String label = "";
    private Hashtable properties = new Hashtable();

    public CTSumFldInfo() {
    }

    /**
     * Loads the info from an aggregation of an existing crosstab. The properties are those of
     * its aggregate field in the innermost cell (below the last column and row header levels),
     * or of its first aggregate field when that cell has none.
     *
     * @param rows the row header infos of the crosstab, one per level
     * @param columns the column header infos of the crosstab, one per level
     */
    public CTSumFldInfo(JetRptCTCrossTab crosstab, JetRptCTAggInfo aggInfo, Vector rows, Vector columns) {
        // relativeField is still null on the first set_relativeField, so loading never marks the
        // info replaced. Because isNew is false, a later change of the field will.
        isNew = false;
        set_relativeField(aggInfo.field.get());
        blColumnName = aggInfo.blColumnName.get();
        aggFunc = aggInfo.aggFunc.get();
        label = aggInfo.label.get();
        // The innermost cell lies below the last level of each header, e.g. 2 row levels and 3
        // column levels look for xdepth 3, ydepth 2. findAggField is overridable and is called
        // from the constructor, so an override runs before the subclass's own fields are set.
        JetRptCTAggField field = findAggField(crosstab, aggInfo.index.get(), columns.size(), rows.size());
        // With no aggregate field of the index, the properties stay empty.
        if (field != null) {
            CTInfo.copyAllJetProperties(field.getProperties(), properties);
        }
    }

    /**
     * The aggregate field of the given aggregation index at cell (xDepth, yDepth), else the first
     * one of that index; null when the crosstab has none.
     */
    protected JetRptCTAggField findAggField(JetRptCTCrossTab crosstab, int index, int xDepth, int yDepth) {
        // The fallback is the first field of the index in the order of getChildren.
        JetRptCTAggField first = null;
        Vector children = crosstab.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Object obj = children.elementAt(i);
            if (obj instanceof JetRptCTAggField && ((JetRptCTAggField) obj).index.get() == index) {
                JetRptCTAggField field = (JetRptCTAggField) obj;
                if (field.xdepth.get() == xDepth && field.ydepth.get() == yDepth) {
                    return field;
                }
                if (first == null) {
                    first = field;
                }
            }
        }
        return first;
    }

    /**
     * Changing a field that was already set marks an existing (not new) info as replaced.
     */
    public void set_relativeField(String field) {
        // Setting the same value, or the first value, marks nothing. Setting null over a value
        // does mark it. Nothing here sets isReplaced back to false.
        if (relativeField != null && !relativeField.equals(field) && !isNew) {
            isReplaced = true;
        }
        relativeField = field;
    }

    public String get_relativeField() {
        return relativeField;
    }

    public void set_blColumnName(String columnName) {
        blColumnName = columnName;
    }

    public String get_blColumnName() {
        return blColumnName;
    }

    public void set_aggFunc(String function) {
        aggFunc = function;
    }

    public String get_aggFunc() {
        return aggFunc;
    }

    public void set_label(String label) {
        this.label = label;
    }

    public String get_label() {
        return label;
    }

    /**
     * The properties for the aggregate fields, by name: their JetProperty, or a value given as a
     * String. Returns a copy.
     */
    public Hashtable getProperties() {
        Hashtable result = new Hashtable();
        // Only the table is copied; the JetProperty values in it are the same objects.
        result.putAll(properties);
        return result;
    }

    public void setProperties(Hashtable props) {
        // A new table is built, so later changes to props do not reach this info; null clears all
        // properties.
        properties = new Hashtable();
        if (props != null) {
            properties.putAll(props);
        }
    }

    /** Sets one property value; a null value removes it. */
    public void setProperty(String name, String value) {
        // Hashtable takes no null values, so null means removal here; a null name still throws
        // NullPointerException.
        if (value == null) {
            properties.remove(name);
        } else {
            properties.put(name, value);
        }
    }

    @Override
    public String toString() {
        return getClass().getName() + ",Field:" + relativeField + ", Function:" + aggFunc + ", BLColumn:"
                + blColumnName + " IsNew=" + isNew + "; IsReplaced=" + isReplaced;
    }
}
