/*
 * Holds the two argument expressions of a batch set-parameter custom action, a parameter name and
 * a value, as child nodes whose positions are kept in nameIndex and valueIndex. The setters go
 * through the base class setParameter, which appends a new child and records its position, or
 * replaces the child already at the recorded position. The getters read the child back by that
 * position and give null when it is out of range. Equality compares type code 3, then the name,
 * then the value.
 */
package jet.report.mode.actions.cusAct;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.cusAction.CusBatchSetParameterActionParam;
import jet.report.mode.common.cusAction.CustomActionParam;

/**
 * This is the implementation of interface CusBatchSetParameterActionParam.
 */

public class JetRptCusBatchSetParameterActionParam extends JetRptCustomActionParam
    implements CusBatchSetParameterActionParam
{
    /** nameIndex 名称索引 **/
    protected JetNumber nameIndex=new JetNumber(this,PropertyNameConstant.getNameByID(1354),0);
    
    /** valueIndex 值索引 **/
    protected JetNumber valueIndex=new JetNumber(this,PropertyNameConstant.getNameByID(1355),1);
    
    public AtomicParamArgExp getParameterName()
    {
        return getValueFromChildren(nameIndex.intValue());
    }

    /**
     * With no children yet, the name is appended and nameIndex is set to 0.
     */
    public void setParameterName(AtomicParamArgExp nameExp)
    {
       setParameter(nameIndex,nameExp);
    }
    
    public AtomicParamArgExp getParameterValue()
    {
        return getValueFromChildren(valueIndex.intValue());
    }

    public void setParameterValue(AtomicParamArgExp valueExp)
    {
       setParameter(valueIndex,valueExp);
    }
    
    /**
     * isEqualCusActParam compares this code first; the other parameter classes here return 1, 2, 4
     * and 11.
     */
    public int getCusActionParamType() {
        return 3;
    }

    public boolean isEqualCusActParam(CustomActionParam param) {
        if (param.getCusActionParamType() != getCusActionParamType()) {
            return false;
        }
        CusBatchSetParameterActionParam p = (CusBatchSetParameterActionParam) param;
        if (!isEqualsValue(getParameterName(), p.getParameterName())) {
            return false;
        }
        return isEqualsValue(getParameterValue(), p.getParameterValue());
    }
    
    public String toString()
    {
        // A missing child prints as null, so this gives Set null = null before any setter runs.
        return "Set " + getParameterName() + " = " + getParameterValue();
    }
    
    public String getInstancePrefix() {
        return "ActParamSetParameter";
    }
    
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
                    // New keys take the positions after the superclass entries: with 3 inherited
                    // keys, ParameterName maps to 3 and ParameterValue to 4.
                    int from=superOne.size();
                    tempIndex.put("ParameterName",new Integer(from++));
                    tempIndex.put("ParameterValue",new Integer(from++));
                    // The map is assigned only once it is fully filled, and later calls return
                    // that same instance.
                    indexMap=tempIndex;
                }
            }
        }
        return indexMap;
    }
}
