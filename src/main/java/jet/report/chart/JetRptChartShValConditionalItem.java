/*
 * Abstract base for one conditional control item of a chart style object, holding an optional
 * customized label as a flag and text pair with all change-by routes disabled. Subclasses supply
 * getControlledProperties, which the protected isControlledPropertiesEqual helper compares against
 * another item regardless of order. The class keeps its own two-entry index map, which subclasses
 * can extend.
 */
package jet.report.chart;

import java.util.HashMap;
import java.util.List;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.ireport.conditional.ConditionalControlItem;
import jet.ireport.conditional.ControlledProperty;
import jet.report.JetRptContainer;

/**
 * Base class for a conditional control item of a chart style object, with an
 * optional customized label.
 */
public abstract class JetRptChartShValConditionalItem extends JetRptContainer implements ConditionalControlItem {
    public JetRptChartShValConditionalItem() {
        removePropertiesAndGroups();
        isCusLabel = new JetBoolean(this, "IsCusLabel", false);
        isCusLabel.enableAllChangeBys(false);

        cusLabelText = new JetString(this, "CusLabelText");
        cusLabelText.enableAllChangeBys(false);
    }

    private JetBoolean isCusLabel;

    private JetString cusLabelText;

    public boolean isCustomizedLabel() {
        return this.isCusLabel.booleanValue();
    }

    public String getCustomizedLabel() {
        return cusLabelText.get();
    }

    public void setCustomizedLabel(String strLabel) {
        cusLabelText.set(strLabel);
    }

    public void enableCustomizedLabel(boolean isEnable) {
        isCusLabel.set(isEnable);
    }

    /**
     * Final and protected, so subclasses' isEquals can use this as the property half of their
     * comparison. It follows the same matching rules as the container's version but reads
     * getControlledProperties.
     */
    protected final boolean isControlledPropertiesEqual(ConditionalControlItem ccItem) {

        /*
         * Each property must equal a distinct property of the compared item,
         * in any order.
         */

        List thisCps = getControlledProperties();
        List comparedCps = ccItem.getControlledProperties();

        if (thisCps == null) {
            if (comparedCps == null) {
                return true;
            } else {
                return false;
            }
        } else if (comparedCps == null) {
            return false;
        }

        int size = thisCps.size();
        int cmpSize = comparedCps.size();

        if (size != cmpSize) {
            return false;
        }

        // Each compared property can be used for one match only. Compared against [P, Q], the list
        // [P, P] fails, because the second P finds only Q left unused.
        boolean[] cmpFlag = new boolean[cmpSize];
        for (int i = 0; i < cmpSize; i++) {
            cmpFlag[i] = false;
        }

        for (int i = 0; i < size; i++) {
            ControlledProperty cp = (ControlledProperty) thisCps.get(i);
            boolean isEq = false;
            for (int j = 0; j < cmpSize; j++) {
                if (!cmpFlag[j] && cp.isEquals((ControlledProperty) comparedCps.get(j))) {
                    isEq = true;
                    cmpFlag[j] = true;
                    break;
                }
            }

            if (!isEq) {
                return false;
            }
        }
        return true;

    }

    public boolean canBeBrowse() {
        return false;
    }

    /**
     * Separate from the container class's map. A subclass can copy these two entries (IsCusLabel
     * at 0, CusLabelText at 1) and append its own after them.
     */
    private static HashMap indexMap = null;

    /**
     * @return the indecial map for static feature.
     */
    public HashMap getIndecialMap() {
        if (indexMap == null) {
            synchronized (getClass()) {
                if (indexMap == null) {
                    HashMap tmpMap = new HashMap();
                    int index = 0;
                    tmpMap.put("IsCusLabel", index++);
                    tmpMap.put("CusLabelText", index++);
                    indexMap = tmpMap;
                }
            }
        }
        return indexMap;
    }
}
