/*
 * Holds a property name and a property value expression for a batch set-property custom action,
 * each stored as a child node whose position lives in nameIndex or valueIndex. The setters hand
 * the expression to the base class setParameter, which appends or replaces the child and keeps the
 * index current. The getters fetch the child at that index, or null. Two instances are equal when
 * both report type code 4 and their name and value expressions match pair by pair.
 */
package jet.report.mode.actions.cusAct;

import java.util.HashMap;

import jet.controls.JetNumber;
import jet.naming.PropertyNameConstant;
import jet.report.mode.common.argExpression.AtomicParamArgExp;
import jet.report.mode.common.cusAction.CusBatchSetPropertyActionParam;
import jet.report.mode.common.cusAction.CustomActionParam;

/**
 * This class is used to implement CusBatchSetPropertyActionParam.
 */

public class JetRptCusBatchSetPropertyActionParam extends JetRptCustomActionParam
	implements CusBatchSetPropertyActionParam 
{
    /** nameIndex 名称索引 **/
    protected JetNumber nameIndex=new JetNumber(this,PropertyNameConstant.getNameByID(1351),0);
    /** valueIndex 值索引 **/
    protected JetNumber valueIndex=new JetNumber(this,PropertyNameConstant.getNameByID(1352),1);
    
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
                    // The keys are the same property names given to nameIndex and valueIndex, IDs
                    // 1351 and 1352, placed after the inherited entries.
                    tempIndex.put(PropertyNameConstant.getNameByID(1351),new Integer(from++));
                    tempIndex.put(PropertyNameConstant.getNameByID(1352),new Integer(from++));
                    indexMap=tempIndex;
                }
            }
        }
        return indexMap;
    }

    /**
     * Renders as name<-value, and an unset side prints as null.
     */
    public String toString() {
        return getPropertyName() + "<-" + getPropertyValue();
    }
    
    public String getInstancePrefix()
    {
    	return "ActParamSetProperty";
    }

	/**
	 * @see jet.report.mode.common.cusAction.CustomActionParam#getCusActionParamType()
	 */
	public int getCusActionParamType() {
		return 4;
	} 
	
	/**
	 * The type code check guards the cast below, so any other parameter kind simply compares
	 * unequal.
	 */
	public boolean isEqualCusActParam(CustomActionParam actionParam) {
		if(actionParam.getCusActionParamType() != getCusActionParamType())
			return false;
		else {
			CusBatchSetPropertyActionParam param = (CusBatchSetPropertyActionParam)actionParam;
			if(!isEqualsValue(getPropertyName(), param.getPropertyName()))
				return false;
			return isEqualsValue(getPropertyValue(), param.getPropertyValue());	
		}
	}

	/**
	 * @see jet.report.mode.common.cusAction.CusBatchSetPropertyActionParam#getPropertyName()
	 */
	public AtomicParamArgExp getPropertyName() {
		return getValueFromChildren(nameIndex.intValue());
	}

	/**
	 * A null argument leaves the current name unchanged, because setParameter returns early on
	 * null.
	 */
	public void setPropertyName(AtomicParamArgExp argExp) {
		setParameter(nameIndex,argExp);
	}

	/**
	 * @see jet.report.mode.common.cusAction.CusBatchSetPropertyActionParam#getPropertyValue()
	 */
	public AtomicParamArgExp getPropertyValue() {
		return getValueFromChildren(valueIndex.intValue());
	}

	/**
	 * Replacing an existing value keeps valueIndex as it is; only a first set on a missing child
	 * moves it to the last child position.
	 */
	public void setPropertyValue(AtomicParamArgExp argExp) {
		setParameter(valueIndex,argExp);
	}

}
