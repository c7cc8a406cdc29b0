/*
 * Holds the two child expressions of a sort custom action, a sort name and a sort value, at the
 * positions kept in nameIndex and valueIndex. The setters delegate to the base class setParameter,
 * which appends a new child or replaces the one at the stored position. The getters return the
 * child there, or null. Two sort parameters are equal when both carry type code 2 and their name
 * and value expressions match, and getIndecialMap adds two keys after the inherited ones.
 */
package jet.report.mode.actions.cusAct;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.cusAction.CusDoSortActionParam;
import jet.report.mode.common.cusAction.CustomActionParam;

/*
 * This is the implation of interface CusDoSortActionParam.
 */

public class JetRptCusDoSortActionParam extends JetRptCustomActionParam 
    implements CusDoSortActionParam
{
    /** nameIndex 名称索引 **/
    protected JetNumber nameIndex=new JetNumber(this,PropertyNameConstant.getNameByID(1563),0);
    /** valueIndex 值索引 **/
    protected JetNumber valueIndex=new JetNumber(this,PropertyNameConstant.getNameByID(1568),1);
    
    /**
     * isEqualCusActParam checks this code before it casts the other parameter to
     * CusDoSortActionParam.
     */
    public int getCusActionParamType() {
        return 2;
    }

    /**
     * 返回 AtomicParamArgExp of param.
     *
     *
     * @return AtomicParamArgExp
     *
     */
    public AtomicParamArgExp getParamName()
    {
         return (AtomicParamArgExp)getValueFromChildren(nameIndex.intValue());
    }
    
    /**
     * 设置AtomicParamArgExp of param.
     *
     * @param argExp
     */
    public void setParamName(AtomicParamArgExp argExp)
    {
        // A null argExp is ignored; otherwise a first call on an empty child list appends the name
        // and sets nameIndex to 0.
        setParameter(nameIndex, argExp);
    }

    /**
     * 返回 AtomicParamArgExp of value.
     *
     *
     * @return AtomicParamArgExp
     *
     */
    public AtomicParamArgExp getParamValue()
    {
         return (AtomicParamArgExp)getValueFromChildren(valueIndex.intValue());
    }

    /**
     * 设置AtomicParamArgExp of value
     *
     * @param argExp
     */
    public void setParamValue(AtomicParamArgExp argExp)
    {
        // Replacing an existing value keeps valueIndex, while a first set appends the value and
        // points valueIndex at the new last child.
        setParameter(valueIndex, argExp);
    }

    public boolean isEqualCusActParam(CustomActionParam param) {
        if (param.getCusActionParamType() != getCusActionParamType()) {
            return false;
        }
        CusDoSortActionParam p = (CusDoSortActionParam) param;
        if (!isEqualsValue(p.getParamName(), this.getParamName())) {
            return false;
        }
        // Name and value are compared through isEqualsValue, so two unset sides count as equal.
        return isEqualsValue(p.getParamValue(), this.getParamValue());
    }

    public String toString()
    {
        // For example, with name and value unset this gives Sort null null.
        return "Sort " + getParamName() + " " + getParamValue();
    }
    
    public String getInstancePrefix() {
        return "ActParamSort";
    }
    
    /*
     * get the index table
     */
    private static HashMap indexMap=null;
    public HashMap getIndecialMap()
    {
        if(indexMap==null)
        {
            synchronized(getClass())
            {
                if(indexMap==null)
                {
                    HashMap tempIndex=new HashMap();
                    HashMap superOne=super.getIndecialMap();
                    tempIndex.putAll(superOne);
                    int from=superOne.size();
                    // This order gives SortValue the lower position: with 2 inherited keys,
                    // SortValue maps to 2 and SortName to 3.
                    tempIndex.put("SortValue",new Integer(from++));
                    tempIndex.put("SortName",new Integer(from++));
                    indexMap=tempIndex;
                }
            }
        }
        return indexMap;
    }
}
