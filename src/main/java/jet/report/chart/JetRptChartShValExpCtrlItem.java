/*
 * Conditional control item whose condition is a JetFilterExpression child and whose effects are
 * JetRptChartConditionCtrlProp children: property name 0 holds the fill color and property name 1
 * holds the transparency. setChartValueFillIExpressionProperty rewrites those children from a
 * ChartValFillIExpressionProperty, and getChartValueFillIExpressionProperty reads them back into a
 * new one. getCondition converts the filter expression child to an IExpression, and isEquals
 * compares the conditions, then the controlled properties. An EnableValueFunc flag is added after
 * the parent's label properties.
 */
package jet.report.chart;

import chart.properties.control.ChartValFillIExpressionProperty;

import com.mirevo.util.JRLog;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetObject;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.expression.IExpression;
import jet.ireport.conditional.ConditionalControlItem;
import jet.ireport.conditional.ControlledProperty;
import jet.report.filter.JetFilterExpression;
import jet.reportLogic.objectLogic.JetFilterExpressionFactory;
import jet.reportLogic.objectLogic.JetFilterExpressionToolKit;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

/**
 * Conditional control item of a chart value fill style, driven by a filter
 * expression.
 */

public class JetRptChartShValExpCtrlItem extends JetRptChartShValConditionalItem {
    public JetRptChartShValExpCtrlItem() {
        // The superclass constructor has already created the two label properties, so this flag is
        // created after them, matching its position in the index map.
        enableValueFunc = new JetBoolean(this, "EnableValueFunc", false);
        enableValueFunc.enableAllChangeBys(false);
    }

    // needn't to display it in property browser.
    public boolean canBeBrowse() {
        return false;
    }

    private static HashMap indexMap = null;

    public HashMap getIndecialMap() {
        if (indexMap == null) {
            synchronized (getClass()) {
                if (indexMap == null) {
                    HashMap tmpMap = new HashMap();
                    HashMap superMap = super.getIndecialMap();
                    tmpMap.putAll(superMap);
                    // The parent map holds 2 entries at indices 0 and 1, so EnableValueFunc gets
                    // index 2.
                    int index = superMap.size();
                    tmpMap.put("EnableValueFunc", index++);
                    indexMap = tmpMap;
                }
            }
        }

        return indexMap;
    }

    public String getInstancePrefix() {
        return "ChartShValExpCtrlItem";
    }

    public IExpression getCondition() {
        JetFilterExpression condition = getJFilterExpression();

        try {
            return JetFilterExpressionToolKit.convertToIExpression(condition);
        } catch (ConditionException ce) {
            // A conversion failure is logged and yields null, which isEquals treats the same way
            // as an item with no condition.
            JRLog.error(3, "Exception Error", ce);
        }
        return null;
    }

    public List getControlledProperties() {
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

    public boolean isEquals(ConditionalControlItem ccItem) {
        if (ccItem == null) {
            return false;
        }

        IExpression cond1 = this.getCondition(), cond2 = ccItem.getCondition();
        // Null-safe equality: two null conditions are equal, exactly one null is unequal, and
        // otherwise IExpression.equals decides.
        boolean isEq = (cond1 == null) ? (cond1 == cond2) : ((cond2 == null) ? false : cond1.equals(cond2));
        // Because of short-circuiting, the controlled properties are only compared when the
        // conditions are equal.
        return isEq && isControlledPropertiesEqual(ccItem);
    }

    private JetBoolean enableValueFunc;

    public boolean isEnableValueFunction() {
        return this.enableValueFunc.booleanValue();
    }

    public JetFilterExpression getJFilterExpression() {
        // Returns the first JetFilterExpression child, or null if there are no children or none of
        // that type.
        Vector children = getChildren();
        if (children != null) {
            JetFilterExpression fexp = null;

            for (Object obj : children) {
                JetObject child = (JetObject) obj;
                if (child instanceof JetFilterExpression) {
                    fexp = (JetFilterExpression) child;
                    break;
                }
            }
            return fexp;
        }
        return null;
    }

    protected void setChartValueFillIExpressionProperty(ChartValFillIExpressionProperty proterty) {
        // 1. Set visual/labels/IsUseConditionLabel
        enableCustomizedLabel(proterty.getIsUseConditionLabel());

        // 2. Set visual/labels/ConditionLabel
        setCustomizedLabel(proterty.getConditionLabel());

        // 3. Set ExpressionValueFunc
        enableValueFunc.set(proterty.getIsUsePercentValue());

        // 4. Replace the JetFilterExpression child with one built from the
        // property's expression.
        // 5. Set the fill color controlled property.
        // 6. Set the fill transparency controlled property.
        // Controlled properties are created if missing, otherwise updated.

        Vector children = getChildren();

        // This scan keeps the last JetFilterExpression found, and collects condition properties in
        // child order.
        JetFilterExpression jFilterExp = null;
        List propList = new Vector();

        for (Object obj : children) {
            JetObject child = (JetObject) obj;
            if (child instanceof JetFilterExpression) {
                jFilterExp = (JetFilterExpression) child;
            } else if (child instanceof JetRptChartConditionCtrlProp) {
                propList.add((JetRptChartConditionCtrlProp) child);
            }
        }

        IExpression iFilterExp = proterty.getExpression();
        // The existing expression is removed before the new one is added. If the property's
        // expression is null, or its conversion throws, the item ends up with no filter
        // expression, and only a trace is logged.
        if (jFilterExp != null) {
            ObjectLogicFactory.getBasicComponentLogic().remove(jFilterExp);
        }

        try {
            if (iFilterExp != null) {
                ObjectLogicFactory.getBasicComponentLogic().add(this,
                        JetFilterExpressionFactory.createFromIExression(iFilterExp));
            }
        } catch (ConditionException ce) {
            JRLog.trace(5, "[CHART,VALUEFILLEXP]Can not convert IExp to JExp, iExp=" + iFilterExp, ce);
        }

        // Handle the Controlled Property.
        int size = propList.size();

        JetRptChartConditionCtrlProp fc_prop = null, tp_prop = null;

        // Condition properties are reused by position, not by their current property name: the
        // first becomes the fill color and the second the transparency, and resetProperty
        // reassigns their names. For example, with 3 existing props, indices 0 and 1 are reused
        // and index 2 is removed. With 0 or 1 existing, the missing ones are created editable and
        // added.
        if (size == 0) {
            fc_prop = new JetRptChartConditionCtrlProp();
            fc_prop.setEditable();
            ObjectLogicFactory.getBasicComponentLogic().add(this, fc_prop);

            tp_prop = new JetRptChartConditionCtrlProp();
            tp_prop.setEditable();
            ObjectLogicFactory.getBasicComponentLogic().add(this, tp_prop);

        } else if (size == 1) {
            fc_prop = (JetRptChartConditionCtrlProp) propList.get(0);
            tp_prop = new JetRptChartConditionCtrlProp();
            tp_prop.setEditable();
            ObjectLogicFactory.getBasicComponentLogic().add(this, tp_prop);
        } else {
            fc_prop = (JetRptChartConditionCtrlProp) propList.get(0);
            tp_prop = (JetRptChartConditionCtrlProp) propList.get(1);
            for (int i = 2; i < size; i++) {
                ObjectLogicFactory.getBasicComponentLogic().remove((JetObject) propList.get(i));
            }
        }

        // 5.
        int type = proterty.getFillColorType();

        if (type == 0) {
            fc_prop.resetProperty(0, proterty.getFillColorStr());

        } else if (type == 2) {
            fc_prop.resetProperty(0, proterty.getFillColorStr(),
                    true, 0, proterty.getQueryInfo());
        } else {
            fc_prop.resetProperty(0, proterty.getFillColorStr(),
                    true, 2, proterty.getQueryInfo());
        }

        // 6.
        type = proterty.getTransparencyType();

        // Transparency uses the same mapping as the fill color, under property name 1. Both
        // change-by settings pass the same getQueryInfo value.
        if (type == 0) {
            tp_prop.resetProperty(1, proterty.getTranspStr());

        } else if (type == 2) {
            tp_prop.resetProperty(1, proterty.getTranspStr(),
                    true, 0, proterty.getQueryInfo());
        } else {
            tp_prop.resetProperty(1, proterty.getTranspStr(),
                    true, 2, proterty.getQueryInfo());
        }
    }

    /**
     * Builds a new property object from the current children and does not modify them.
     */
    protected ChartValFillIExpressionProperty getChartValueFillIExpressionProperty() {
        ChartValFillIExpressionProperty proterty = new ChartValFillIExpressionProperty();

        // 1. Get visual/labels/IsUseConditionLabel
        proterty.setIsUseConditionLabel(this.isCustomizedLabel());

        // 2. Get visual/labels/ConditionLabel
        proterty.setConditionLabel(this.getCustomizedLabel());

        // 3. Get ExpressionValueFunc
        proterty.setIsUsePercentValue(enableValueFunc.booleanValue());
        Vector children = getChildren();

        JetFilterExpression jFilterExp = null;
        List propList = new Vector();

        for (Object obj : children) {
            JetObject child = (JetObject) obj;
            if (child instanceof JetFilterExpression) {
                jFilterExp = (JetFilterExpression) child;
            } else if (child instanceof JetRptChartConditionCtrlProp) {
                propList.add((JetRptChartConditionCtrlProp) child);
            }
        }

        // 4. Convert JetFilterExpression to IExpression
        try {
            // On a ConditionException the expression is left unset on the result and only a trace
            // is logged.
            IExpression iFilterExp = JetFilterExpressionToolKit.convertToIExpression(jFilterExp);
            proterty.setExpression(iFilterExp);
        } catch (ConditionException ce) {
            JRLog.trace(5, "[CHART,VALUEFILLEXP]Can not convert JExp to IExp", ce);
        }

        // Props are dispatched by getPropertyName, not by position, and other names are ignored.
        // If two props share a name, the later one in child order overwrites the earlier.
        for (Object obj : propList) {
            JetRptChartConditionCtrlProp prop = (JetRptChartConditionCtrlProp) obj;
            if (prop.getPropertyName() == 0) {
                if (!prop.isChangeByOther()) {
                    proterty.setFillColorType(0);
                    proterty.setFillColorStr(prop.getUnitStringValue());
                } else {
                    // This is the reverse of the setter's mapping: change-by kind 0 becomes type
                    // 2, and any other kind becomes type 1.
                    if (prop.getChangeByType() == 0) {
                        proterty.setFillColorType(2);
                    } else {
                        proterty.setFillColorType(1);
                    }

                    // The property has a single query-info slot, so when both color and
                    // transparency are change-by, whichever prop comes later in child order sets
                    // the final scope.
                    proterty.setQueryInfo(prop.getChangeByScope());
                    proterty.setFillColorStr(prop.getChangeByObject());
                }

            } else if (prop.getPropertyName() == 1) {
                if (!prop.isChangeByOther()) {
                    proterty.setTransparencyType(0);
                    proterty.setTranspStr(prop.getUnitStringValue());
                } else {
                    // Same kind-to-type mapping as the fill color above.
                    if (prop.getChangeByType() == 0) {
                        proterty.setTransparencyType(2);
                    } else {
                        proterty.setTransparencyType(1);
                    }

                    proterty.setQueryInfo(prop.getChangeByScope());
                    proterty.setTranspStr(prop.getChangeByObject());
                }

            }

        }

        return proterty;
    }

}
