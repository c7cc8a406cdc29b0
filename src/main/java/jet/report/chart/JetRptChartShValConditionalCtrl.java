/*
 * Abstract container base for chart objects whose children include conditional control items and
 * default controlled properties. It exposes each kind by filtering its child vector by type.
 * isEquals compares two such objects: it first matches the default controlled properties
 * regardless of order, then the conditional control items pairwise in order. The class also
 * carries a customizable default label, stored as a boolean flag and a text property, each with
 * all change-by routes disabled.
 */
package jet.report.chart;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.ireport.conditional.ConditionalControlItem;
import jet.ireport.conditional.ConditionalControlObject;
import jet.ireport.conditional.ControlledProperty;
import jet.report.JetRptContainer;

/**
 * Base class for chart style objects that hold conditional control items and
 * default controlled properties as children.
 */
public abstract class JetRptChartShValConditionalCtrl extends JetRptContainer implements ConditionalControlObject {
    public JetRptChartShValConditionalCtrl() {
        // Clears inherited properties before this class adds its two label properties.
        removePropertiesAndGroups();
        isCusLabel = new JetBoolean(this, "IsCusLabel", false);
        isCusLabel.enableAllChangeBys(false);

        cusLabelText = new JetString(this, "CusLabelText");
        cusLabelText.enableAllChangeBys(false);
    }

    public boolean canBeBrowse() {
        return false;
    }

    private JetBoolean isCusLabel;

    private JetString cusLabelText;

    /**
     * Private static, so one map is shared by every instance of this class and of any subclass
     * that reaches this method.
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
                    // IsCusLabel gets index 0 and CusLabelText gets index 1.
                    tmpMap.put("CusLabelText", index++);
                    indexMap = tmpMap;
                }
            }
        }
        return indexMap;
    }

    public List getConditionalControlItems() {
        // Returns a new Vector on each call, keeping child order. Children that are not
        // ConditionalControlItem are skipped, and a null child vector yields an empty list.
        List retList = new Vector();

        Vector children = getChildren();
        if (children != null) {
            for (Object obj : children) {

                // Every child is cast to JetObject before the type test, so a child of any other
                // type throws ClassCastException.
                JetObject child = (JetObject) obj;
                if (!(child instanceof ConditionalControlItem)) {
                    continue;
                }
                retList.add((ConditionalControlItem) child);
            }
        }
        return retList;
    }

    public List getDefaultControlledProperties() {
        List retList = new Vector();

        Vector children = getChildren();
        if (children != null) {
            for (Object obj : children) {

                JetObject child = (JetObject) obj;
                if (!(child instanceof ControlledProperty)) {
                    continue;
                }
                retList.add((ControlledProperty) child);
            }
        }

        return retList;
    }

    /**
     * Returns true if the compared object has equal default controlled
     * properties and equal conditional control items in the same order.
     * 
     * @return boolean
     */
    public boolean isEquals(ConditionalControlObject ccObj) {
        if (ccObj == null) {
            return false;
        } else if (!isControlledPropertiesEqual(ccObj)) {
            return false;
        }

        List list = this.getConditionalControlItems();
        List comparedList = ccObj.getConditionalControlItems();

        int i = 0, leng = list.size();
        // Items are compared by position: lists [A, B] and [B, A] are unequal unless A.isEquals(B)
        // and B.isEquals(A) both hold.
        if (leng != comparedList.size()) {
            return false;
        }

        for (; i < leng; i++) {
            if (!((ConditionalControlItem) list.get(i)).isEquals((ConditionalControlItem) comparedList.get(i))) {
                return false;
            }
        }
        return true;
    }

    protected final boolean isControlledPropertiesEqual(ConditionalControlObject ccObj) {

        /*
         * Each property must equal a distinct property of the compared object,
         * in any order.
         */

        List thisCps = getDefaultControlledProperties();
        List comparedCps = ccObj.getDefaultControlledProperties();

        // Two null lists count as equal, and exactly one null counts as unequal.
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

        // cmpFlag marks compared entries that have already been matched, so each one pairs with at
        // most one entry of this list. For example, this [X, X] against the compared [X, Y]
        // matches the first X to index 0; the second X cannot reuse index 0, fails against Y, and
        // the result is false.
        boolean[] cmpFlag = new boolean[cmpSize];
        for (int i = 0; i < cmpSize; i++) {
            cmpFlag[i] = false;
        }

        for (int i = 0; i < size; i++) {
            ControlledProperty cp = (ControlledProperty) thisCps.get(i);
            boolean isEq = false;
            // The search is greedy: each property takes the first unused equal entry, so the cost
            // grows with the product of the two sizes.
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

    public boolean isCustomizedDefaultLabel() {
        return this.isCusLabel.booleanValue();
    }

    public String getCustomizedDefaultLabel() {
        return cusLabelText.get();
    }

    public void setCustomizedDefaultLabel(String strLabel) {
        cusLabelText.set(strLabel);
    }

    public void enableCustomizedDefaultLabel(boolean isEnable) {
        isCusLabel.set(isEnable);
    }

}
